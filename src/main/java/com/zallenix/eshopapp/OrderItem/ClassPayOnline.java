/*
 * Online payment reply. Data is typed Object, so Gson turns it into a string, number, boolean,
 * list or map depending on the JSON.
 */
package com.zallenix.eshopapp.OrderItem;

import com.google.gson.annotations.SerializedName;

public class ClassPayOnline {


    @SerializedName("Data")
    public Object Data;

    @SerializedName("Message")
    public String Message;

    @SerializedName("Result")
    public Boolean Result;

    @SerializedName("IsURL")
    public Boolean IsURL;


}

/*
 * Wrapper for the last-order reply: "Data" holds a single ClassLastOrder object, not a list,
 * beside Message and a Result flag.
 */
package com.zallenix.eshopapp.OrderItem;

import com.google.gson.annotations.SerializedName;

public class ClassLastOrders {


    @SerializedName("Data")
    public ClassLastOrder LastOrder = new ClassLastOrder();


    @SerializedName("Message")
    public String Message = "";

    @SerializedName("Result")
    public boolean Result = false;
}

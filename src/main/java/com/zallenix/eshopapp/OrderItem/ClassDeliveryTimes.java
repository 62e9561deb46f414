/*
 * Response wrapper for delivery times, where "Data" is a plain list of strings. Result stays false
 * unless the JSON sets it, and it reports the outcome alongside Message.
 */
package com.zallenix.eshopapp.OrderItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassDeliveryTimes {

    @SerializedName("Data")
    public ArrayList<String> ListDeliveryTime = new ArrayList<>();

    @SerializedName("Message")
    public String Message = "";

    @SerializedName("Result")
    public boolean Result = false;

    public ClassDeliveryTimes() {
        ListDeliveryTime = new ArrayList<>();
    }
}

/*
 * Response wrapper for the list of delivery methods. The JSON "Data" array fills ListDeliveries
 * and "Message" carries the server's text.
 */
package com.zallenix.eshopapp.OrderItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassDeliveries {

    @SerializedName("Data")
    public ArrayList<ClassDelivery> ListDeliveries = new ArrayList<>();

    @SerializedName("Message")
    public String Message = "";

    public ClassDeliveries() {
        ListDeliveries = new ArrayList<>();
    }
}

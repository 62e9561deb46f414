/*
 * Wrapper for an order's item lines. The "Data" array fills ListOrerItems and "Message" carries
 * the server's text.
 */
package com.zallenix.eshopapp.OrderItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassOrderItems {

    @SerializedName("Data")
    public ArrayList<ClassOrderItem> ListOrerItems = new ArrayList<>();

    @SerializedName("Message")
    public String Message = "";

    public ClassOrderItems() {
        ListOrerItems = new ArrayList<>();
    }
}

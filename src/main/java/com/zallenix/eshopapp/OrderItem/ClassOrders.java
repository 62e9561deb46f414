/*
 * Wrapper for the order list. The "Data" array becomes ListOrers, each entry a ClassOrder summary,
 * alongside the server's Message.
 */
package com.zallenix.eshopapp.OrderItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassOrders {

    @SerializedName("Data")
    public ArrayList<ClassOrder> ListOrers= new ArrayList<>();

    @SerializedName("Message")
    public String Message = "";

    public ClassOrders() {
        ListOrers = new ArrayList<>();
    }
}

/*
 * Gson maps a reply's Data, Message and Result keys to these fields; a missing key leaves 0.0, ""
 * or false.
 */
package com.zallenix.eshopapp.OrderItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassClubCustomerRemainPrestige {
    @SerializedName("Data")
    @Expose
    public double RemainPrestige = 0.0;

    @SerializedName("Message")
    @Expose
    public String Message = "";

    @SerializedName("Result")
    @Expose
    public boolean Result = false;
}

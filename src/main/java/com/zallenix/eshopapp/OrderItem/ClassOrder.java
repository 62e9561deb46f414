/*
 * Summary row for one order in the order list, read from JSON. Unlike ClassLastOrder, PayType is
 * an int here, and the money figures are reduced to OrderPrice and an item count.
 */
package com.zallenix.eshopapp.OrderItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassOrder {

    @Expose
    @SerializedName("OrderID")
    public String OrderID;

    @Expose
    @SerializedName("OrderNo")
    public long OrderNo;

    @Expose
    @SerializedName("OrderPrice")
    public double OrderPrice;

    @Expose
    @SerializedName("OrderDate")
    public String OrderDate;

    @Expose
    @SerializedName("Status")
    public String Status;

    @Expose
    @SerializedName("ISPay")
    public boolean ISPay;

    @Expose
    @SerializedName("PayType")
    public int PayType;

    @Expose
    @SerializedName("TotalItem")
    public int TotalItem;

  
}

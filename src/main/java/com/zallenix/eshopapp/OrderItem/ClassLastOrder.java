/*
 * Detail of one placed order as read from JSON: its number, date and time, summed money figures,
 * status, payment type, recipient contact, item lines and rating state. The defaults below, such
 * as zero ratings, an empty comment and false flags, stay in place when the JSON lacks those keys
 * and Gson builds the object through the implicit no-argument constructor.
 */
package com.zallenix.eshopapp.OrderItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassLastOrder {

    @Expose
    @SerializedName("OrderID")
    public String OrderID;

    @Expose
    @SerializedName("OrderNo")
    public long OrderNo;

    @Expose
    @SerializedName("OrderDate")
    public String OrderDate;

    @Expose
    @SerializedName("OrderTime")
    public String OrderTime;

    @Expose
    @SerializedName("SumOrderItem")
    public double SumOrderItem;

    @Expose
    @SerializedName("SumTaxDues")
    public double SumTaxDues;

    @Expose
    @SerializedName("SumDiscount")
    public double SumDiscount;

    @Expose
    @SerializedName("SumPrestige")
    public double SumPrestige;

    @Expose
    @SerializedName("SumCost")
    public double SumCost;

    @Expose
    @SerializedName("SumOrder")
    public double SumOrder;

    @Expose
    @SerializedName("Status")
    public String Status;

    @Expose
    @SerializedName("PayType")
    public String PayType;

    @Expose
    @SerializedName("FullName")
    public String FullName;

    @Expose
    @SerializedName("Mobile")
    public String Mobile;

    @Expose
    @SerializedName("Address")
    public String Address;

    /**
     * This is a boxed Boolean, so an explicit JSON null sets it to null rather than false.
     */
    @Expose
    @SerializedName("IsPay")
    public Boolean IsPay = false;


    /**
     * Uses the same item type as ClassSaveOrder.ListOrderItems, so order lines have one shape
     * whether they are sent or read back.
     */
    @Expose
    @SerializedName("ListOrderItem")
    public ArrayList<ClassOrderItem> ListOrderItem = new ArrayList<>();


    @Expose
    @SerializedName("RateOrder")
    public int RateOrder = 0;

    @Expose
    @SerializedName("RateDelivery")
    public int RateDelivery = 0;

    @Expose
    @SerializedName("RateComment")
    public String RateComment = "";

    /**
     * Unlike ApprovedRate, this has no default, so it stays null when the JSON omits it. Unboxing
     * a null Boolean throws a NullPointerException.
     */
    @Expose
    @SerializedName("AllowShowSaveRateOrder")
    public Boolean AllowShowSaveRateOrder;

    @Expose
    @SerializedName("HasRateByUser")
    public Boolean HasRateByUser;

    @Expose
    @SerializedName("ApprovedRate")
    public Boolean ApprovedRate = false;

    @Expose
    @SerializedName("LevelApproved")
    public int LevelApproved = 0;
}

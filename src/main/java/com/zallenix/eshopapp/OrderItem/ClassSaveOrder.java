/*
 * Request body for the save-order call. It holds the user id, prestige to use, item lines,
 * delivery address, cost with its title, payment type, coupon code and an approval level, and it
 * is serialized as the @Body of IClassSaveOrder.
 */
package com.zallenix.eshopapp.OrderItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClassSaveOrder {

    @Expose
    @SerializedName("UserID")
    public int UserID = 0;

    @Expose
    @SerializedName("UsePrestige")
    public double UsePrestige = 0;

    @Expose
    @SerializedName("ListOrderItems")
    public List<ClassOrderItem> ListOrderItems = new ArrayList<ClassOrderItem>();

    @Expose
    @SerializedName("DeliveryOrderAddress")
    public ClassOrderAddress DeliveryOrderAddress;

    @Expose
    @SerializedName("SumCost")
    public double SumCost = 0;

    @Expose
    @SerializedName("CostTitle")
    public String CostTitle = "";

    @Expose
    @SerializedName("TypePay")
    public int TypePay = 0;

    @Expose
    @SerializedName("Coupon")
    public String Coupon = "";

    /**
     * Starts at 10, while the other numeric fields here start at zero.
     */
    @Expose
    @SerializedName("LevelApproved")
    public int LevelApproved = 10;

}

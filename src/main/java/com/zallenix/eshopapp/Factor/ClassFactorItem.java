/*
 * One line of a factor, parsed from a ClassFactorItems response and listed by FactorItemActivity.
 * Each amount is a double that stays 0 when its key is missing, and the text fields stay null.
 */
package com.zallenix.eshopapp.Factor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassFactorItem
{
    @Expose
    @SerializedName("Price")
    public double Price;

    @Expose
    @SerializedName("Tax")
    public double Tax;

    @Expose
    @SerializedName("Discount")
    public double Discount;

    @Expose
    @SerializedName("Dues")
    public double Dues;

    @Expose
    @SerializedName("Total")
    public double Total;

    @Expose
    @SerializedName("ItemCode")
    public String ItemCode;

    @Expose
    @SerializedName("ItemName")
    public String ItemName;

    @Expose
    @SerializedName("ImagePathName")
    public String ImagePathName;

}

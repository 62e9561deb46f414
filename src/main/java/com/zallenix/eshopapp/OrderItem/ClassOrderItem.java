/*
 * One order line as sent to and read from the server: item codes, price type and price, name,
 * image, discount, tax and dues amounts with their percents, totals and box quantities. Only the
 * annotated fields set their own JSON keys. Under default Gson, the unannotated group at the end
 * uses its Java names as keys, and it is left out entirely when Gson is built to require @Expose.
 */
package com.zallenix.eshopapp.OrderItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassOrderItem {

    @Expose
    @SerializedName("ItemCode")
    public String ItemCode;

    @Expose
    @SerializedName("ItemCode2")
    public String ItemCode2;

    @Expose
    @SerializedName("TypePrice")
    public int TypePrice = 0;

    @Expose
    @SerializedName("Price")
    public double Price;

    @Expose
    @SerializedName("ItemName")
    public String ItemName;

    @Expose
    @SerializedName("ImagePathName")
    public String ImagePathName;

    @Expose
    @SerializedName("Discount")
    public double Discount;

    @Expose
    @SerializedName("Tax")
    public double Tax;


    @Expose
    @SerializedName("Total")
    public double Total;

    @Expose
    @SerializedName("DiscountPercent")
    public double DiscountPercent;

    @Expose
    @SerializedName("TaxPercent")
    public double TaxPercent;

    @Expose
    @SerializedName("DuesPercent")
    public double DuesPercent;

    @Expose
    @SerializedName("Dues")
    public double Dues;

    @Expose
    @SerializedName("TotalInBox")
    public double TotalInBox = 0;

    @Expose
    @SerializedName("Baste")
    public double Baste = 0;


    /**
     * These boxed Booleans start as false, so they are null only if the JSON sends null for them.
     */
    public Boolean AllowBuy = false;
    public Boolean AllowBuyItemByZero = false;
    public Boolean AllowMultiPrice = false;
    public double Remain = 0;
    public double Price1 = 0;
    public double Price2 = 0;
    public double Price3 = 0;
    public double Price4 = 0;
    public double ConsumerPrice = 0;
    public double ConsumerPrice1 = 0;
    public double ConsumerPrice2 = 0;
    public int ShowItemRemain = 0;
    public Boolean NotSaleAlone = false;
    public String UnitName = "";
    public double MaxSale = 0;
    public double MinSale = 0;
}

/*
 * Gson model for one cardex row. Each annotated field is filled from the JSON key named in its
 * @SerializedName, and ClassCardexItems holds a list of these under "Data". Numeric fields default
 * to 0 and strings to null when their key is absent from the JSON.
 */
package com.zallenix.eshopapp.Factor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassCardexItem
{

    @Expose
    @SerializedName("ItemCode")
    public String ItemCode;

    @Expose
    @SerializedName("StockCode")
    public String StockCode;

    /**
     * Held as a long, the same type that ClassFactor.FactorNo uses.
     */
    @Expose
    @SerializedName("FactorNo")
    public long FactorNo;

    @Expose
    @SerializedName("FactorIndex")
    public int FactorIndex;

    @Expose
    @SerializedName("FactorDate")
    public String FactorDate;

    /**
     * Gson matches the key exactly as spelled here. The Java field can be renamed freely, but this
     * string must stay equal to what the service sends.
     */
    @Expose
    @SerializedName("OperactionCode")
    public String OperactionCode;

    @Expose
    @SerializedName("OperationName")
    public String OperationName;

    @Expose
    @SerializedName("HesabCode")
    public String HesabCode;

    @Expose
    @SerializedName("DriverName")
    public String DriverName;

    @Expose
    @SerializedName("CarNo")
    public String CarNo;

    @Expose
    @SerializedName("RowDesc")
    public String RowDesc;


    @Expose
    @SerializedName("Area")
    public double Area;

    @Expose
    @SerializedName("Width")
    public double Width;

    @Expose
    @SerializedName("Diameter")
    public double Diameter;

    @Expose
    @SerializedName("DiameterCoe")
    public double DiameterCoe;

    @Expose
    @SerializedName("Package")
    public double Package;

    @Expose
    @SerializedName("Length")
    public double Length;

    @Expose
    @SerializedName("Piece")
    public double Piece;

    @Expose
    @SerializedName("ItemCode2")
    public String ItemCode2;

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
    @SerializedName("SumTotal")
    public double SumTotal;

    @Expose
    @SerializedName("UnitPrice")
    public double UnitPrice;

    @Expose
    @SerializedName("SumDiscount")
    public double SumDiscount;

    @Expose
    @SerializedName("FloatHesabCode1")
    public long FloatHesabCode1;

    @Expose
    @SerializedName("FloatHesabCode2")
    public long FloatHesabCode2;

    @Expose
    @SerializedName("FloatHesabCode3")
    public long FloatHesabCode3;

    @Expose
    @SerializedName("IsInStock")
    public int IsInStock;


    public double RowRemain = 0;





}

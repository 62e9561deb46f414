/*
 * Gson model of one item as returned by the item endpoints, carrying pricing, discount, sale
 * limits, stock and image data. Fields of boxed types such as Double and Boolean stay null when
 * the JSON omits them, while primitive fields keep their initial value. A boxed field that is null
 * throws when it is unboxed, so it has to be checked first. The no-arg constructor gives the three
 * list fields empty lists, and field initializers such as NameStore apply in the same way.
 */
package com.zallenix.eshopapp.Item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassViewItem {

    @SerializedName("ItemCode")
    @Expose
    public String ItemCode;

    @SerializedName("ItemGroupCode")
    @Expose
    public String ItemGroupCode;

    @SerializedName("ItemName")
    @Expose
    public String ItemName;

    @SerializedName("CodeFani")
    @Expose
    public String CodeFani;

    @SerializedName("UnitName")
    @Expose
    public String UnitName;

    @SerializedName("DecriptionSmall")
    @Expose
    public String DecriptionSmall;

    @SerializedName("DecriptionFull")
    @Expose
    public String DecriptionFull;

    // تخفیف دار
    @SerializedName("HasDiscount")
    @Expose
    public boolean HasDiscount=false;

    //قیمت با تخفیف کالا
    @SerializedName("PriceDiscount")
    @Expose
    public double PriceDiscount=0;

    //درصد تخفیف کالا
    @SerializedName("DiscountPercent")
    @Expose
    public double DiscountPercent=0;

    //مبلغ تخفیف کالا
    @SerializedName("Discount")
    @Expose
    public double Discount=0;


    @SerializedName("NotSaleAlone")
    @Expose
    public boolean NotSaleAlone=false;

    /**
     * Defaults to "-", so a row whose JSON lacks NameStore shows a dash in ItemRemainAdapter's
     * store column.
     */
    @SerializedName("NameStore")
    @Expose
    public String NameStore="-";

    /**
     * These three are primitives, so a missing value reads as 0.
     */
    @SerializedName("TotalInBox")
    @Expose
    public double TotalInBox=0;
    @SerializedName("MinSale")
    @Expose
    public double MinSale=0;
    @SerializedName("MaxSale")
    @Expose
    public double MaxSale=0;



    /**
     * Runs when Gson builds the object, so the lists are non-null unless the JSON gives them
     * explicitly as null.
     */
    public ClassViewItem(){
        ImagePathNames =new ArrayList<String>();
        ImageTumbPathNames=new ArrayList<String>();
        ItemFloats =new ArrayList<ClassItemFloat>();
    }

    /**
     * List forms of the image paths; ImagePathName and ImageTumbPathName below are separate
     * single-string fields.
     */
    @SerializedName("ImagePathNames")
    @Expose
    public ArrayList<String> ImagePathNames ;

    @SerializedName("ImageTumbPathNames")
    @Expose
    public ArrayList<String> ImageTumbPathNames ;

    @SerializedName("ItemFloats")
    @Expose
    public ArrayList<ClassItemFloat> ItemFloats ;



    @SerializedName("ImagePathName")
    @Expose
    public String ImagePathName;

    @SerializedName("ImageTumbPathName")
    @Expose
    public String ImageTumbPathName;

    /**
     * A boxed Double, so it is null when absent, unlike TotalRate, which reads as 0.
     */
    @SerializedName("Rate")
    @Expose
    public Double Rate;

    @SerializedName("TotalRate")
    @Expose
    public int TotalRate;

    @SerializedName("ConsumerPrice")
    @Expose
    public Double ConsumerPrice;

    @SerializedName("ConsumerPrice1")
    @Expose
    public Double ConsumerPrice1;

    @SerializedName("ConsumerPrice2")
    @Expose
    public Double ConsumerPrice2;

    @SerializedName("Price1")
    @Expose
    public Double Price1;

    @SerializedName("Price2")
    @Expose
    public Double Price2;

    @SerializedName("Price3")
    @Expose
    public Double Price3;

    @SerializedName("Price4")
    @Expose
    public Double Price4;

    @SerializedName("DuesPercent")
    @Expose
    public Double DuesPercent;

    @SerializedName("TaxPercent")
    @Expose
    public Double TaxPercent;

    @SerializedName("TypePrice")
    @Expose
    public int TypePrice;



    /**
     * Shown by ItemRemainAdapter through Tools.DoubleToStringAndDecimal and passed as the Remain
     * extra to ItemCardexActivity.
     */
    @SerializedName("Remain")
    @Expose
    public Double Remain;

    @SerializedName("ShowItemRemain")
    @Expose
    public int ShowItemRemain;

    /**
     * Boxed Boolean flags, so each one may be true, false or null.
     */
    @SerializedName("AllowMultiPrice")
    @Expose
    public Boolean AllowMultiPrice;

    @SerializedName("AllowBuyItemByZero")
    @Expose
    public Boolean AllowBuyItemByZero;

    @SerializedName("AllowBuy")
    @Expose
    public Boolean AllowBuy;

    @SerializedName("IsFavorite")
    @Expose
    public Boolean IsFavorite;

    @SerializedName("IsShow")
    @Expose
    public Boolean IsShow;

    @SerializedName("Description")
    @Expose
    public String Description;






}

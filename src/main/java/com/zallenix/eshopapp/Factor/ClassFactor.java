/*
 * One factor summary, shown as a row by FactorAdapter. Tapping the row sends FactorNo and
 * OperactionCode to FactorItemActivity.
 */
package com.zallenix.eshopapp.Factor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassFactor
{
    @Expose
    @SerializedName("FactorDate")
    public String FactorDate;

    @Expose
    @SerializedName("FactorNo")
    public long FactorNo;

    @Expose
    @SerializedName("FactorPrice")
    public double FactorPrice;

    /**
     * Defaults to an empty string, so the Intent extra is not null when the key is absent.
     */
    @Expose
    @SerializedName("OperactionCode")
    public String OperactionCode = "";

    @Expose
    @SerializedName("Status")
    public String Status;

    @Expose
    @SerializedName("TotalItem")
    public int TotalItem;

}

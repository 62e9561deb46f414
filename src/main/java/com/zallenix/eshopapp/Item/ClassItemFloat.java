/*
 * Gson model of one entry in ClassViewItem.ItemFloats, with its dates kept as strings and its
 * numeric values read into primitives that stay 0 when the JSON omits them.
 */
package com.zallenix.eshopapp.Item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassItemFloat {
    @SerializedName("Code")
    @Expose
    public String Code;

    @SerializedName("Name")
    @Expose
    public String Name;

    @SerializedName("ProductionDate")
    @Expose
    public String ProductionDate;

    @SerializedName("ExpiryDate")
    @Expose
    public String ExpiryDate;

    @SerializedName("AlarmDate")
    @Expose
    public String AlarmDate;

    @SerializedName("AvgValue")
    @Expose
    public double AvgValue;

    @SerializedName("TypeAfloat")
    @Expose
    public int TypeAfloat;

    @SerializedName("TrakingNumber")
    @Expose
    public long TrakingNumber;

    @SerializedName("RecordID")
    @Expose
    public String RecordID;


    /**
     * Has no Gson annotations and starts at 0; it is not one of the named JSON fields.
     */
    public double Total=0;

}

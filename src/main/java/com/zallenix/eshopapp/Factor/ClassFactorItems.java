/*
 * Wraps a factor-items response: the "Data" list and the "Message" string. The constructor gives
 * both empty defaults, so a missing key leaves them empty rather than null.
 */
package com.zallenix.eshopapp.Factor;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassFactorItems
{


    @SerializedName("Data")
    public ArrayList<ClassFactorItem> ListFactorItems;

    @SerializedName("Message")
    public String Message;


    public ClassFactorItems() {
        this.Message = "";
        this.ListFactorItems = new ArrayList<ClassFactorItem>();

    }
}

/*
 * Reply envelope for the zones call: the "Data" array fills ListZone and "Message" fills the text;
 * both start non-null and empty.
 */
package com.zallenix.eshopapp.AccountDetail;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClassZones {
    @SerializedName("Data")
    public List<ClassZone> ListZone=new ArrayList<>();
    @SerializedName("Message")
    public String Message="";
}

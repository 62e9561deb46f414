/*
 * Reply envelope for the cities call: the "Data" array fills ListCity and "Message" fills the
 * text; both start non-null and empty.
 */
package com.zallenix.eshopapp.AccountDetail;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClassCities {
    @SerializedName("Data")
    public List<ClassCity> ListCity=new ArrayList<>();
    @SerializedName("Message")
    public String Message="";
}

/*
 * Reply envelope for the states call: the "Data" array fills ListState and "Message" fills the
 * text; both start non-null and empty.
 */
package com.zallenix.eshopapp.AccountDetail;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClassStates {
    @SerializedName("Data")
    public List<ClassState> ListState=new ArrayList<>();
    @SerializedName("Message")
    public String Message="";
}

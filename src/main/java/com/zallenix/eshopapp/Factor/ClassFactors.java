/*
 * Wraps the factors response read by FactorActivity: the "Data" list of ClassFactor and "Message",
 * both starting empty.
 */
package com.zallenix.eshopapp.Factor;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassFactors
{

    @SerializedName("Data")
    public ArrayList<ClassFactor> ListFactors;

    @SerializedName("Message")
    public String Message;


    public ClassFactors() {
        this.Message = "";
        this.ListFactors = new ArrayList<ClassFactor>();

    }

}

/*
 * Response wrapper holding the "Data" list of ClassCardexItem rows and the "Message" string.
 */
package com.zallenix.eshopapp.Factor;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassCardexItems
{


    @SerializedName("Data")
    public ArrayList<ClassCardexItem> ListItemCardex;

    @SerializedName("Message")
    public String Message;


    /**
     * Non-null defaults that stay in place when Gson finds no matching key.
     */
    public ClassCardexItems() {
        this.Message = "";
        this.ListItemCardex = new ArrayList<ClassCardexItem>();

    }

}

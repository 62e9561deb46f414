/*
 * Response wrapper for the item list endpoints, with the items under "Data", plus a message and a
 * category title.
 */
package com.zallenix.eshopapp.Item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassViewItems {
    @SerializedName("Data")
    public ArrayList<ClassViewItem> ListItems;

    @SerializedName("Message")
    public String Message="";

    @SerializedName("CategoryTitle")
    public String CategoryTitle="";

    /**
     * Keeps ListItems non-null when the JSON lacks Data; an explicit null still replaces it, which
     * ItemRemainActivity checks for.
     */
    public ClassViewItems(){
    ListItems=new ArrayList<>();
    }


}

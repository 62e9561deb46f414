/*
 * Holds the reply of the item-group sync call: the JSON "Data" list maps to ListItemGroups and
 * "Message" to a text, defaulting to empty.
 */
package com.zallenix.eshopapp.ItemGroup;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassViewItemGroups
{
    @SerializedName("Data")
    public ArrayList<ClassViewItemGroup> ListItemGroups = new ArrayList<ClassViewItemGroup>();

    @SerializedName("Message")
    public String Message = "";

    public ClassViewItemGroups()
    {
        ListItemGroups = new ArrayList<>();
    }
}

package com.zallenix.eshopapp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the shop's ListFullAddress: a title and a link opened for directions or contact.
 */
public class ClassAddress {
    @Expose
    @SerializedName("Title")
    public String Title;
    @Expose
    @SerializedName("Href")
    public String Href = "";
}

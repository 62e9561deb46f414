/*
 * Gson data holder for one titled download link, read from the JSON keys Title and Link.
 */
package com.zallenix.eshopapp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One download link of ListAppUpdate.
 */
public class ClassAppUpdate {
    @Expose
    @SerializedName("Title")
    public String Title;
    @Expose
    @SerializedName("Link")
    public String Link;
}

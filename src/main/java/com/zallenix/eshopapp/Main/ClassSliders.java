/*
 * Gson response holding the Data array as ListSliders plus Message; the constructor's empty
 * defaults remain when those keys are absent.
 */
package com.zallenix.eshopapp.Main;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassSliders
{
    @SerializedName("Data")
    public ArrayList<ClassSlider> ListSliders;

    @SerializedName("Message")
    public String Message;

    public ClassSliders()
    {
        Message = "";
        ListSliders = new ArrayList<ClassSlider>();
    }
}

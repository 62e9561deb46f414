/*
 * Gson model holding one slider's image value, read from the SliderImage key.
 */
package com.zallenix.eshopapp.Main;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassSlider
{
    @Expose
    @SerializedName("SliderImage")
    public String SliderImage;
}

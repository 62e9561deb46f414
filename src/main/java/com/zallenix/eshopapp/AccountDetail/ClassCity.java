/*
 * One city, with its ID and name bound to the JSON keys "CityID" and "CityName". The constructor
 * builds entries in code, as SpinnerAdapterCity does for its placeholder.
 */
package com.zallenix.eshopapp.AccountDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassCity {
    public ClassCity(int cityid, String cityname){
        this.CityID=cityid;
        this.CityName=cityname;
    }
    @SerializedName("CityID")
    @Expose
    public int CityID;

    @SerializedName("CityName")
    @Expose
    public String CityName;
}

/*
 * Gson model of one account's details, where each JSON key has the same name as its field. It is
 * both the "Data" part of the account-detail reply and the body that IClassEditProfile posts.
 * Codes such as NationalCode and Postcode are kept as strings, while the IDs are numbers.
 */
package com.zallenix.eshopapp.AccountDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassAccountDetail {
    @SerializedName("Onvan")
    @Expose
    public String Onvan;

    @SerializedName("NationalCode")
    @Expose
    public String NationalCode;

    @SerializedName("CityCode")
    @Expose
    public String CityCode;

    @SerializedName("Phone")
    @Expose
    public String Phone;

    @SerializedName("Mobile")
    @Expose
    public String Mobile;

    @SerializedName("Email")
    @Expose
    public String Email;

    @SerializedName("Address")
    @Expose
    public String Address;

    @SerializedName("Postcode")
    @Expose
    public String Postcode;



    @SerializedName("TownshipID")
    @Expose
    public long TownshipID=0;

    @SerializedName("CityID")
    @Expose
    public int CityID;

    @SerializedName("CityName")
    @Expose
    public String CityName;

    /**
     * Zero means no zone. AccountDetailForm shows the zone row only when this value is non-zero.
     */
    @SerializedName("ZoneID")
    @Expose
    public long ZoneID=0;

    @SerializedName("ZoneName")
    @Expose
    public String ZoneName;


    @SerializedName("StateID")
    @Expose
    public int StateID;

    @SerializedName("StateName")
    @Expose
    public String StateName;

    @SerializedName("UserID")
    @Expose
    public int UserID=0;

    @SerializedName("RecordID")
    @Expose
    public String RecordID;

    @SerializedName("Location")
    @Expose
    public String Location;
}

/*
 * Saved address entry, read in lists through ClassOtherUserAddresses and sent whole as the body of
 * the save-address call. It carries the title, recipient, contact and postal fields, place names
 * with their ids, and a Cost1 amount.
 */
package com.zallenix.eshopapp.OrderItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassOtherUserAddress {

    @Expose
    @SerializedName("OtherUserAddressID")
    public int OtherUserAddressID;

    @Expose
    @SerializedName("AddressTitle")
    public String AddressTitle;

    @Expose
    @SerializedName("FullName")
    public String FullName;

    @Expose
    @SerializedName("Mobile")
    public String Mobile;

    @Expose
    @SerializedName("Address")
    public String Address;

    @Expose
    @SerializedName("Location")
    public String Location;

    @Expose
    @SerializedName("Postcode")
    public String Postcode;

    @Expose
    @SerializedName("Phone")
    public String Phone;

    @Expose
    @SerializedName("CityName")
    public String CityName;

    @Expose
    @SerializedName("CityCode")
    public String CityCode;

    @Expose
    @SerializedName("StateName")
    public String StateName;

    @Expose
    @SerializedName("ZoneName")
    public String ZoneName;

    @Expose
    @SerializedName("CityID")
    public int CityID = 0;


    /**
     * Defaults to "Add", so a new object sent to the save call carries that action unless the
     * caller sets another.
     */
    @Expose
    @SerializedName("Action")
    public String Action = "Add";


    @Expose
    @SerializedName("UserID")
    public int UserID = 0;

    @Expose
    @SerializedName("StateID")
    public int StateID = 0;

    /**
     * Township and zone ids are longs while state and city ids are ints, and all of them default
     * to zero.
     */
    @Expose
    @SerializedName("TownshipID")
    public long TownshipID = 0;

    @Expose
    @SerializedName("ZoneID")
    public long ZoneID = 0;

    @Expose
    @SerializedName("Cost1")
    public double Cost1 = 0;
}

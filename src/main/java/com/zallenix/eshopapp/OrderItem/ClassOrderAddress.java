/*
 * Delivery address and scheduling data, sent inside ClassSaveOrder as its DeliveryOrderAddress. It
 * holds the recipient, location text, phone numbers, the chosen delivery id, the date and time as
 * plain text, and a gift flag.
 */
package com.zallenix.eshopapp.OrderItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassOrderAddress {

    @Expose
    @SerializedName("FullName")
    public String FullName;

    @Expose
    @SerializedName("Location")
    public String Location;

    @Expose
    @SerializedName("Address")
    public String Address;

    @Expose
    @SerializedName("DeliveryMessage")
    public String DeliveryMessage;

    @Expose
    @SerializedName("DeliveryDate")
    public String DeliveryDate;

    @Expose
    @SerializedName("DeliveryTime")
    public String DeliveryTime;

    @Expose
    @SerializedName("Phone")
    public String Phone;

    @Expose
    @SerializedName("PostalCode")
    public String PostalCode;

    @Expose
    @SerializedName("Mobile")
    public String Mobile;

    @Expose
    @SerializedName("StateID")
    public int StateID;

    @Expose
    @SerializedName("CityID")
    public int CityID;

    /**
     * This is a long, unlike the int StateID and CityID, so township ids beyond the int range fit.
     * It stays zero when unset.
     */
    @Expose
    @SerializedName("TownshipID")
    public long TownshipID = 0;

    /**
     * Has the same int type as ClassDelivery.DeliveryID.
     */
    @Expose
    @SerializedName("DeliveryID")
    public int DeliveryID;

    @Expose
    @SerializedName("HasGift")
    public boolean HasGift;

}

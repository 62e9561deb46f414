/*
 * Gson model of one user's rating of an item. It is used both as an element of ClassUserRates and
 * as the body sent by IClassUserRate.AddUserRate_CALL, with both dates kept as strings.
 */
package com.zallenix.eshopapp.Item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassUserRate {

    @SerializedName("UserID")
    @Expose
    public int UserID;

    @SerializedName("Comment")
    @Expose
    public String Comment;

    @SerializedName("DateRate")
    @Expose
    public String DateRate;

    @SerializedName("DateRateFa")
    @Expose
    public String DateRateFa;

    @SerializedName("Rate")
    @Expose
    public int Rate;

    @SerializedName("ItemCode")
    @Expose
    public String ItemCode;

}

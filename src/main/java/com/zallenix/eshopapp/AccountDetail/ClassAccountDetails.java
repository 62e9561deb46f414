/*
 * Reply envelope for the account-detail call: "Data" fills AccountDetail and "Message" fills a
 * text, and both start with non-null defaults.
 */
package com.zallenix.eshopapp.AccountDetail;

import com.google.gson.annotations.SerializedName;

public class ClassAccountDetails {
    @SerializedName("Data")
    public ClassAccountDetail AccountDetail = new ClassAccountDetail();
    @SerializedName("Message")
    public String Message ="";
}

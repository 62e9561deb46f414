/*
 * Request body for IClassUserFavorite.AddUserFavorite_CALL, pairing an item code with a user id.
 */
package com.zallenix.eshopapp.Item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassUserFavorite {
    @SerializedName("ItemCode")
    @Expose
    public String ItemCode;

    @SerializedName("UserID")
    @Expose
    public int UserID;

}

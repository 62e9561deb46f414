/*
 * Wrapper for the saved-address list. The "Data" array fills ListOtherUserAddress with
 * ClassOtherUserAddress entries, and "Message" carries the server's text.
 */
package com.zallenix.eshopapp.OrderItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassOtherUserAddresses {

    @SerializedName("Data")
    public ArrayList<ClassOtherUserAddress> ListOtherUserAddress = new ArrayList<>();

    @SerializedName("Message")
    public String Message = "";

    public ClassOtherUserAddresses() {
        ListOtherUserAddress = new ArrayList<>();
    }
}

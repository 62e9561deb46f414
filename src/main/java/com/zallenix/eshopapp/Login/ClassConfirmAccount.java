/*
 * Gson model of the server's reply to mobile confirmation: a success flag, a message, and the
 * store configuration read from the "Data" key.
 */
package com.zallenix.eshopapp.Login;

import com.google.gson.annotations.SerializedName;

//*********************************************************************
// تایید شماره موبایل
//*********************************************************************
public class ClassConfirmAccount {
    @SerializedName("Result")
    public boolean Result = false;
    @SerializedName("Message")
    public String Message = "";
    @SerializedName("Data")
    public ClassConfigiguration Configiguration = new ClassConfigiguration();
}

/*
 * Result flag and message of a server reply; missing keys keep false and "".
 */
package com.zallenix.eshopapp.WebService;

import com.google.gson.annotations.SerializedName;

public class ClassResult {

    @SerializedName("Result")
    public boolean Result = false;

    @SerializedName("Message")
    public String Message = "";

}

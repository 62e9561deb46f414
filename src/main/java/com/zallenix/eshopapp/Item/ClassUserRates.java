/*
 * Response wrapper for GetUserRate_CALL, holding the rating list under "Data" together with a
 * message.
 */
package com.zallenix.eshopapp.Item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassUserRates {
    @SerializedName("Data")
    public ArrayList<ClassUserRate> ListUserRates;

    @SerializedName("Message")
    public String Message="";

    /**
     * Gson keeps this empty list when the response has no Data key.
     */
    public ClassUserRates(){
    ListUserRates=new ArrayList<>();
    }


}

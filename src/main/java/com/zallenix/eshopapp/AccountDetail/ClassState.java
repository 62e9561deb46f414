/*
 * One state, with its ID and name bound to the JSON keys "StateID" and "StateName". The
 * constructor fills both at once for entries built in code.
 */
package com.zallenix.eshopapp.AccountDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassState {
    public ClassState(int stateid, String statename){
        this.StateID=stateid;
        this.StateName=statename;
    }
    @SerializedName("StateID")
    @Expose
    public int StateID;

    @SerializedName("StateName")
    @Expose
    public String StateName;
}

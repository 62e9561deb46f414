/*
 * One zone within a township, bound to the JSON keys "TownshipID", "ZoneID" and "ZoneName". The
 * empty constructor leaves both IDs at 0 and the name null; the other constructor sets all three
 * fields.
 */
package com.zallenix.eshopapp.AccountDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassZone {
    public ClassZone(){
    }
    public ClassZone(long townshipid, int zoneid, String zonename){
        this.TownshipID=townshipid;
        this.ZoneID=zoneid;
        this.ZoneName=zonename;
    }
    @SerializedName("TownshipID")
    @Expose
    public long TownshipID;

    @SerializedName("ZoneID")
    @Expose
    public int ZoneID;

    @SerializedName("ZoneName")
    @Expose
    public String ZoneName;


}

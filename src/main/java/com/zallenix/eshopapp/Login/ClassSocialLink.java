/*
 * One social-network entry in the store configuration: the network name and its link, filled in by
 * Gson.
 */
package com.zallenix.eshopapp.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassSocialLink {

    @Expose
    @SerializedName("SocialName")
    public String SocialName;
    @Expose
    @SerializedName("Link")
    public String Link;
}

package com.zallenix.eshopapp;

/**
 * Settings kept on the phone between starts (Tools.GetConfigSetting / SetConfigSetting). A fresh
 * install starts at RegisterStep 0, with empty strings rather than null.
 */
public class ClassConfigSetting {
    /**
     * Gson keeps these defaults for any field that a stored setting lacks.
     */
    public int RegisterStep = 0;
    public int UserID = 0;
    public String UserRecordID = "";
    public String Mobile = "";
    public String CrispChatID = "";
    public String FullName = "";
}

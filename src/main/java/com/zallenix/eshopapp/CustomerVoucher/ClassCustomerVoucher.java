/*
 * Describes one voucher row as Gson reads it from JSON: a date string, debit and credit amounts,
 * and a description.
 */
package com.zallenix.eshopapp.CustomerVoucher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassCustomerVoucher
{
    /**
     * When a key is absent, the field keeps its initializer, an empty string or zero.
     */
    @Expose
    @SerializedName("Date")
    public String Date = "";

    @Expose
    @SerializedName("Debtor")
    public double Debtor = 0;

    @Expose
    @SerializedName("Creditor")
    public double Creditor = 0;

    @Expose
    @SerializedName("Description")
    public String Description = "";
}

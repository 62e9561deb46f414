/*
 * Top-level reply: the voucher page and totals under "Data", and the server's "Message" text.
 */
package com.zallenix.eshopapp.CustomerVoucher;

import com.google.gson.annotations.SerializedName;

public class ClassCustomerVouchers
{
    @SerializedName("Data")
    public ClassHeaderCustomerVoucher HeaderCustomerVoucher;
    @SerializedName("Message")
    public String Message = "";
}

package com.zallenix.eshopapp.CustomerVoucher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Page payload: the voucher rows plus running totals over the whole account.
 */
public class ClassHeaderCustomerVoucher
{
    /**
     * May be null when absent from the JSON; the activity then adds no rows.
     */
    @Expose
    @SerializedName("ListCustomerVoucher")
    public ArrayList<ClassCustomerVoucher> ListCustomerVoucher;

    @Expose
    @SerializedName("SumDebtor")
    public double SumDebtor = 0;

    @Expose
    @SerializedName("SumCreditor")
    public double SumCreditor = 0;
}

/*
 * Retrofit endpoint that posts a Parameter as the request body to api/SyncGetCustomerVoucher and
 * decodes the reply into ClassCustomerVouchers.
 */
package com.zallenix.eshopapp.CustomerVoucher;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassCustomerVoucher
{
    @POST("api/SyncGetCustomerVoucher")
    Call<ClassCustomerVouchers> GetCustomerVoucher_CALL(@Body Parameter parameter);
}

/*
 * Retrofit endpoint that posts a Parameter body and returns the saved addresses wrapped in
 * ClassOtherUserAddresses.
 */
package com.zallenix.eshopapp.OrderItem;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassOtherUserAddress {

    @POST("api/SyncGetOtherUserAddress")
    Call<ClassOtherUserAddresses> GetOtherUserAddress_CALL(@Body Parameter parameter);
}

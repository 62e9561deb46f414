/*
 * Retrofit endpoint that posts one ClassOtherUserAddress, including its Action field, as the body
 * and returns a generic ClassResult.
 */
package com.zallenix.eshopapp.OrderItem;

import com.zallenix.eshopapp.WebService.ClassResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassSaveOtherUserAddress {

    @POST("api/SyncSaveOtherUserAddress")
    Call<ClassResult> SaveOtherUserAddress_CALL(@Body ClassOtherUserAddress parameter);
}

/*
 * Retrofit declarations for reading ratings with a Parameter body and for adding one with a
 * ClassUserRate body. Each returns a Call that sends nothing until it is enqueued or executed.
 */
package com.zallenix.eshopapp.Item;

import com.zallenix.eshopapp.WebService.ClassResult;
import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassUserRate {

    @POST("api/SyncGetUserRate")
    Call<ClassUserRates> GetUserRate_CALL(@Body Parameter Parameters);

    @POST("api/SyncAddUserRate")
    Call<ClassResult> AddUserRate_CALL(@Body ClassUserRate UserRate);

}

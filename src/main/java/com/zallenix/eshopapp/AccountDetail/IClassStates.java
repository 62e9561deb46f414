/*
 * Retrofit endpoint that POSTs a Parameter as the body to api/SyncGetStates and parses the reply
 * into the ClassStates list envelope.
 */
package com.zallenix.eshopapp.AccountDetail;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassStates {
    @POST("api/SyncGetStates")
    Call<ClassStates> GetStates_CALL(@Body Parameter parameter);
}

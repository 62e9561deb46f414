/*
 * Retrofit endpoint that POSTs a Parameter as the body to api/SyncGetCities and parses the reply
 * into the ClassCities list envelope.
 */
package com.zallenix.eshopapp.AccountDetail;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassCities {
    @POST("api/SyncGetCities")
    Call<ClassCities> GetCities_CALL(@Body Parameter parameter);
}

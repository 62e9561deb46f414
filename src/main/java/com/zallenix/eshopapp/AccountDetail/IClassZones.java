/*
 * Retrofit endpoint that POSTs a Parameter as the body to api/SyncGetZones and parses the reply
 * into the ClassZones list envelope.
 */
package com.zallenix.eshopapp.AccountDetail;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassZones {
    @POST("api/SyncGetZones")
    Call<ClassZones> GetZones_CALL(@Body Parameter parameter);
}

package com.zallenix.eshopapp;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoint that asks how many new items the user has not been told of yet.
 */
public interface IClassResultDashboard {
    /**
     * The path is resolved against the base URL of the Retrofit instance.
     */
    @POST("api/SyncCheckNew")
    Call<ClassResultDashboards> GetCheckNew_CALL(@Body Parameter parameter);
}

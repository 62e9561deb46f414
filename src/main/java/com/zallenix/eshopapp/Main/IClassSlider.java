/*
 * Retrofit contract: POSTs a Parameter as the request body to api/SyncGetSliders and parses the
 * reply into ClassSliders.
 */
package com.zallenix.eshopapp.Main;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassSlider
{
    @POST("api/SyncGetSliders")
    Call<ClassSliders> GetSliders_CALL(@Body Parameter parameter);
}

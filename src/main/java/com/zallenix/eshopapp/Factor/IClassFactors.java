/*
 * Retrofit declaration that posts a Parameter body to api/SyncGetFactors and returns ClassFactors.
 */
package com.zallenix.eshopapp.Factor;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassFactors {
    @POST("api/SyncGetFactors")
    Call<ClassFactors> GetFactors_CALL(@Body Parameter parameter);
}

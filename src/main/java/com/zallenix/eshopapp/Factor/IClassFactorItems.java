/*
 * Retrofit declaration that posts a Parameter body to api/SyncGetFactorItems and returns
 * ClassFactorItems.
 */
package com.zallenix.eshopapp.Factor;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassFactorItems {
    @POST("api/SyncGetFactorItems")
    Call<ClassFactorItems> GetFactorItems_CALL(@Body Parameter parameter);
}

/*
 * Retrofit declaration that posts a Parameter body to api/SyncGetItemCardex and returns
 * ClassCardexItems.
 */
package com.zallenix.eshopapp.Factor;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassCardexItem {
    @POST("api/SyncGetItemCardex")
    Call<ClassCardexItems> GetItemCardex_CALL(@Body Parameter parameter);
}

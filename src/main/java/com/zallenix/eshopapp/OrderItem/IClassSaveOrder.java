/*
 * Retrofit endpoint that posts a whole ClassSaveOrder as the JSON body and returns a generic
 * ClassResult.
 */
package com.zallenix.eshopapp.OrderItem;

import com.zallenix.eshopapp.WebService.ClassResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassSaveOrder {

    @POST("api/SyncSaveOrder")
    Call<ClassResult> SaveOrder_CALL(@Body ClassSaveOrder parameter);
}

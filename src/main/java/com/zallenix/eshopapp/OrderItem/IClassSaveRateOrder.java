/*
 * Retrofit endpoint that posts a ClassLastOrder as the request body to api/SyncSaveRateOrder and
 * returns a ClassResult.
 */
package com.zallenix.eshopapp.OrderItem;

import com.zallenix.eshopapp.WebService.ClassResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassSaveRateOrder {

    @POST("api/SyncSaveRateOrder")
    public Call<ClassResult> SaveRateOrder_CALL(@Body ClassLastOrder LastOrder);

}

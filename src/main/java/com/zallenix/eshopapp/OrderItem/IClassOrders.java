/*
 * Retrofit endpoint that posts a Parameter body and returns the order list as ClassOrders.
 */
package com.zallenix.eshopapp.OrderItem;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassOrders {

    @POST("api/SyncGetOrders")
    Call<ClassOrders> GetOrders_CALL(@Body Parameter parameter);
}

/*
 * Retrofit endpoint that posts a Parameter body and parses the reply as a single ClassLastOrders
 * wrapper.
 */
package com.zallenix.eshopapp.OrderItem;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassLastOrder {
    @POST("api/SyncGetLastOrder")
    Call<ClassLastOrders> GetLastOrder_CALL(@Body Parameter parameter);
}

/*
 * Retrofit endpoints that each post a Parameter body. One returns the delivery options, the other
 * the delivery time strings.
 */
package com.zallenix.eshopapp.OrderItem;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassDelivery {

    @POST("api/SyncGetDelivery")
    Call<ClassDeliveries> GetDelivery_CALL(@Body Parameter parameter);

    @POST("api/SyncGetDeliveryTime")
    Call<ClassDeliveryTimes> GetDeliveryTime_CALL(@Body Parameter parameter);
}

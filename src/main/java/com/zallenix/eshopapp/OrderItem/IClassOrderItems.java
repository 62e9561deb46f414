/*
 * Retrofit endpoints that each post a Parameter body. One fetches an order's item lines, the other
 * checks a discount coupon and returns a generic ClassResult.
 */
package com.zallenix.eshopapp.OrderItem;

import com.zallenix.eshopapp.WebService.ClassResult;
import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassOrderItems {

    @POST("api/SyncGetOrderItems")
    Call<ClassOrderItems> GetOrderItems_CALL(@Body Parameter parameter);

    @POST("api/SyncCheckDiscountCoupon")
    Call<ClassResult> GetCheckDiscountCoupon_CALL(@Body Parameter parameter);
}

/*
 * Retrofit endpoint for online payment, whose reply carries an untyped Data value beside the IsURL
 * flag.
 */
package com.zallenix.eshopapp.OrderItem;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassPayOnline {
    @POST("api/SyncPayOnline")
    Call<ClassPayOnline> PayOnline_CALL(@Body Parameter parameter);
}

/*
 * Retrofit declaration that posts a Parameter body to api/SyncGetItemRemain; the reply is parsed
 * into the Item package's ClassViewItems type.
 */
package com.zallenix.eshopapp.Factor;

import com.zallenix.eshopapp.Item.ClassViewItems;
import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassItemRemain {
    @POST("api/SyncGetItemRemain")
    Call<ClassViewItems> GetItemRemain_CALL(@Body Parameter parameter);
}

/*
 * Retrofit declarations of three item list requests that share the Parameter body and the
 * ClassViewItems reply and differ only in the relative path they post to. As with any Retrofit
 * Call, nothing is sent until it is enqueued or executed.
 */
package com.zallenix.eshopapp.Item;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassViewItems {
    @POST("api/SyncGetItems")
    Call<ClassViewItems>  GetViewItem_CALL(@Body Parameter Parameters);
    @POST("api/SyncGetNewItems")
    Call<ClassViewItems>  GetViewNewItem_CALL(@Body Parameter Parameters);
    @POST("api/SyncGetCategoryItems")
    Call<ClassViewItems>  GetCategoryItems_CALL(@Body Parameter Parameter);
}

/*
 * Declares a Retrofit POST that sends a Parameter body to api/SyncGetItemGroups and returns the
 * wrapped group list.
 */
package com.zallenix.eshopapp.ItemGroup;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassViewItemGroups
{
    @POST("api/SyncGetItemGroups")
    Call<ClassViewItemGroups> GetViewItemGroup_CALL(@Body Parameter cParameter);
}

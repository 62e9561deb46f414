/*
 * Retrofit declaration of the call that posts a ClassUserFavorite as the request body to
 * api/SyncAddUserFavorite and parses the reply as a ClassResult.
 */
package com.zallenix.eshopapp.Item;

import com.zallenix.eshopapp.WebService.ClassResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassUserFavorite {

    @POST("api/SyncAddUserFavorite")
    Call<ClassResult> AddUserFavorite_CALL(@Body ClassUserFavorite ClassUserFavorite);
}

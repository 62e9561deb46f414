/*
 * Retrofit endpoint that posts an account detail to api/SyncControlUser; the reply has the same
 * ClassConfirmAccount shape as mobile confirmation.
 */
package com.zallenix.eshopapp.Login;

import com.zallenix.eshopapp.AccountDetail.ClassAccountDetail;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassControlUser {

    @POST("api/SyncControlUser")
    Call<ClassConfirmAccount> ControlUser_CALL(@Body ClassAccountDetail data);

}

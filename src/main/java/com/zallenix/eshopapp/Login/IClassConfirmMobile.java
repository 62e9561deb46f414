/*
 * Retrofit endpoint that posts an account detail to api/SyncConfirmMobile and returns
 * ClassConfirmAccount; ConfirmMobileForm sends the typed code in ZoneName with the saved mobile
 * number.
 */
package com.zallenix.eshopapp.Login;

import com.zallenix.eshopapp.AccountDetail.ClassAccountDetail;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassConfirmMobile {
    //********************************************************************************
    // تایید شماره موبایل کاربر
    //********************************************************************************
    @POST("api/SyncConfirmMobile")
    Call<ClassConfirmAccount> GetConfirmMobile_CALL(@Body ClassAccountDetail data);
}

/*
 * Retrofit endpoints used at login: GetLogin_CALL posts an account detail to api/SyncLogin, and
 * GetRuleSite_CALL posts a Parameter to api/SyncRuleSite for the site rules. Both reply with
 * ClassResult, and no request is sent until the returned Call is executed or enqueued.
 */
package com.zallenix.eshopapp.Login;

import com.zallenix.eshopapp.AccountDetail.ClassAccountDetail;
import com.zallenix.eshopapp.WebService.ClassResult;
import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassLogin {
    //********************************************************************************
    // لوگین کاربر موبایلی
    //********************************************************************************
    @POST("api/SyncLogin")
    Call<ClassResult> GetLogin_CALL(@Body ClassAccountDetail data);

    //********************************************************************************
    // قوانین سایت
    //********************************************************************************
    @POST("api/SyncRuleSite")
    Call<ClassResult> GetRuleSite_CALL(@Body Parameter parameter);
}

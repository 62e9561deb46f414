/*
 * Retrofit endpoint that POSTs a Parameter as the body to api/SyncGetAccountDetail and parses the
 * reply as ClassAccountDetails. AccountDetailForm reaches it through BaseWebService.
 */
package com.zallenix.eshopapp.AccountDetail;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassAccountDetail {
    @POST("api/SyncGetAccountDetail")
    Call<ClassAccountDetails> GetAccountDetail_CALL(@Body Parameter parameter);
}

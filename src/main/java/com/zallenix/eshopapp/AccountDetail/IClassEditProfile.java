/*
 * Retrofit endpoint that POSTs a whole ClassAccountDetail as the body to api/SyncEditProfile and
 * parses the reply as a ClassResult.
 */
package com.zallenix.eshopapp.AccountDetail;

import com.zallenix.eshopapp.WebService.ClassResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassEditProfile {
    @POST("api/SyncEditProfile")
    Call<ClassResult> SetEdit_CALL(@Body ClassAccountDetail accountDetail);
}

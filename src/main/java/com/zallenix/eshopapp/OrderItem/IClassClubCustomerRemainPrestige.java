/*
 * Retrofit endpoint that posts a Parameter body to api/SyncGetRemainPrestige and parses the reply
 * as ClassClubCustomerRemainPrestige.
 */
package com.zallenix.eshopapp.OrderItem;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassClubCustomerRemainPrestige {

    @POST("api/SyncGetRemainPrestige")
    Call<ClassClubCustomerRemainPrestige> GetRemain_CALL(@Body Parameter param);
}

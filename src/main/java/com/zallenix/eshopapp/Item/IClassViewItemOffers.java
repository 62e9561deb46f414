/*
 * Retrofit declaration that posts a Parameter to api/SyncGetItemOffers and parses the reply as
 * ClassViewItems, the same wrapper the other item lists use.
 */
package com.zallenix.eshopapp.Item;

import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IClassViewItemOffers {
    @POST("api/SyncGetItemOffers")
    Call<ClassViewItems>  GetViewItemOffer_CALL(@Body Parameter Parameters);

}

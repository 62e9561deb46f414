/*
 * Builds Retrofit client proxies for every server interface the app uses, all pointed at
 * MainActivity.BaseURL, with JSON converted by Gson. Callers create a BaseWebService, call a
 * request method on one of its public fields and enqueue the returned Call, as Transaction does
 * with iClassSaveOrder and iClassSaveRateOrder. The constructor fills each field from its own
 * Retrofit instance. RetrofitInstance builds a fresh OkHttpClient and Gson on each call, so
 * constructing one BaseWebService builds thirty of each. BaseURL is read when each Retrofit is
 * built, so a change to it affects only objects constructed afterwards.
 */
package com.zallenix.eshopapp.WebService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zallenix.eshopapp.AccountDetail.IClassAccountDetail;
import com.zallenix.eshopapp.AccountDetail.IClassCities;
import com.zallenix.eshopapp.AccountDetail.IClassEditProfile;
import com.zallenix.eshopapp.AccountDetail.IClassStates;
import com.zallenix.eshopapp.AccountDetail.IClassZones;
import com.zallenix.eshopapp.CustomerVoucher.IClassCustomerVoucher;
import com.zallenix.eshopapp.Factor.IClassCardexItem;
import com.zallenix.eshopapp.Factor.IClassFactorItems;
import com.zallenix.eshopapp.Factor.IClassFactors;
import com.zallenix.eshopapp.Factor.IClassItemRemain;
import com.zallenix.eshopapp.IClassResultDashboard;
import com.zallenix.eshopapp.Item.IClassUserFavorite;
import com.zallenix.eshopapp.Item.IClassUserRate;
import com.zallenix.eshopapp.Item.IClassViewItemOffers;
import com.zallenix.eshopapp.Item.IClassViewItems;
import com.zallenix.eshopapp.ItemGroup.IClassViewItemGroups;
import com.zallenix.eshopapp.Login.IClassConfirmMobile;
import com.zallenix.eshopapp.Login.IClassControlUser;
import com.zallenix.eshopapp.Login.IClassLogin;
import com.zallenix.eshopapp.Main.IClassSlider;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.OrderItem.IClassClubCustomerRemainPrestige;
import com.zallenix.eshopapp.OrderItem.IClassDelivery;
import com.zallenix.eshopapp.OrderItem.IClassLastOrder;
import com.zallenix.eshopapp.OrderItem.IClassOrderItems;
import com.zallenix.eshopapp.OrderItem.IClassOrders;
import com.zallenix.eshopapp.OrderItem.IClassOtherUserAddress;
import com.zallenix.eshopapp.OrderItem.IClassPayOnline;
import com.zallenix.eshopapp.OrderItem.IClassSaveOrder;
import com.zallenix.eshopapp.OrderItem.IClassSaveOtherUserAddress;
import com.zallenix.eshopapp.OrderItem.IClassSaveRateOrder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseWebService {

    /**
     * Each field is a Retrofit proxy for one interface. Its methods return Call objects that send
     * nothing until execute or enqueue is called on them.
     */
    public IClassViewItems iClassViewItems;
    public IClassViewItemOffers iClassViewItemOffers;
    public IClassViewItemGroups iClassViewItemGroups;
    public IClassOrders iClassOrders;
    public IClassOrderItems iClassOrderItems;
    public IClassSaveOrder iClassSaveOrder;
    public IClassAccountDetail iClassAccountDetail;
    public IClassLogin iClassLogin;
    public IClassConfirmMobile iClassConfirmMobile;
    public IClassEditProfile iClassEditProfile;
    public IClassStates iClassStates;
    public IClassCities iClassCities;
    public IClassZones iClassZones;
    public IClassUserRate iClassUserRate;
    public IClassUserFavorite iClassUserFavorite;
    public IClassDelivery iClassDelivery;
    public IClassOtherUserAddress iClassOtherUserAddress;
    public IClassSaveOtherUserAddress iClassSaveOtherUserAddress;
    public IClassSlider iClassSlider;
    public IClassCustomerVoucher iClassCustomerVoucher;
    public IClassControlUser iClassControlUser;
    public IClassFactors iClassFactors;
    public IClassFactorItems iClassFactorItems;
    public IClassLastOrder iClassLastOrder;
    public IClassPayOnline iClassPayOnline;
    public IClassClubCustomerRemainPrestige iClassClubCustomerRemainPrestige;
    public IClassItemRemain iClassItemRemain;
    public IClassCardexItem iClassCardexItem;
    public IClassSaveRateOrder iClassSaveRateOrder;
    public IClassResultDashboard iClassResultDashboard;


    /**
     * Makes thirty create calls, one per field, each on its own Retrofit from RetrofitInstance, so
     * every field has a separate client with its own timeouts. Adding a server interface means
     * declaring a field above and adding a matching create line here.
     */
    public BaseWebService() {
        iClassViewItems = RetrofitInstance().create(IClassViewItems.class);
        iClassViewItemOffers = RetrofitInstance().create(IClassViewItemOffers.class);
        iClassViewItemGroups = RetrofitInstance().create(IClassViewItemGroups.class);
        iClassOrders = RetrofitInstance().create(IClassOrders.class);
        iClassOrderItems = RetrofitInstance().create(IClassOrderItems.class);
        iClassSaveOrder = RetrofitInstance().create(IClassSaveOrder.class);
        iClassAccountDetail = RetrofitInstance().create(IClassAccountDetail.class);
        iClassLogin = RetrofitInstance().create(IClassLogin.class);
        iClassConfirmMobile = RetrofitInstance().create(IClassConfirmMobile.class);
        iClassEditProfile = RetrofitInstance().create(IClassEditProfile.class);
        iClassStates = RetrofitInstance().create(IClassStates.class);
        iClassCities = RetrofitInstance().create(IClassCities.class);
        iClassZones = RetrofitInstance().create(IClassZones.class);
        iClassUserRate = RetrofitInstance().create(IClassUserRate.class);
        iClassUserFavorite = RetrofitInstance().create(IClassUserFavorite.class);
        iClassDelivery = RetrofitInstance().create(IClassDelivery.class);
        iClassOtherUserAddress = RetrofitInstance().create(IClassOtherUserAddress.class);
        iClassSaveOtherUserAddress = RetrofitInstance().create(IClassSaveOtherUserAddress.class);
        iClassSlider = RetrofitInstance().create(IClassSlider.class);
        iClassCustomerVoucher = RetrofitInstance().create(IClassCustomerVoucher.class);
        iClassControlUser = RetrofitInstance().create(IClassControlUser.class);
        iClassFactors = RetrofitInstance().create(IClassFactors.class);
        iClassFactorItems = RetrofitInstance().create(IClassFactorItems.class);
        iClassLastOrder = RetrofitInstance().create(IClassLastOrder.class);
        iClassPayOnline = RetrofitInstance().create(IClassPayOnline.class);
        iClassClubCustomerRemainPrestige = RetrofitInstance().create(IClassClubCustomerRemainPrestige.class);
        iClassItemRemain = RetrofitInstance().create(IClassItemRemain.class);
        iClassCardexItem = RetrofitInstance().create(IClassCardexItem.class);
        iClassSaveRateOrder = RetrofitInstance().create(IClassSaveRateOrder.class);
        iClassResultDashboard = RetrofitInstance().create(IClassResultDashboard.class);


    }


    /**
     * Each call returns a new Retrofit over a new OkHttpClient whose connect, read and write
     * timeouts are 30 seconds each. A request that stalls for 30 seconds in any of those phases
     * fails and reaches the callback's onFailure.
     */
    public Retrofit RetrofitInstance() {
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        // Lenient parsing lets Gson accept JSON that a strict reader would reject, such as
        // unquoted names or single-quoted strings.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Retrofit.Builder throws IllegalArgumentException if the path of BaseURL does not end
        // with a slash, so that value must be valid before any BaseWebService is created.
        return new Retrofit.Builder()
                .baseUrl(MainActivity.BaseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
    }


}

/*
 * Request body sent to the server, with one field per JSON key named in its @SerializedName.
 * Callers set only the fields a request needs; the notification job, for example, sets just UserID
 * and leaves the rest at their defaults.
 */
package com.zallenix.eshopapp.WebService;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Parameter {

    @SerializedName("PageIndex")
    @Expose
    public int PageIndex;

    /**
     * A Gson without serializeNulls, such as the one RetrofitInstance builds, leaves the null
     * String fields (SearchWord, ItemCode, ItemGroupCode, OrderID) out of the JSON. Primitive
     * fields are always written, for example PageIndex as 0.
     */
    @SerializedName("SearchWord")
    @Expose
    public String SearchWord;

    @SerializedName("UserID")
    @Expose
    public int UserID = 0;

    @SerializedName("StateID")
    @Expose
    public int StateID = 0;

    @SerializedName("CityID")
    @Expose
    public int CityID = 0;

    @SerializedName("IsFavorite")
    @Expose
    public Boolean IsFavorite = false;

    @SerializedName("ItemCode")
    @Expose
    public String ItemCode;

    @SerializedName("ItemGroupCode")
    @Expose
    public String ItemGroupCode;

    @SerializedName("OrderID")
    @Expose
    public String OrderID;

    @SerializedName("FactorNo")
    @Expose
    public long FactorNo = 0;

    @SerializedName("OperactionCode")
    @Expose
    public String OperactionCode = "";

    @SerializedName("BankName")
    @Expose
    public String BankName = "";

    @SerializedName("Price")
    @Expose
    public double Price = 0;

    @SerializedName("ForRate")
    @Expose
    public boolean ForRate = false;


}

package com.zallenix.eshopapp.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zallenix.eshopapp.AccountDetail.ClassAccountDetail;
import com.zallenix.eshopapp.ClassAddress;
import com.zallenix.eshopapp.ClassAppUpdate;

import java.util.ArrayList;

/**
 * Gson model of the store settings returned inside ClassConfirmAccount.Data. Fields without an
 * initializer stay null, 0 or false when the key is missing from the JSON.
 */
public class ClassConfigiguration {
    //*********************************************************************
    // ﺷﻤﺎرﻩ ﺣﺴﺎب ﺑﺎﻧﮑﯽ
    //*********************************************************************
    @SerializedName("AccountNumber")
    @Expose
    public String AccountNumber;
    //*********************************************************************
    // آدرس فروشگاه
    //*********************************************************************
    @SerializedName("Address")
    @Expose
    public String Address;
    //*********************************************************************
    // شماره تماس
    //*********************************************************************
    @SerializedName("Phone")
    @Expose
    public String Phone;
    //*********************************************************************
    // ایمیل فروشگاه
    //*********************************************************************
    @SerializedName("Email")
    @Expose
    public String Email;
    //*********************************************************************
    // واحد پول فروشگاه
    //*********************************************************************
    @SerializedName("Currency")
    @Expose
    public String Currency;
    //*********************************************************************
    // عنوان نمایش داده شده بر روی دسته بندی کالاها
    //*********************************************************************
    @SerializedName("CategoryIndexDescription")
    @Expose
    public String CategoryIndexDescription;
    //*********************************************************************
    // پیغام نمایشی بر روی فرم تحویل
    // SETTING-PostDelivery
    //*********************************************************************
    @SerializedName("SettingPostDelivery")
    @Expose
    public String SettingPostDelivery;
    //*********************************************************************
    // اطلاعات حساب کاربری
    //*********************************************************************
    @SerializedName("AccountDetail")
    @Expose
    public ClassAccountDetail AccountDetail;
    //*********************************************************************
    // پیغام زمانبندی - SETTING-TimeWork
    //*********************************************************************
    @SerializedName("TimeWork")
    @Expose
    public String TimeWork;
    //*********************************************************************
    // حداقل مبلغ قابل ثبت سفارش
    //*********************************************************************
    @SerializedName("LimitBuy")
    @Expose
    public double LimitBuy;
    //*********************************************************************
    // لیست روش‌های پرداخت آنلاین
    //*********************************************************************
    @SerializedName("OnlinePay")
    @Expose
    public ArrayList<String> OnlinePay = new ArrayList<>();
    //*********************************************************************
    // لیست آدرسهای منتخب مشتری برای تسهیل سفارشات آتی.
    //*********************************************************************
    @SerializedName("ListAddress")
    @Expose
    public ArrayList<String> ListAddress = new ArrayList<>();
    //*********************************************************************
    // تنظیمی که با آن مشاهده فاکتور های قبلی را مجاز یا مسدود میکنیم.
    //*********************************************************************
    @SerializedName("ViewFactors")
    @Expose
    public boolean ViewFactors;
    //*********************************************************************
    // لینکهای شبکه های اجتماعی
    // SETTING-SocialLinks
    //*********************************************************************
    @SerializedName("SocialLinks")
    @Expose
    public ArrayList<ClassSocialLink> SocialLinks = new ArrayList<>();

    //*********************************************************************
    // موقعیت جغرافیایی فروشگاه
    //*********************************************************************
    @SerializedName("ShopPlaceLat")
    @Expose
    public double ShopPlaceLat;

    //*********************************************************************
    // موقعیت جغرافیایی فروشگاه
    //*********************************************************************
    @SerializedName("ShopPlaceLng")
    @Expose
    public double ShopPlaceLng;
    //*********************************************************************
    // اگر فروشگاه موقتا کار ثبت سفارش را متوقف کرده باشد از اینجا مطلع میشویم
    //*********************************************************************
    @SerializedName("ShopClosed")
    @Expose
    public boolean ShopClosed;
    //*********************************************************************
    // شناسه چت Crisp
    //*********************************************************************
    @SerializedName("CrispChatID")
    @Expose
    public String CrispChatID;
    //*********************************************************************
    // ساعات کاری فروشگاه
    //*********************************************************************
    @SerializedName("ShopTimeWork")
    @Expose
    public String ShopTimeWork;
    //*********************************************************************
    // شماره کارت
    //*********************************************************************
    @SerializedName("CradNumber")
    @Expose
    public String CradNumber;

    //*********************************************************************
    // SETTING-RequiredFiledRegister
    // فیلدهای ضروری ثبت نام
    //*********************************************************************
    @SerializedName("RequiredFiledRegister")
    @Expose
    public String RequiredFiledRegister;
    //*********************************************************************
    // WarningNotSaleAllow
    // پیغام کالاهایی که فروش آنها مجاز نیست
    //*********************************************************************
    @SerializedName("WarningNotSaleAllow")
    @Expose
    public String WarningNotSaleAllow = "";
    //*********************************************************************
    // تمام آدرس ها
    //*********************************************************************
    @SerializedName("ListFullAddress")
    @Expose
    public ArrayList<ClassAddress> ListFullAddress = new ArrayList<>();
    //*********************************************************************
    // پیام نمایشی بر روی فرم تحویل
    // SETTING-DeliveryMessage
    //*********************************************************************
    @SerializedName("DeliveryMessage")
    @Expose
    public String DeliveryMessage;

    //*************************************************************************************************************
    // تنظیم تعیین میکند کلید پرداخت آنلاین در جزئیات فاکتور قبلی ظاهر شود یا خیر
    //*************************************************************************************************************
    @SerializedName("SettingPayOrderOnline")
    @Expose
    public boolean SettingPayOrderOnline = false;

    //*************************************************************************************************************
    // تنظیم تعیین میکند کلید شماره کارت در جزئیات فاکتور قبلی ظاهر شود یا خیر
    //*************************************************************************************************************
    @SerializedName("SettingPayOrderCradNumber")
    @Expose
    public boolean SettingPayOrderCradNumber = false;

    //*************************************************************************************************************
    // تنظیم تعیین میکند کلید شماره حساب در جزئیات فاکتور قبلی ظاهر شود یا خیر
    //*************************************************************************************************************
    @SerializedName("SettingPayOrderAccountNumber")
    @Expose
    public boolean SettingPayOrderAccountNumber = false;

    //*************************************************************************************************************
    // پرداخت در محل
    //*************************************************************************************************************
    @SerializedName("AllowPayInPlace")
    @Expose
    public boolean AllowPayInPlace = false;

    //*********************************************************************
    // واحد پول تومان یا ریال
    //*********************************************************************
    @SerializedName("CurrencyToman")
    @Expose
    public boolean CurrencyToman = false;

    //*********************************************************************
    // وجود کوپن تخفیف
    //*********************************************************************
    @SerializedName("HasDiscountCoupon")
    @Expose
    public boolean HasDiscountCoupon = false;

    //*********************************************************************
    // نمایش لیست فیش پرداختی به سمت مشتری در حساب کاربری در صورت تیک خورده
    //*********************************************************************
    @SerializedName("ViewVouchers")
    @Expose
    public boolean ViewVouchers = false;

    //*********************************************************************
    // تایید سطح حساب کاربری مشتری
    //*********************************************************************
    @SerializedName("SettingLevelApproved")
    @Expose
    public boolean SettingLevelApproved = false;

    //*********************************************************************
    // لیست آپدیت
    //*********************************************************************
    @SerializedName("ListAppUpdate")
    @Expose
    public ArrayList<ClassAppUpdate> ListAppUpdate = new ArrayList<>();

}

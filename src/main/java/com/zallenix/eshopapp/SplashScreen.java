/*
 * Launch screen that sets shared URLs and resets shared order state, waits four seconds on a
 * background thread, checks for a network, and then opens the next screen by the saved
 * registration step. Step 0 opens login, step 1 the mobile confirmation form, and step 2 first
 * asks the web service to confirm the stored user, going to the main screen on success or back to
 * login, with step 0 saved, when the service rejects the user. Without a network a non-cancelable
 * dialog offers retry or exit. IsSyncing and the single PopupWaiting keep one check and one
 * loading dialog at a time.
 */
package com.zallenix.eshopapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zallenix.eshopapp.AccountDetail.ClassAccountDetail;
import com.zallenix.eshopapp.Login.ClassConfirmAccount;
import com.zallenix.eshopapp.Login.ConfirmMobileForm;
import com.zallenix.eshopapp.Login.LoginForm;
import com.zallenix.eshopapp.OrderItem.OrderDeliveryTypeActivity;
import com.zallenix.eshopapp.OrderItem.OrderItemActivity;
import com.zallenix.eshopapp.WebService.BaseWebService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity {

    private Thread mSplashThread;
    private Animation AnimationZoomIn;
    private ImageView logo_splash;
    private ClassConfigSetting _ClassConfigSetting;
    /**
     * Set while a ControlUser request is in flight so a second call does not send another; cleared
     * in both callbacks.
     */
    private boolean IsSyncing = false;
    private PopupWaiting popupWaiting = null;
    private AlertDialog RetryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Later server calls build on BaseURL, so it is set first thing in this activity; the
        // version file URL is derived from it.
        MainActivity.BaseURL = MainActivity.TCP + MainActivity.DomainName + "/";
        MainActivity.UrlFileVersion = MainActivity.BaseURL + "apk/version.txt";


        try {
            setContentView(R.layout.layout_splash_center);
            Permission();
            // The static prestige, delivery cost, delivery id and basket fields are zeroed or
            // emptied so a new launch starts without state from an earlier one.
            OrderItemActivity.UsePrestige = 0;
            OrderItemActivity.RemainPrestige = 0;
            OrderDeliveryTypeActivity.SumCost = 0;
            OrderDeliveryTypeActivity.DeliveryID = 0;
            MainActivity.BasketClassOrderItem = new ArrayList<>();
            // The font is loaded before the PopupWaiting shown by ControlUser uses
            // MainActivity.IRANSansMobile.
            MainActivity.IRANSansMobile = Typeface.createFromAsset(getAssets(),
                    "IRANSansMobile.ttf");

            TextView txt_Drawer_Title = findViewById(R.id.txt_Drawer_Title);
            txt_Drawer_Title.setTypeface(MainActivity.IRANSansMobile);

            TextView txt_Drawer_SubTitle = findViewById(R.id.txt_Drawer_SubTitle);
            txt_Drawer_SubTitle.setTypeface(MainActivity.IRANSansMobile);


            // -- animation logo --
            logo_splash = findViewById(R.id.logo_splash);
            AnimationZoomIn = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.zoomin);
            AnimationZoomIn.setStartOffset(3000);


            // Settings are read once here; GoToStep routes on this copy's RegisterStep.
            _ClassConfigSetting = Tools.GetConfigSetting(SplashScreen.this);

            // The delay runs off the main thread; wait(4000) on the thread's own monitor acts as a
            // four-second sleep, and an interrupt ends it early but still routes.
            mSplashThread = new Thread() {
                @Override
                public void run() {
                    try {
                        synchronized (this) {
                            wait(4000);
                        }
                    } catch (InterruptedException ex) {
                    }
                    // -- open next activity --

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A splash left (Back) or destroyed during the wait routes nowhere.
                            if (isFinishing() || isDestroyed())
                                return;
                            logo_splash.setVisibility(View.GONE);
                            HasConnection();
                        }
                    });

                }
            };
            mSplashThread.start();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    public void Permission() {
        // permitAll lifts StrictMode checks for this thread, so disk and network work on the main
        // thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Each call builds a new dialog into RetryDialog; Back cannot dismiss it, so the user must
     * exit, which finishes the splash, or retry, which runs HasConnection again and may show a
     * fresh dialog.
     */
    private void RetryConnectionDialog() {
        RetryDialog = new AlertDialog.Builder(SplashScreen.this).create();
        RetryDialog.setCancelable(false);
        RetryDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "خروج", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                RetryDialog.dismiss();
                finish();
            }
        });
        RetryDialog.setButton(DialogInterface.BUTTON_POSITIVE, "دوباره سعی کن", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                RetryDialog.dismiss();
                HasConnection();

            }
        });
        RetryDialog.setTitle("دسترسی به اینترنت");
        RetryDialog.setMessage("لطفا اتصال به اینترنت را بررسی کنید.");
        RetryDialog.show();
    }

    /**
     * Treats the device as online if the Wi-Fi, mobile or active network reports connected, then
     * either routes on or shows the retry dialog; the callers in this class ignore the returned
     * flag.
     */
    public boolean HasConnection() {
        ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isConnected = (wifi != null && wifi.isConnected());
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isConnected())
            isConnected = true;
        NetworkInfo active = connMgr.getActiveNetworkInfo();
        if (active != null && active.isConnected())
            isConnected = true;

        if (isConnected)
            GoToStep();
        else {
            RetryConnectionDialog();
        }
        return isConnected;
    }

    /**
     * finish comes before startActivity so the splash leaves the back stack while the new screen
     * still starts. Any step other than 0, 1 or 2 matches no case and nothing opens, leaving the
     * splash with its logo hidden.
     */
    public void GoToStep() {
        switch (_ClassConfigSetting.RegisterStep) {
            case 0: {
                Intent intentLogin = new Intent(SplashScreen.this, LoginForm.class);
                finish();
                startActivity(intentLogin);
                break;
            }
            case 1: {
                Intent intentConfirmCodeForm = new Intent(SplashScreen.this, ConfirmMobileForm.class);
                finish();
                startActivity(intentConfirmCodeForm);
                break;
            }
            case 2: {
                ControlUser();

                break;
            }
        }
    }

    private void ShowMainForm() {
        finish();

        Intent intentMain = new Intent(SplashScreen.this, MainActivity.class);
        startActivity(intentMain);
    }


    /**
     * Sends the stored user id and record id to the control-user service with Retrofit's enqueue,
     * so the call runs in the background and the callbacks arrive on the main thread.
     */
    private void ControlUser() {
        try {
            if (!IsSyncing) {
                ShowLoading("بررسی کاربر ...");
                IsSyncing = true;
                ClassAccountDetail classAccountDetail = new ClassAccountDetail();
                classAccountDetail.UserID = _ClassConfigSetting.UserID;
                classAccountDetail.RecordID = _ClassConfigSetting.UserRecordID;
                new BaseWebService().iClassControlUser.ControlUser_CALL(classAccountDetail).enqueue(new Callback<ClassConfirmAccount>() {
                    @Override
                    public void onResponse(@NonNull Call<ClassConfirmAccount> call, @NonNull Response<ClassConfirmAccount> response) {
                        // An empty body, as on an HTTP error, is handled as a failure carrying the
                        // response message, so the flag and the loading dialog are cleared in one
                        // place.
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }

                        IsSyncing = false;
                        HideLoading();
                        if (response.body().Result) {
                            // The returned configuration is kept statically for later screens, and
                            // a freshly read copy of the saved settings gets step 2 plus the
                            // account's ids, mobile, name and chat id before it is saved.
                            MainActivity.Configiguration = response.body().Configiguration;

                            ClassConfigSetting configSetting = Tools.GetConfigSetting(SplashScreen.this);
                            configSetting.RegisterStep = 2;
                            configSetting.UserID = MainActivity.Configiguration.AccountDetail.UserID;
                            configSetting.UserRecordID = MainActivity.Configiguration.AccountDetail.RecordID;
                            configSetting.Mobile = MainActivity.Configiguration.AccountDetail.Mobile;

                            configSetting.CrispChatID = MainActivity.Configiguration.CrispChatID;
                            configSetting.FullName = MainActivity.Configiguration.AccountDetail.Onvan;
                            Tools.SetConfigSetting(SplashScreen.this, configSetting);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMainForm();
                                }
                            });
                        } else {
                            try {
                                // A rejected user drops back to step 0, so the next launch also
                                // opens login.
                                _ClassConfigSetting.RegisterStep = 0;
                                Tools.SetConfigSetting(SplashScreen.this,_ClassConfigSetting);
                                Intent intentLogin = new Intent(SplashScreen.this, LoginForm.class);
                                finish();
                                startActivity(intentLogin);
                            } catch (Exception ex) {
                            }
                        }
                    }


                    @Override
                    public void onFailure(@NonNull Call<ClassConfirmAccount> call, @NonNull Throwable t) {
                        // On failure the splash stays as it is with only a toast; no retry is
                        // offered here.
                        IsSyncing = false;
                        HideLoading();
                        ShowToast("Throwable : " + t.getMessage());
                    }
                });
            }
        } catch (Exception ex) {
            // Only errors thrown while starting the request land here; request errors go to
            // onFailure.
            ShowToast("Error: " + ex.getMessage());
        }
    }


    /**
     * Posts to the main thread, so it can be called from any thread.
     */
    private void ShowToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SplashScreen.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Creates the waiting dialog on first use and afterwards reuses it, swapping the text and
     * showing it again.
     */
    private void ShowLoading(String Message) {
        if (popupWaiting == null) {
            popupWaiting = new PopupWaiting(SplashScreen.this, Message);
            popupWaiting.Show();
        } else {
            popupWaiting.SetMessage(Message);
            popupWaiting.Show();
        }
    }

    /**
     * Does nothing before the first ShowLoading.
     */
    private void HideLoading() {
        if (popupWaiting != null) {
            popupWaiting.Close();
        }
    }
}

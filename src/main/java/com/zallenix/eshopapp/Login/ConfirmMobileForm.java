/*
 * Screen where the user types the temporary code sent to their mobile. Init loads two fonts into
 * MainActivity's static typefaces, wires up the buttons and starts a 60-second countdown shown in
 * txt_time_out. Login sends the code only when it is exactly six characters long. LoginAccount
 * posts it with the saved mobile number, and on success stores the returned configuration in
 * MainActivity.Configiguration, saves RegisterStep 2 and the user IDs, then opens MainActivity.
 * IsSyncing stops requests from overlapping, and one PopupWaiting is reused for the loading state.
 */
package com.zallenix.eshopapp.Login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zallenix.eshopapp.AccountDetail.ClassAccountDetail;
import com.zallenix.eshopapp.ClassConfigSetting;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.PopupWaiting;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;
import com.zallenix.eshopapp.WebService.BaseWebService;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmMobileForm extends AppCompatActivity {
    private EditText editText_confirm_mobile;
    private ClassAccountDetail AccountDetail = null;
    private boolean IsSyncing = false;
    private TextView txt_time_out;
    /**
     * This is the time left in the countdown, in milliseconds.
     */
    private long timeLeft;
    private long timeInMilliseconds = 0L;
    /**
     * A Handler built with no arguments posts to the looper of the thread that creates the
     * activity (here the main thread), so the timer runnable can update views.
     */
    private Handler customHandler = new Handler();

    private PopupWaiting popupWaiting = null;

    //************************************************************
    // زمانسنج شمارش معکوس ثانیه ای
    //************************************************************
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            // Exact equality works only because timeLeft starts at a multiple of 1000 and drops by
            // exactly 1000 per tick.
            if (timeLeft == 0) {
                StopTimer();
                txt_time_out.setVisibility(View.GONE);
                return;
            }

            // The value drops before it is shown, so the first tick shows "59", and the tick after
            // "00" stops the timer and hides the label.
            timeLeft -= 1000;
            txt_time_out.setText(getDateFromMillis(timeLeft));
            // Posts itself again each second, so the countdown runs about 60 seconds until
            // timeLeft reaches 0.
            customHandler.postDelayed(this, 1000);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.layout_confirm_mobile);

            Tools.ForceRTLIfSupported(this);

            //****************************************
            // دسترسی شبکه
            //****************************************
            Permission();

            Init();
        } catch (Exception ex) {
            ShowToast("Error: " + ex.getMessage());
        }
    }

    private void Init() {

        // These typefaces are static fields that other screens, such as TopItemGroupAdapter, read,
        // so they are loaded here before those screens run.
        MainActivity.IRANSansMobile = Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf");
        MainActivity.IranYekanWebBold = Typeface.createFromAsset(getAssets(), "IranYekanWebBold.ttf");

        TextView txt_message_login = findViewById(R.id.txt_message_login);
        txt_message_login.setTypeface(MainActivity.IRANSansMobile);

        //*********************************************
        // زمانسنج اعتبار رمز موقت
        //*********************************************
        txt_time_out = findViewById(R.id.txt_time_out);
        txt_time_out.setTypeface(MainActivity.IranYekanWebBold);

        Button button_login = findViewById(R.id.button_login);
        button_login.setTypeface(MainActivity.IRANSansMobile);
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any length other than six is ignored without a message.
                if (editText_confirm_mobile.getText().toString().length() == 6) {
                    LoginAccount();
                }
            }
        });

        Button button_exit = findViewById(R.id.button_exit);
        button_exit.setTypeface(MainActivity.IRANSansMobile);
        button_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The login listener above reads this field at click time, so assigning it after the
        // listener is set is fine.
        editText_confirm_mobile = findViewById(R.id.editText_confirm_mobile);
        editText_confirm_mobile.setTypeface(MainActivity.IranYekanWebBold);

        Button button_changeNumber = findViewById(R.id.button_changeNumber);
        button_changeNumber.setTypeface(MainActivity.IRANSansMobile);
        button_changeNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackToLoginForm();
            }
        });

        //************************************************************************************
        // شروع زمان سنج اعتبار رمز موقت
        //************************************************************************************
        startTimer();
    }

    private void LoginAccount() {
        try {
            // The flag is set before the request goes out and is cleared in both callbacks, so
            // taps during a pending request do nothing.
            if (!IsSyncing) {
                final ClassConfigSetting _ClassConfigSetting = Tools.GetConfigSetting(this);

                ShowLoading("بررسی شماره همراه ...");

                IsSyncing = true;

                ClassAccountDetail _ClassAccountDetail = new ClassAccountDetail();
                // The typed code travels in the ZoneName field; the mobile number comes from the
                // saved config setting, not from this screen.
                _ClassAccountDetail.ZoneName = editText_confirm_mobile.getText().toString();
                _ClassAccountDetail.Mobile = _ClassConfigSetting.Mobile;

                BaseWebService _BaseWebService = new BaseWebService();

                _BaseWebService.iClassConfirmMobile.GetConfirmMobile_CALL(_ClassAccountDetail).enqueue(new Callback<ClassConfirmAccount>() {
                    @Override
                    public void onResponse(Call<ClassConfirmAccount> call, Response<ClassConfirmAccount> response) {
                        IsSyncing = false;

                        HideLoading();

                        // A missing body and Result false both lead to the same
                        // invalid-temporary-code toast.
                        if (response.body() != null && response.body().Result) {
                            MainActivity.Configiguration = response.body().Configiguration;
                            // Step 2 and the user IDs from the returned AccountDetail are written
                            // with Tools.SetConfigSetting before MainActivity opens.
                            _ClassConfigSetting.RegisterStep = 2;
                            _ClassConfigSetting.UserID = MainActivity.Configiguration.AccountDetail.UserID;
                            _ClassConfigSetting.UserRecordID = MainActivity.Configiguration.AccountDetail.RecordID;

                            Tools.SetConfigSetting(ConfirmMobileForm.this, _ClassConfigSetting);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowNextForm();
                                }
                            });
                        } else {
                            ShowToast("رمز موقت نامعتبر است.");
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassConfirmAccount> call, Throwable t) {
                        IsSyncing = false;

                        HideLoading();

                        ShowToast("Throwable : " + t.getMessage());
                    }
                });


            }
        } catch (Exception ex) {
            ShowToast("Error: " + ex.getMessage());
        }
    }

    //************************************************************
    // نمایش ثانیه های باقیمانده
    //************************************************************
    public static String getDateFromMillis(long millis) {
        // Formats only the seconds field, in GMT so the local time-zone offset cannot shift it;
        // 59000 gives "59", and 60000 wraps to "00".
        SimpleDateFormat format = new SimpleDateFormat("ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(millis);
    }

    public void startTimer() {
        timeLeft = 60000;

        // A delay of 0 runs the first tick at once, so the display starts at 59 with no blank
        // first second.
        customHandler.postDelayed(updateTimerThread, 0);
    }

    public void StopTimer() {
        // Removes any pending post of the runnable; in this class only the runnable itself calls
        // this.
        customHandler.removeCallbacks(updateTimerThread);
    }

    private void ShowNextForm() {
        finish();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    private void BackToLoginForm() {
        finish();
        // Change-number closes this screen and reopens LoginForm so a different number can be
        // entered.
        startActivity(new Intent(getApplicationContext(), LoginForm.class));
    }

    //*******************************************************************************
    //*******************************************************************************
    public void Permission() {
        //****************************************
        // دسترسی شبکه
        //****************************************
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        // permitAll lifts StrictMode's thread checks, including network access, on the calling
        // thread.
        StrictMode.setThreadPolicy(policy);
    }

    //*******************************************************************************
    //*******************************************************************************
    private void ShowToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wrapped in runOnUiThread so ShowToast can be called from any thread, including
                // network callbacks.
                Toast.makeText(ConfirmMobileForm.this, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    //*******************************************************************************
    //*******************************************************************************
    private void ShowLoading(String Message) {
        // Creates the popup once and later only swaps its message, so repeated calls do not stack
        // popups.
        if (popupWaiting == null) {
            popupWaiting = new PopupWaiting(ConfirmMobileForm.this, Message);
            popupWaiting.Show();
        } else {
            popupWaiting.SetMessage(Message);
            popupWaiting.Show();
        }
    }

    private void HideLoading() {
        // Does nothing if ShowLoading was never called.
        if (popupWaiting != null)
            popupWaiting.Close();
    }

}

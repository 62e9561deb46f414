/*
 * Shows a dialog listing the online payment gateways enabled in the app configuration and starts
 * payment for OrderID through the chosen one. Picking a gateway hides the dialog and calls
 * PayOnline, which sends the user ID, order ID and gateway name through Retrofit. While the
 * request runs, PayOnline shows a waiting popup and uses IsSyncing to ignore further picks until a
 * reply or failure arrives. A successful reply opens WebActivity with the returned data, and any
 * other outcome ends in a toast. The waiting popup is created once and reused across attempts.
 */
package com.zallenix.eshopapp.OrderItem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.PopupWaiting;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;
import com.zallenix.eshopapp.WebActivity;
import com.zallenix.eshopapp.WebService.BaseWebService;
import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopupChooseBank {
    private View view;
    private Dialog alert;
    private Activity activity;
    private String OrderID;
    /**
     * True while a payment request is in flight. It is set before the call is enqueued and cleared
     * in both onResponse and onFailure.
     */
    private boolean IsSyncing = false;

    public PopupChooseBank(Activity activity, String OrderID) {
        this.activity = activity;
        this.OrderID = OrderID;
        alert = new Dialog(activity);

        Permission();

        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_choose_bank, null);
        Tools.ForceRTLIfSupported(view);
        alert.setContentView(view);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setCancelable(true);

        Init();
    }

    private void Init() {
        ((TextView) view.findViewById(R.id.TextView_Title)).setTypeface(MainActivity.IRANSansMobile);
        ((TextView) view.findViewById(R.id.TextView_Comment)).setTypeface(MainActivity.IRANSansMobile);
        Button button = view.findViewById(R.id.Button_Cancel);
        button.setTypeface(MainActivity.IRANSansMobile);
        // Cancel dismisses the dialog without starting a payment.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.TextView_GHAVAMIN)).setTypeface(MainActivity.IRANSansMobile);
        ((TextView) view.findViewById(R.id.TextView_MELI)).setTypeface(MainActivity.IRANSansMobile);
        ((TextView) view.findViewById(R.id.TextView_MELAT)).setTypeface(MainActivity.IRANSansMobile);
        ((TextView) view.findViewById(R.id.TextView_PARSIAN)).setTypeface(MainActivity.IRANSansMobile);
        ((TextView) view.findViewById(R.id.TextView_ZARINPAL)).setTypeface(MainActivity.IRANSansMobile);
        ((TextView) view.findViewById(R.id.TextView_BITPAY)).setTypeface(MainActivity.IRANSansMobile);

        // Each gateway row is made visible and clickable only when the configured OnlinePay value
        // contains its key. Rows for other keys keep their layout visibility and get no click
        // handler.
        if (MainActivity.Configiguration.OnlinePay.contains("GHAVAMIN")) {
            LinearLayout layout = view.findViewById(R.id.LinearLayout_GHAVAMIN);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hide keeps the dialog instance so Show can display it again, and the handler
                    // then calls PayOnline with this row's key.
                    alert.hide();
                    PayOnline("GHAVAMIN");
                }
            });
        }
        if (MainActivity.Configiguration.OnlinePay.contains("MELI")) {
            LinearLayout layout = view.findViewById(R.id.LinearLayout_MELI);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.hide();
                    PayOnline("MELI");
                }
            });
        }
        if (MainActivity.Configiguration.OnlinePay.contains("MELAT")) {
            LinearLayout layout = view.findViewById(R.id.LinearLayout_MELAT);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.hide();
                    PayOnline("MELAT");
                }
            });
        }
        if (MainActivity.Configiguration.OnlinePay.contains("PARSIAN")) {
            LinearLayout layout = view.findViewById(R.id.LinearLayout_PARSIAN);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.hide();
                    PayOnline("PARSIAN");
                }
            });
        }
        if (MainActivity.Configiguration.OnlinePay.contains("ZARINPAL")) {
            LinearLayout layout = view.findViewById(R.id.LinearLayout_ZARINPAL);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.hide();
                    PayOnline("ZARINPAL");
                }
            });
        }
        if (MainActivity.Configiguration.OnlinePay.contains("BITPAY")) {
            LinearLayout layout = view.findViewById(R.id.LinearLayout_BITPAY);
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.hide();
                    PayOnline("BITPAY");
                }
            });
        }
    }

    public void Show() {
        alert.show();
    }


    /**
     * Replaces the StrictMode thread policy of the calling thread, which is the thread
     * constructing this popup, with one that permits all operations.
     */
    public void Permission(){
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    /**
     * Created on first use by ShowLoading and kept, so later attempts reuse the same popup.
     */
    private PopupWaiting popupWaiting = null;

    private void PayOnline(final String BankName) {
        try {
            // A pick made while a request is pending is dropped silently, without a toast.
            if (!IsSyncing) {
                ShowLoading("ارتباط با درگاه بانک ...");
                IsSyncing = true;

                Parameter parameter = new Parameter();
                parameter.UserID = MainActivity.UserID;
                parameter.OrderID = OrderID;
                parameter.BankName = BankName;

                // enqueue runs the request asynchronously, and the results arrive in the callbacks
                // below rather than in this method.
                Call<ClassPayOnline> call = new BaseWebService().iClassPayOnline.PayOnline_CALL(parameter);
                call.enqueue(new Callback<ClassPayOnline>() {
                    @Override
                    public void onResponse(Call<ClassPayOnline> call, Response<ClassPayOnline> response) {
                        // Retrofit leaves the body null for unsuccessful HTTP responses. That case
                        // is handed to onFailure with the response message, which also clears
                        // IsSyncing and hides the loading popup.
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        // The flag is cleared before the body's fields are read so the user can retry even if
                        // the rest of this handler fails.
                        IsSyncing = false;
                        HideLoading();

                        // Result true means the server returned something to open. Data is passed
                        // as the url extra and IsURL as the isurl extra, for WebActivity to decide
                        // how to load it.
                        if (response.body().Result){
                            final String URL =response.body().Data.toString();
                            final Boolean IsURL =response.body().IsURL;

                            activity.runOnUiThread(new Runnable()  {
                                @Override
                                public void run() {
                                    Intent intent=new Intent(activity, WebActivity.class);
                                    intent.putExtra("url",URL);
                                    intent.putExtra("isurl",IsURL);
                                    activity.startActivity(intent);
                                }
                            });
                        }else {
                            // When Result is false, the toast shows the server's Message, a blank
                            // line, then Data.
                            ShowToast(response.body().Message + "\n\n" + response.body().Data);
                        }
                    }
                    @Override
                    public void onFailure(Call<ClassPayOnline> call, Throwable t) {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast("Throwable : "+t.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            // Catches only exceptions thrown while building or enqueuing the request; failures of
            // the request itself come through onFailure.
            ShowToast("Error: "+e.getMessage());
        }
    }
    /**
     * Posts the toast to the UI thread so it can be called from any callback.
     */
    private void ShowToast(String message){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Reuses the existing popup when one exists, updating its message before showing it again.
     */
    private void ShowLoading(String message) {
        if (popupWaiting == null) {
            popupWaiting = new PopupWaiting(activity, message);
            popupWaiting.Show();
        } else {
            popupWaiting.SetMessage(message);
            popupWaiting.Show();
        }
    }
    /**
     * Does nothing if no request has been made yet, since only ShowLoading creates the popup.
     */
    private void HideLoading() {
        if (popupWaiting != null)
            popupWaiting.Close();
    }
}

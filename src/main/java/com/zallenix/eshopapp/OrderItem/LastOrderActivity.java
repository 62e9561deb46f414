/*
 * Activity that fetches one past order from the web service and lists its items, with a pay bar
 * that opens a bank chooser for that order. Init reads the optional OrderRecordID and ForRate
 * extras, wires the home and pay bars, and builds the list over the static CurrentLastOrder's
 * items before requesting the order. onResume requests it again. A successful response replaces
 * CurrentLastOrder, feeds its items to the adapter, and hides the pay bar for unapproved or paid
 * orders. IsSyncing keeps requests from overlapping.
 */
package com.zallenix.eshopapp.OrderItem;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.App;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.PopupWaiting;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;
import com.zallenix.eshopapp.WebService.BaseWebService;
import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LastOrderActivity extends AppCompatActivity {
    /**
     * An empty string means no extra was supplied; it is sent as-is in the request parameter.
     */
    private String OrderRecordID = "";
    private boolean ForRate = false;

    private LinearLayout LinearLayout_Home;
    private LinearLayout LinearLayout_SaveOrder;
    private TextView TextView_SaveOrder_title;

    /**
     * Static, so it outlives this screen and is shared with anything else reading it. Each
     * successful response replaces the whole object, which is why the adapter is handed the new
     * list explicitly.
     */
    public static ClassLastOrder CurrentLastOrder = new ClassLastOrder();

    private LastOrderAdapter _LastOrderAdapter;

    /**
     * Nothing in this class changes it, so every request asks for page 0.
     */
    private int PageIndex = 0;
    /**
     * Set before a request is sent and cleared in both callbacks. Because onResume runs right
     * after onCreate, its call finds the flag set and skips a duplicate fetch.
     */
    private boolean IsSyncing = false;

    private PopupWaiting popupWaiting = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.content_item_activity);
            Tools.ForceRTLIfSupported(this);

            // Relaxes the main thread's StrictMode policy before any setup work runs.
            Permission();

            Init();
            // Registration only happens if setup succeeded; an exception skips it and shows a
            // toast instead.
            App.AddForm(LastOrderActivity.this);
        } catch (Exception e) {
            ShowToast("Error: " + e.getMessage());
        }
    }

    private void ShowMainForm() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    private void Init() {
        Bundle extras = getIntent().getExtras();
        // Both extras are optional; missing ones keep the field defaults of empty ID and ForRate
        // false.
        if (extras != null && extras.size() > 0) {
            if (extras.containsKey("OrderRecordID")) {
                OrderRecordID = extras.getString("OrderRecordID");
            }
            if (extras.containsKey("ForRate")) {
                ForRate = extras.getBoolean("ForRate");
            }
        }

        LinearLayout LinearLayout_BasketForm = findViewById(R.id.LinearLayout_BasketForm);
        LinearLayout_BasketForm.setVisibility(View.GONE);

        LinearLayout_Home = findViewById(R.id.LinearLayout_Home);

        TextView_SaveOrder_title = findViewById(R.id.TextView_SaveOrder_title);
        TextView_SaveOrder_title.setText("پرداخت سفارش");
        TextView_SaveOrder_title.setTypeface(MainActivity.IRANSansMobile);

        LinearLayout_SaveOrder = findViewById(R.id.LinearLayout_SaveOrder);
        LinearLayout_SaveOrder.setVisibility(View.VISIBLE);
        LinearLayout_SaveOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPayOnline();
            }
        });

        LinearLayout_Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ShowMainForm();
            }
        });

        // With no online payment options configured, the home bar takes the pay bar's place.
        if (MainActivity.Configiguration.OnlinePay.size() == 0) {
            LinearLayout_Home.setVisibility(View.VISIBLE);
            LinearLayout_SaveOrder.setVisibility(View.GONE);
        }

        LoadOrderRecyclerView();
        LoadLastOrder();
    }

    private void DialogPayOnline() {
        // OrderID is read from CurrentLastOrder at click time, so a tap before the first response
        // uses whatever order object was current then.
        PopupChooseBank chooseBank = new PopupChooseBank(LastOrderActivity.this, CurrentLastOrder.OrderID);
        chooseBank.Show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoadLastOrder();
    }

    private void LoadOrderRecyclerView() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            RecyclerView recyclerView = findViewById(R.id.item_RecyclerView);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter starts on the list of the existing static order, which may be left over
            // from an earlier screen; LoadLastOrder swaps it later through SetData.
            _LastOrderAdapter = new LastOrderAdapter(this, CurrentLastOrder.ListOrderItem);
            recyclerView.setAdapter(_LastOrderAdapter);
        } catch (Exception e) {
            ShowToast("LoadOrderRecyclerView: \n\n" + e.getMessage());
        }
    }

    private void LoadLastOrder() {
        try {
            // While a request is in flight, further calls are dropped silently rather than queued.
            if (!IsSyncing) {
                ShowLoading("در حال دریافت اطلاعات آخرین سفارش ...");
                IsSyncing = true;

                Parameter parameter = new Parameter();
                parameter.PageIndex = PageIndex;
                parameter.UserID = MainActivity.UserID;
                parameter.OrderID = OrderRecordID;
                parameter.ForRate = ForRate;

                BaseWebService baseWebService = new BaseWebService();
                Call<ClassLastOrders> call = baseWebService.iClassLastOrder.GetLastOrder_CALL(parameter);
                call.enqueue(new Callback<ClassLastOrders>() {
                    @Override
                    public void onResponse(Call<ClassLastOrders> call, Response<ClassLastOrders> response) {
                        IsSyncing = false;
                        HideLoading();

                        // A null body produces the "Null" toast. A body whose Result is false only
                        // hides the loading popup and changes nothing else.
                        if (response.body() != null) {
                            if (response.body().Result) {
                                CurrentLastOrder = response.body().LastOrder;

                                // View changes are posted to the UI thread so they run there
                                // whatever thread delivers the callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Levels 0 and 1 (not approved yet) hide the pay bar.
                                        if (CurrentLastOrder.LevelApproved == 0 || CurrentLastOrder.LevelApproved == 1) {
                                            LinearLayout_SaveOrder.setVisibility(View.GONE);
                                        }

                                        // If the item list is null, the adapter keeps its previous
                                        // rows and the IsPay check is skipped.
                                        if (CurrentLastOrder.ListOrderItem != null) {
                                            _LastOrderAdapter.SetData(CurrentLastOrder.ListOrderItem);
                                            _LastOrderAdapter.notifyDataSetChanged();

                                            // Nothing here makes the pay bar visible again, so
                                            // once hidden it stays hidden for this activity's
                                            // lifetime.
                                            if (CurrentLastOrder.IsPay) {
                                                LinearLayout_SaveOrder.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            ShowToast("Null");
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassLastOrders> call, Throwable throwable) {
                        // Clearing the flag on failure lets the next onResume retry the request.
                        IsSyncing = false;
                        HideLoading();
                        ShowToast("Throwable : " + throwable.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            ShowToast("Error: " + e.getMessage());
        }
    }

    public void Permission() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Back closes this screen and opens MainActivity rather than returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    /**
     * Posting to the UI thread lets callbacks and catch blocks call this from any thread.
     */
    private void ShowToast(String Message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LastOrderActivity.this, Message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A single popup is created once and reused; later calls only replace its message and show it
     * again.
     */
    private void ShowLoading(String Message) {
        if (popupWaiting == null) {
            popupWaiting = new PopupWaiting(this, Message);
            popupWaiting.Show();
        } else {
            popupWaiting.SetMessage(Message);
            popupWaiting.Show();
        }
    }

    /**
     * The popup is closed but kept, so the next ShowLoading reuses it.
     */
    private void HideLoading() {
        if (popupWaiting != null) {
            popupWaiting.Close();
        }
    }
}

/*
 * Shows the lines of a single factor. Init reads FactorNo and OperactionCode from the Intent
 * extras and sets up a RecyclerView whose FactorItemAdapter shares CurrentListFactorItem. It then
 * calls LoadFactorItem, but only when FactorNo is non-zero. The Retrofit response appends the
 * lines to the shared list and notifies the adapter, while IsSyncing blocks overlapping requests.
 * There is no scroll paging here, so a single page is requested. onResume refreshes the basket
 * total.
 */
package com.zallenix.eshopapp.Factor;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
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

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FactorItemActivity extends AppCompatActivity {

    private TextView TextView_SumOrder;
    private FactorItemAdapter _FactorItemAdapter;
    private List<ClassFactorItem> CurrentListFactorItem;


    /**
     * Never changed in this class, so every request asks for page 0.
     */
    private int PageIndex = 0;
    private boolean IsSyncing = false;
    private PopupWaiting popupWaiting = null;
    /**
     * Static, so the value is shared by every instance and outlives this one. Init resets it to 0
     * before reading the extra.
     */
    public static long FactorNo = 0;
    /**
     * Stays empty unless the Intent supplies a value.
     */
    public String OperactionCode = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.content_item_activity);
            Tools.ForceRTLIfSupported(this);
            Permission();
            Init();

            App.AddForm(this);

        } catch (Exception ex) {
            ShowToast("Error: " + ex.getMessage());
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_searchable_activity, menu);


        MenuItem Menu_Back = menu.findItem(R.id.menu_back);
        Menu_Back.setVisible(true);
        Menu_Back.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                FactorItemActivity.this.finish();

                return false;
            }
        });

        MenuItem Menu_Search_View = menu.findItem(R.id.menu_search_view);
        Menu_Search_View.setVisible(false);


        return true;
    }


    private void Init() {

        // Reset so that a value left by an earlier screen is not reused when the extra is missing.
        FactorNo = 0;
        CurrentListFactorItem = new ArrayList<ClassFactorItem>();


        TextView TextView_SaveOrder_title = findViewById(R.id.TextView_SaveOrder_title);
        TextView_SaveOrder_title.setTypeface(MainActivity.IRANSansMobile);

        TextView_SumOrder = findViewById(R.id.TextView_SumOrder);
        TextView_SumOrder.setTypeface(MainActivity.IranYekanWebBold);

        Bundle extras = getIntent().getExtras();
        // Without extras, both values keep their defaults and no request is made.
        if (extras != null && extras.size() > 0) {
            if (extras.containsKey("FactorNo")) {
                // FactorActivity puts a long here, matching getLong; an extra of another type
                // would read as 0.
                FactorNo = extras.getLong("FactorNo");
            }
            if (extras.containsKey("OperactionCode")) {
                OperactionCode = extras.getString("OperactionCode");
            }


        }


        // The adapter is created before LoadFactorItem so that its callback can notify it.
        LoadItemRecyclerView();


        // Zero means no factor was given: the list stays empty and nothing is fetched.
        if (FactorNo != 0)
            LoadFactorItem();
    }




    @Override
    protected void onResume() {
        super.onResume();

        InitBsaket();
    }


    /**
     * Refreshes the basket total; any failure is ignored and the old text stays.
     */
    private void InitBsaket() {
        try {

            TextView_SumOrder.setText(Tools.DoubleToString(Tools.GetSumPrice()));

        } catch (Exception Ex) {
        }
    }

    private void LoadItemRecyclerView() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

            RecyclerView mRecyclerView = findViewById(R.id.item_RecyclerView);
            mRecyclerView.setLayoutManager(layoutManager);

            _FactorItemAdapter = new FactorItemAdapter(CurrentListFactorItem);


            mRecyclerView.setAdapter(_FactorItemAdapter);

        } catch (Exception ex) {
            ShowToast("LoadItemHorizontalGalary: \n\n" + ex.getMessage());
        }
    }


    private void LoadFactorItem() {
        try {


            // Guards against overlapping requests, in the same way as FactorActivity.
            if (!IsSyncing) {
                ShowLoading(getString(R.string.waiting_recive_factor_items));
                IsSyncing = true;
                Parameter pCall = new Parameter();
                pCall.PageIndex = PageIndex;
                // The factor number and operation code select which factor's lines the service
                // returns.
                pCall.FactorNo = FactorNo;
                pCall.OperactionCode = OperactionCode;

                final BaseWebService baseWebService = new BaseWebService();
                Call<ClassFactorItems> call =
                        baseWebService.iClassFactorItems.GetFactorItems_CALL(pCall);
                call.enqueue(new Callback<ClassFactorItems>() {
                    @Override
                    public void onResponse(Call<ClassFactorItems> call, final Response<ClassFactorItems> response) {
                        IsSyncing = false;
                        HideLoading();

                        if (response.body() != null && response.body().ListFactorItems != null) {

                            // LoadFactorItem is only called from Init, so this normally fills the
                            // list once per screen.
                            CurrentListFactorItem.addAll(response.body().ListFactorItems);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _FactorItemAdapter.notifyDataSetChanged();
                                }
                            });


                        } else {
                            // A missing body or list leaves the screen empty and shows a
                            // string-resource message.
                            ShowToast(getString(R.string.error_null_order_item));
                        }

                    }

                    @Override
                    public void onFailure(Call<ClassFactorItems> call, Throwable t) {
                        // The flag and the popup are reset on failure just as on success.
                        IsSyncing = false;
                        HideLoading();
                        ShowToast(getString(R.string.disconnected));
                    }
                });

            }


        } catch (Exception ex) {
            // An exception while building the request shows the same disconnected message as a
            // network failure.
            ShowToast(getString(R.string.disconnected));
        }

    }

    /**
     * The same policy change as in FactorActivity: every operation is permitted on the calling
     * thread.
     */
    public void Permission() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Posted to the UI thread so that Retrofit callbacks and catch blocks can call it.
     */
    private void ShowToast(final String pMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FactorItemActivity.this, pMessage, Toast.LENGTH_SHORT).show();

            }
        });
    }


    private void ShowLoading(String pMessage) {
        // Reuses one PopupWaiting and only swaps its message on later calls.
        if (popupWaiting == null) {
            popupWaiting = new PopupWaiting(this, pMessage);
            popupWaiting.Show();
        } else {
            popupWaiting.SetMessage(pMessage);
            popupWaiting.Show();
        }
    }

    private void HideLoading() {
        // A no-op when no popup was ever shown.
        if (popupWaiting != null)
            popupWaiting.Close();
    }
}

/*
 * Shows user comments for the item held in ItemActivity.SelectedClassViewItem, reusing the
 * content_item_activity layout with a vertical list backed by UserRateAdapter. onCreate builds the
 * screen and Init wires the basket shortcut and calls LoadUserRateList, which attaches the adapter
 * to CurrentListUserRates and requests rates for PageIndex through Retrofit. Each response appends
 * its rows to that same list and notifies the adapter on the UI thread, while IsSyncing stops a
 * second request from starting until the first ends. onResume refreshes the basket total each time
 * the screen comes back.
 */
package com.zallenix.eshopapp.Item;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.App;
import com.zallenix.eshopapp.ItemForm.ItemActivity;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.OrderItem.OrderItemActivity;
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

public class UserRateActivity extends AppCompatActivity {
    /**
     * Sent as the page number in each request; it starts at 0, and nothing in this class changes
     * it.
     */
    private int PageIndex = 0;
    /**
     * Guards LoadUserRate against overlapping requests; it is set before enqueue and cleared in
     * both the success and failure paths.
     */
    private boolean IsSyncing = false;
    /**
     * Created in Init before the adapter, which holds this same list, so addAll followed by
     * notifyDataSetChanged is enough to show new rows.
     */
    private List<ClassUserRate> CurrentListUserRates;
    private UserRateAdapter _UserRateAdapter;
    private PopupWaiting popupWaiting = null;
    private TextView TextView_SumOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.content_item_activity);
            Tools.ForceRTLIfSupported(this);
            // Any exception while building the screen becomes a toast; if Init throws, App.AddForm
            // is skipped for this activity.
            Permission();
            Init();
            App.AddForm(this);
        } catch (Exception ex) {
            ShowToast("Error: " + ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_searchable_activity, menu);
        MenuItem itemBack = menu.findItem(R.id.menu_back);
        itemBack.setVisible(true);
        // Back closes the activity; returning false leaves the event unconsumed for normal menu
        // handling.
        itemBack.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                finish();
                return false;
            }
        });
        MenuItem itemSearch = menu.findItem(R.id.menu_search_view);
        // The search entry of the shared menu is hidden, leaving only the back item on this
        // screen.
        itemSearch.setVisible(false);
        return true;
    }

    private void Init() {
        CurrentListUserRates=new ArrayList<>();

        TextView textView_mainTitle = findViewById(R.id.textView_basket_title);
        textView_mainTitle.setTypeface(MainActivity.IRANSansMobile);

        TextView_SumOrder = findViewById(R.id.TextView_SumOrder);
        TextView_SumOrder.setTypeface(MainActivity.IranYekanWebBold);

        LinearLayout LinearLayout_BasketForm = findViewById(R.id.LinearLayout_BasketForm);
        LinearLayout_BasketForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowBasketForm();
            }
        });

        // Must run after CurrentListUserRates is created, because the adapter is built on that
        // list.
        LoadUserRateList();
    }

    private void ShowBasketForm() {
        Intent intent = new Intent(getApplicationContext(), OrderItemActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so the total is recomputed from
        // Tools.GetSumPrice, for example after coming back from OrderItemActivity.
        InitBsaket();
    }

    private void InitBsaket() {
        // Any failure is ignored, and the text view keeps whatever it showed before.
        try {
            TextView_SumOrder.setText(Tools.DoubleToString(Tools.GetSumPrice()));
        } catch (Exception ex) {

        }
    }

    private void LoadUserRateList() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            RecyclerView _RecyclerView = findViewById(R.id.item_RecyclerView);
            _RecyclerView.setLayoutManager(layoutManager);
            // The adapter receives CurrentListUserRates itself, so rows that LoadUserRate appends
            // later appear after a notify.
            _UserRateAdapter = new UserRateAdapter(CurrentListUserRates);
            _RecyclerView.setAdapter(_UserRateAdapter);
            LoadUserRate();

        } catch (Exception ex) {
            ShowToast("LoadItemGroupHorizontalGalary: \n\n" + ex.getMessage());
        }
    }


    private void LoadUserRate() {
        try {
            // A call made while a request is in flight returns without effect: nothing is queued
            // and no toast is shown.
            if (!IsSyncing) {
                IsSyncing = true;
                ShowLoading(getString(R.string.waiting_recive_user_rate));
                Parameter parameter = new Parameter();
                parameter.PageIndex = PageIndex;
                parameter.UserID = MainActivity.UserID;
                // Reads the static SelectedClassViewItem, so that field must be set before this
                // screen opens.
                parameter.ItemCode = ItemActivity.SelectedClassViewItem.ItemCode;
                new BaseWebService().iClassUserRate.GetUserRate_CALL(parameter).enqueue(new Callback<ClassUserRates>() {
                    @Override
                    public void onResponse(Call<ClassUserRates> call, Response<ClassUserRates> response) {
                        // A missing body is routed into onFailure, which clears IsSyncing, hides
                        // the popup and shows the disconnected toast; the return skips the success
                        // path.
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        HideLoading();
                        if (response.body().ListUserRates != null) {
                            // Rows are appended rather than replacing earlier ones, so repeated
                            // loads accumulate in the list.
                            CurrentListUserRates.addAll(response.body().ListUserRates);
                            // Retrofit on Android normally delivers callbacks on the main thread,
                            // and runOnUiThread keeps the notify on the UI thread in either case.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _UserRateAdapter.notifyDataSetChanged();
                                }
                            });
                        }else{
                            ShowToast(getString(R.string.item_user_rate_is_null));
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassUserRates> call, Throwable t) {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast(getString(R.string.disconnected));
                    }
                });
            }
        } catch (Exception ex) {
            // Covers exceptions thrown while building or enqueuing the request, before any
            // callback has run.
            ShowToast(getString(R.string.disconnected));
        }
    }

    public void Permission() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    private void ShowToast(final String message) {
        // Posts to the UI thread, so it can be called from callbacks or catch blocks on any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UserRateActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void ShowLoading(String text) {
        // One PopupWaiting is created lazily and then reused; later calls update its message and
        // show it again.
        if (popupWaiting == null) {
            popupWaiting = new PopupWaiting(UserRateActivity.this, text);
            popupWaiting.Show();
        } else {
            popupWaiting.SetMessage(text);
            popupWaiting.Show();
        }
    }

    private void HideLoading() {
        // Does nothing if the popup was never created.
        if (popupWaiting != null) {
            popupWaiting.Close();
        }
    }
}

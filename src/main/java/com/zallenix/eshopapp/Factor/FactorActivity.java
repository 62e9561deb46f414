/*
 * Lists the current user's factors one page at a time. onCreate calls Init, which creates
 * CurrentListFactors, builds a RecyclerView whose FactorAdapter shares that list, attaches an
 * endless-scroll listener and then calls LoadFactor for page 0. Each Retrofit response appends its
 * rows to the shared list and notifies the adapter. IsSyncing keeps requests from overlapping, and
 * the scroll listener sets PageIndex before asking for further pages. Tapping a row opens
 * FactorItemActivity for that factor. The basket bar opens OrderItemActivity, and onResume
 * refreshes the basket total.
 */
package com.zallenix.eshopapp.Factor;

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
import com.zallenix.eshopapp.EndlessRecyclerViewScrollListener;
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

public class FactorActivity extends AppCompatActivity {

    /**
     * Basket total, filled in onResume from Tools.GetSumPrice().
     */
    private TextView TextView_SumOrder;


    private LinearLayoutManager _LinearLayoutManager;
    private FactorAdapter _FactorAdapter;

    private EndlessRecyclerViewScrollListener scrollListener;
    private RecyclerView mRecyclerView;
    /**
     * The very list the adapter reads. Responses only append to it, so replacing the instance
     * would leave the adapter showing the old one.
     */
    private List<ClassFactor> CurrentListFactors;

    /**
     * Page number sent with the next request. It is 0 for the first load and is then taken from
     * the scroll listener.
     */
    private int PageIndex = 0;
    /**
     * True from sending a request until its success or failure callback runs, so LoadFactor
     * ignores any calls in between.
     */
    private boolean IsSyncing = false;
    private PopupWaiting popupWaiting = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout must be set before Init, which looks up views in it. Any exception in
            // this block is shown as a toast instead of crashing the activity.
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
                FactorActivity.this.finish();

                // Returning false leaves the item unconsumed, so normal options-menu handling
                // still runs after finish().
                return false;
            }
        });

        MenuItem Menu_Search_View = menu.findItem(R.id.menu_search_view);
        Menu_Search_View.setVisible(false);


        return true;
    }


    private void Init() {

        // Created before LoadOrderRecyclerView because the adapter keeps this exact reference.
        CurrentListFactors = new ArrayList<ClassFactor>();

        TextView_SumOrder = findViewById(R.id.TextView_SumOrder);
        TextView_SumOrder.setTypeface(MainActivity.IranYekanWebBold);

        final LinearLayout LinearLayout_BasketForm = findViewById(R.id.LinearLayout_BasketForm);
        LinearLayout_BasketForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowBasketForm();
            }
        });


        // The adapter must exist before LoadFactor runs, because the load callback notifies it.
        LoadOrderRecyclerView();


        LoadFactor();
    }

    private void ShowBasketForm() {

        Intent intent = new Intent(getApplicationContext(), OrderItemActivity.class);
        intent.putExtra("ItemGroupCode", "");
        intent.putExtra("ItemGroupName", "");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the screen returns to the front, so a basket changed in OrderItemActivity
        // shows its new total.
        TextView_SumOrder.setText(Tools.DoubleToString(Tools.GetSumPrice()));

    }


    private void LoadOrderRecyclerView() {
        try {
            _LinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

            mRecyclerView = findViewById(R.id.item_RecyclerView);
            mRecyclerView.setLayoutManager(_LinearLayoutManager);

            _FactorAdapter = new FactorAdapter(CurrentListFactors, new FactorAdapter.OnOrderClickListener() {
                @Override
                public void onRowClick(ClassFactor classFactor) {


                    ShowFactorItemForm(classFactor);

                }

            });

            mRecyclerView.setAdapter(_FactorAdapter);

            LoadListinerItemPaging();
        } catch (Exception ex) {
            ShowToast("LoadItemHorizontalGalary: \n\n" + ex.getMessage());
        }
    }

    private void LoadListinerItemPaging() {

        scrollListener = new EndlessRecyclerViewScrollListener(_LinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Counts the whole list, not the last page. With 12 rows loaded, no more pages are
                // requested; at 20 or more rows, each onLoadMore sends a request.
                if (CurrentListFactors.size() >= 20) {
                    // Stored before the call because LoadFactor copies PageIndex into the request.
                    PageIndex = page;

                    LoadFactor();
                }
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);
    }

    private void ShowFactorItemForm(ClassFactor classFactor) {
        Intent intent = new Intent(getApplicationContext(), FactorItemActivity.class);
        // Passed as a long extra, which FactorItemActivity reads back with getLong.
        intent.putExtra("FactorNo", classFactor.FactorNo);
        intent.putExtra("OperactionCode", classFactor.OperactionCode);

        startActivity(intent);
    }


    private void LoadFactor() {
        try {


            // Skips the call entirely while a request is pending, so a scroll during loading does
            // not start a second request.
            if (!IsSyncing) {
                ShowLoading("در حال دریافت اطلاعات فاکتورها ...");
                IsSyncing = true;
                Parameter pCall = new Parameter();
                pCall.PageIndex = PageIndex;
                // The request carries the page number and the current user from MainActivity.
                pCall.UserID = MainActivity.UserID;

                final BaseWebService baseWebService = new BaseWebService();
                Call<ClassFactors> call =
                        baseWebService.iClassFactors.GetFactors_CALL(pCall);
                call.enqueue(new Callback<ClassFactors>() {
                    @Override
                    public void onResponse(Call<ClassFactors> call, final Response<ClassFactors> response) {
                        IsSyncing = false;
                        HideLoading();

                        if (response.body() != null && response.body().ListFactors != null) {

                            // Appends, so pages accumulate in the order they arrive and earlier
                            // rows are never cleared.
                            CurrentListFactors.addAll(response.body().ListFactors);
                            // runOnUiThread runs the notify straight away when already on the UI
                            // thread, which is where Retrofit's Android callbacks arrive.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _FactorAdapter.notifyDataSetChanged();
                                }
                            });


                        } else {
                            // A missing body or list adds no rows and only shows a toast.
                            ShowToast("Null");
                        }

                    }

                    @Override
                    public void onFailure(Call<ClassFactors> call, Throwable t) {
                        // Clearing the flag lets the next scroll retry the load.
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


    public void Permission() {
        // Replaces the calling thread's StrictMode policy with one that permits every operation,
        // so StrictMode flags none of them.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    private void ShowToast(final String pMessage) {
        // Posted to the UI thread so it can be called from callbacks on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FactorActivity.this, pMessage, Toast.LENGTH_SHORT).show();

            }
        });
    }


    private void ShowLoading(String pMessage) {
        // A single PopupWaiting is created on first use and then reused; later loads only change
        // its message.
        if (popupWaiting == null) {
            popupWaiting = new PopupWaiting(this, pMessage);
            popupWaiting.Show();
        } else {
            popupWaiting.SetMessage(pMessage);
            popupWaiting.Show();
        }
    }

    private void HideLoading() {
        // Does nothing if no load has shown the popup yet.
        if (popupWaiting != null)
            popupWaiting.Close();
    }
}

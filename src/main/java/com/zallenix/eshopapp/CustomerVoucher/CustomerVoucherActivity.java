/*
 * Shows the signed-in user's account vouchers in a paged list with debit, credit and remaining
 * totals, plus the current basket total. onCreate calls Init, which sets fonts and the basket link
 * and then calls LoadCustomerVoucherList. That method builds the RecyclerView, its adapter and the
 * scroll listener, and fetches page 0. Each fetch posts PageIndex and MainActivity.UserID through
 * Retrofit and appends the returned vouchers to CurrentListCustomerVoucher, the same list the
 * adapter reads. IsSyncing stops a second request from starting until the first has answered.
 */
package com.zallenix.eshopapp.CustomerVoucher;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class CustomerVoucherActivity extends AppCompatActivity
{
    private CustomerVoucherAdapter _CustomerVoucherAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The adapter holds this same list object: pages are appended here and then the adapter is
     * told to refresh.
     */
    private List<ClassCustomerVoucher> CurrentListCustomerVoucher;
    private GridLayoutManager _GridLayoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Sent as the requested page; it is 0 for the first load and is later set from the scroll
     * listener's page number.
     */
    private int PageIndex = 0;
    /**
     * Set while a request is in flight and cleared in both Retrofit callbacks, so scroll events
     * during a load start no duplicate request.
     */
    private boolean IsSyncing = false;
    private TextView TextView_SumOrder;
    private TextView TextView_SumDebtor;
    private TextView TextView_SumCreditor;
    private TextView TextView_Remain;

    /**
     * Created on the first ShowLoading call and reused after that.
     */
    private PopupWaiting popupWaiting = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Permission runs before Init so its thread policy is in place when loading starts; any
        // setup exception becomes a toast instead of a crash.
        try
        {
            setContentView(R.layout.content_customer_voucher_activity);
            Tools.ForceRTLIfSupported(this);
            Permission();
            Init();
        }
        catch (Exception e)
        {
            ShowToast("Error: " + e.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Reuses the shared searchable menu, showing only the back item and hiding the search
        // view.
        getMenuInflater().inflate(R.menu.menu_searchable_activity, menu);

        MenuItem item = menu.findItem(R.id.menu_back);
        item.setVisible(true);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem)
            {
                finish();
                return false;
            }
        });

        menu.findItem(R.id.menu_search_view).setVisible(false);
        return true;
    }

    private void Init()
    {
        // Must exist before LoadCustomerVoucherList passes it to the adapter, which keeps this
        // reference.
        CurrentListCustomerVoucher = new ArrayList<>();

        {
            TextView TextView_Date = findViewById(R.id.TextView_Date);
            TextView_Date.setTypeface(MainActivity.IRANSansMobile);

            TextView TextView_Debtor = findViewById(R.id.TextView_Debtor);
            TextView_Debtor.setTypeface(MainActivity.IRANSansMobile);

            TextView TextView_Creditor = findViewById(R.id.TextView_Creditor);
            TextView_Creditor.setTypeface(MainActivity.IRANSansMobile);

            TextView TextView_RemainTitle = findViewById(R.id.TextView_RemainTitle);
            TextView_RemainTitle.setTypeface(MainActivity.IRANSansMobile);

            // The three total views are members because the response callback writes to them.
            TextView_SumDebtor = findViewById(R.id.TextView_SumDebtor);
            TextView_SumDebtor.setTypeface(MainActivity.IranYekanWebBold);

            TextView_SumCreditor = findViewById(R.id.TextView_SumCreditor);
            TextView_SumCreditor.setTypeface(MainActivity.IranYekanWebBold);

            TextView_Remain = findViewById(R.id.TextView_Remain);
            TextView_Remain.setTypeface(MainActivity.IranYekanWebBold);
        }

        {
            TextView textView_basket_title = findViewById(R.id.textView_basket_title);
            textView_basket_title.setTypeface(MainActivity.IRANSansMobile);

            // Kept as a member so InitBsaket can update it on every resume.
            TextView_SumOrder = findViewById(R.id.TextView_SumOrder);
            TextView_SumOrder.setTypeface(MainActivity.IranYekanWebBold);

            // Bsaket
            LinearLayout LinearLayout_BasketForm = findViewById(R.id.LinearLayout_BasketForm);
            LinearLayout_BasketForm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ShowBasketForm();
                }
            });
        }

        // Runs last, after every view it fills has been looked up.
        LoadCustomerVoucherList();
    }

    private void ShowBasketForm()
    {
        Intent intent_item = new Intent(getApplicationContext(), OrderItemActivity.class);
        startActivity(intent_item);
    }

    /**
     * Refreshing the basket total here, not only at creation, updates it each time the user
     * returns, for example from OrderItemActivity.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Bsaket
        InitBsaket();

    }

    private void InitBsaket()
    {
        // Any error while reading or formatting the basket sum is swallowed, so the previous text
        // stays on screen.
        try
        {
            // Bsaket
            TextView_SumOrder.setText(Tools.DoubleToString(Tools.GetSumPrice()));
        }
        catch (Exception ex)
        {
        }
    }

    private void LoadCustomerVoucherList()
    {
        try
        {
            mRecyclerView = findViewById(R.id.item_RecyclerView);
            // A single-column grid, so the vouchers lay out as a vertical list.
            _GridLayoutManager = new GridLayoutManager(this, 1);
            mRecyclerView.setLayoutManager(_GridLayoutManager);

            // The adapter gets the same list that LoadCustomerVoucher appends to, so rows are
            // never copied between them.
            _CustomerVoucherAdapter = new CustomerVoucherAdapter(CurrentListCustomerVoucher);
            mRecyclerView.setAdapter(_CustomerVoucherAdapter);

            // Paging
            LoadListinerItemPaging();

            // Sync
            LoadCustomerVoucher();
        }
        catch (Exception E)
        {
            ShowToast("LoadItemGroupHorizontalGalary: \n\n" + E.getMessage());
        }
    }

    private void LoadListinerItemPaging()
    {
        // The listener's page number becomes PageIndex. If fewer than 20 vouchers are held, for
        // example after a first page of 12 rows, scrolling sends no further request.
        scrollListener = new EndlessRecyclerViewScrollListener(_GridLayoutManager)
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view)
            {
                // Only page further once at least 20 vouchers are loaded
                if (CurrentListCustomerVoucher.size() >= 20)
                {
                    // PageIndex is written before LoadCustomerVoucher reads it. If a load is
                    // already running, that call does nothing, but PageIndex still keeps the new
                    // value.
                    PageIndex = page;
                    LoadCustomerVoucher();
                }
            }
        };
        // Adds the scroll listener to RecyclerView
        mRecyclerView.addOnScrollListener(scrollListener);
    }

    private void LoadCustomerVoucher()
    {
        try
        {
            // A call that arrives while another request is pending returns without contacting the
            // server.
            if (!IsSyncing)
            {
                IsSyncing = true;
                ShowLoading("دریافت اطلاعات  کارت حساب ...");

                Parameter parameter = new Parameter();
                parameter.PageIndex = PageIndex;
                parameter.UserID = MainActivity.UserID;

                BaseWebService baseWebService = new BaseWebService();
                // A new BaseWebService is built for each load. enqueue runs the request
                // asynchronously and delivers the result to the callbacks below.
                Call<ClassCustomerVouchers> classCustomerVouchersCall = baseWebService.iClassCustomerVoucher.GetCustomerVoucher_CALL(parameter);
                classCustomerVouchersCall.enqueue(new Callback<ClassCustomerVouchers>()
                {
                    @Override
                    public void onResponse(Call<ClassCustomerVouchers> call, Response<ClassCustomerVouchers> response)
                    {
                        // Cleared before the body is checked, so an empty or missing reply still
                        // lets the next scroll retry.
                        IsSyncing = false;
                        HideLoading();

                        if (response.body() != null && response.body().HeaderCustomerVoucher != null)
                        {
                            // The totals are copied into final locals so the Runnable can read
                            // them. Each reply's totals replace the ones shown before.
                            final double SumDebtor = response.body().HeaderCustomerVoucher.SumDebtor;
                            final double SumCreditor = response.body().HeaderCustomerVoucher.SumCreditor;
                            // New rows go after earlier pages, so items already displayed keep
                            // their positions.
                            if (response.body().HeaderCustomerVoucher.ListCustomerVoucher != null)
                                CurrentListCustomerVoucher.addAll(response.body().HeaderCustomerVoucher.ListCustomerVoucher);
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    _CustomerVoucherAdapter.notifyDataSetChanged();
                                    TextView_SumDebtor.setText(Tools.DoubleToString(SumDebtor));
                                    TextView_SumCreditor.setText(Tools.DoubleToString(SumCreditor));
                                    // Remain is debit minus credit: SumDebtor 500 and SumCreditor
                                    // 200 pass 300 to Tools.DoubleToRemain.
                                    TextView_Remain.setText(Tools.DoubleToRemain(SumDebtor - SumCreditor));
                                }
                            });
                        }
                        else
                        {
                            // A missing body or Data section shows a toast and leaves the list and
                            // totals as they were.
                            ShowToast(getString(R.string.item_groups_is_null));
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassCustomerVouchers> call, Throwable t)
                    {
                        // On a network failure the flag and popup are reset as on success, so a
                        // later scroll can try again.
                        IsSyncing = false;
                        HideLoading();
                        ShowToast(getString(R.string.disconnected));
                    }
                });
            }
        }
        catch (Exception ex)
        {
            // Exceptions thrown while building or enqueuing the call end up here. If one happens
            // after IsSyncing was set, no callback runs to clear it.
            ShowToast(getString(R.string.disconnected));
        }
    }

    public void Permission()
    {
        // permitAll lifts all StrictMode thread checks for the calling thread, including the ban
        // on network access on the main thread.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);
    }

    private void ShowToast(final String Message)
    {
        // Posted to the UI thread so callers such as the Retrofit callbacks and the catch blocks
        // can use it safely.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(CustomerVoucherActivity.this, Message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void ShowLoading(String message)
    {
        // The first call creates the popup with the message; later calls update the text on the
        // same instance and show it again.
        if (popupWaiting == null)
        {
            popupWaiting = new PopupWaiting(this, message);
            popupWaiting.Show();
        }
        else
        {
            popupWaiting.SetMessage(message);
            popupWaiting.Show();
        }
    }

    private void HideLoading()
    {
        // Does nothing if no popup was ever created.
        if (popupWaiting != null)
            popupWaiting.Close();
    }
}

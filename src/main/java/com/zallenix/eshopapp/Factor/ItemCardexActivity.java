/*
 * Shows the stock cardex of one item, meaning its movements in and out, loaded page by page with a
 * running remaining balance on each row. Init reads ItemCode, ItemName and Remain from the
 * launching intent, builds the list and requests the first page. Scrolling near the end requests
 * later pages through the same LoadItemCardex call. PageIndex and IsSyncing are shared between the
 * scroll listener and the Retrofit callback, so only one request runs at a time and each reply is
 * appended to CurrentListCardexItem, which is the list the adapter displays. The toolbar offers
 * only a back action, and the basket bar opens OrderItemActivity; its sum is refreshed on resume.
 */
package com.zallenix.eshopapp.Factor;

import android.content.Intent;
import android.graphics.Color;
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

public class ItemCardexActivity  extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private TextView TextView_SumOrder,TextView_ItemName,TextView_Remain;
    private ItemCardexAdapter _ItemCardexAdapter;

    private LinearLayoutManager _LinearLayoutManager;

    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * This is the same list instance handed to the adapter; pages are appended here and become
     * visible after notifyDataSetChanged.
     */
    private List<ClassCardexItem> CurrentListCardexItem;

    private String ItemCode;

    /**
     * Remaining stock passed in by the caller, shown in blue when zero or positive and red when
     * negative; the per-row running balance does not start from it but from zero.
     */
    private double Remain = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout must be set before Init, because Init looks up its views; any exception
            // here ends in a toast instead of a crash.
            setContentView(R.layout.content_cardex_item_activity);
            Tools.ForceRTLIfSupported(this);
            Permission();
            Init();
            App.AddForm(this);
        }catch (Exception ex)
        {
            ShowToast("Error: "+ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu ) {
        getMenuInflater().inflate( R.menu.menu_searchable_activity, menu );

        // Back simply finishes this activity, returning to whichever screen launched it.
        MenuItem menu_back = menu.findItem(R.id.menu_back);menu_back.setVisible(true);
        menu_back.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                ItemCardexActivity.this.finish();
                return false;
            }
        });

        MenuItem menu_search_view = menu.findItem(R.id.menu_search_view);
        // Search is hidden because this screen has nothing to filter.
        menu_search_view.setVisible(false);


        return true;
    }

    private void Init ()
    {
        CurrentListCardexItem = new ArrayList<>();

        TextView_SumOrder = findViewById(R.id.TextView_SumOrder);
        TextView_SumOrder.setTypeface(MainActivity.IranYekanWebBold);

        TextView_ItemName =findViewById(R.id.TextView_ItemName);
        TextView_ItemName.setTypeface(MainActivity.IRANSansMobile);

        TextView TextView_Date =findViewById(R.id.TextView_Date);
        TextView_Date.setTypeface(MainActivity.IRANSansMobile);

        TextView TextView_In =findViewById(R.id.TextView_In);
        TextView_In.setTypeface(MainActivity.IRANSansMobile);

        TextView TextView_Out =findViewById(R.id.TextView_Out);
        TextView_Out.setTypeface(MainActivity.IRANSansMobile);

        TextView TextView_FactorNo =findViewById(R.id.TextView_FactorNo);
        TextView_FactorNo.setTypeface(MainActivity.IRANSansMobile);

        TextView TextView_Package =findViewById(R.id.TextView_Package);
        TextView_Package.setTypeface(MainActivity.IRANSansMobile);

        TextView TextView_RowRemain =findViewById(R.id.TextView_RowRemain);
        TextView_RowRemain.setTypeface(MainActivity.IRANSansMobile);

        TextView TextView_RemainTitle =findViewById(R.id.TextView_RemainTitle);
        TextView_RemainTitle.setTypeface(MainActivity.IRANSansMobile);

        TextView_Remain =findViewById(R.id.TextView_Remain);
        TextView_Remain.setTypeface(MainActivity.IranYekanWebBold);

        Bundle extras = getIntent().getExtras();
        // If the extras or any of the three keys are missing, ItemCode stays null and the labels
        // keep their layout text, but the first request below is still sent.
        if (extras != null && extras.size() > 0)
        {
            if (extras.containsKey("ItemCode") && extras.containsKey("ItemName") && extras.containsKey("Remain"))
            {
                ItemCode = extras.getString("ItemCode");Remain = extras.getDouble("Remain");String ItemName = extras.getString("ItemName");
                TextView_Remain.setText(Tools.DoubleToStringAndDecimal(Remain));
                TextView_ItemName.setText(ItemName);

                if(Remain >= 0)
                    TextView_Remain.setTextColor(Color.BLUE);
                else
                    TextView_Remain.setTextColor(Color.RED);
            }
        }

        LinearLayout LinearLayout_BasketForm = findViewById(R.id.LinearLayout_BasketForm);
        LinearLayout_BasketForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowBasketForm();
            }
        });

        // The adapter must exist before the first request, because the response callback notifies
        // it.
        LoadOrderRecyclerView();
        LoadItemCardex();
    }

    private void ShowBasketForm() {

        final Intent intent = new Intent(getApplicationContext(), OrderItemActivity.class);
        intent.putExtra("ItemGroupCode", "");
        intent.putExtra("ItemGroupName", "");

        startActivity(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on every resume, so basket changes made in OrderItemActivity show when the
        // user returns.
        TextView_SumOrder.setText(Tools.DoubleToString(Tools.GetSumPrice()));


    }

    private void LoadOrderRecyclerView() {
        try {
            // 1. get a reference to recyclerView
            _LinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
            mRecyclerView = findViewById(R.id.item_RecyclerView);
            mRecyclerView.setLayoutManager(_LinearLayoutManager);

            // 3. create an adapter
            _ItemCardexAdapter = new ItemCardexAdapter(CurrentListCardexItem, new ItemCardexAdapter.OnOrderClickListener() {

                @Override
                public void onRowClick(ClassCardexItem _ClassCardexItem) {

                }
            });

            mRecyclerView.setAdapter(_ItemCardexAdapter);

            LoadListinerItemPaging();
        }catch (Exception ex)
        {
            ShowToast("LoadItemHorizontalGalary: "+"\n\n"+ex.getMessage());
        }
    }
    private void LoadListinerItemPaging()
    {
        // Pages are requested as the list nears its end; the listener supplies the next page
        // number.
        scrollListener = new EndlessRecyclerViewScrollListener(_LinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // Paging stops while fewer than 50 rows are loaded in total, e.g. a first reply of
                // 30 rows means no second page is ever requested.
                if(CurrentListCardexItem.size() < 50)
                    return;

                // Stores the listener's page number for the request; LoadItemCardex itself does
                // nothing while an earlier request is still running.
                PageIndex = page;
                LoadItemCardex();

            }
        };

        mRecyclerView.addOnScrollListener(scrollListener);
    }
    /**
     * The page index is sent with every request; it starts at 0 for the first load from Init.
     */
    private  int PageIndex=0;
    /**
     * Set while a request is running, so overlapping scroll events cannot send duplicate requests
     * that would append the same rows twice.
     */
    private boolean IsSyncing = false;
    private void LoadItemCardex()
    {
        try {
            if(!IsSyncing) {
                ShowLoading("در حال دریافت اطلاعات کادرکس کالا ...");
                IsSyncing = true;

                Parameter _Parameter = new Parameter();

                _Parameter.PageIndex = PageIndex;
                _Parameter.UserID = MainActivity.UserID;
                _Parameter.ItemCode = ItemCode;

                new BaseWebService().iClassCardexItem.GetItemCardex_CALL(_Parameter).enqueue(new Callback<ClassCardexItems>() {
                    @Override
                    public void onResponse(Call<ClassCardexItems> call, Response<ClassCardexItems> response) {
                        // Cleared first on both success and failure, so later scrolls can request
                        // again and the popup is always closed.
                        IsSyncing = false;
                        HideLoading();
                        if (response.body() != null && response.body().ListItemCardex != null) {
                            ArrayList<ClassCardexItem> TempListItemCardex = response.body().ListItemCardex;

                            // The balance carries over from the last row already loaded, so page
                            // two continues where page one ended rather than restarting at zero.
                            double PrevRemainItemCardex = 0;
                            if(CurrentListCardexItem.size() == 0)
                                PrevRemainItemCardex = 0;
                            else
                               PrevRemainItemCardex = CurrentListCardexItem.get(CurrentListCardexItem.size()-1).RowRemain;

                            // running stock balance continues from the last loaded row
                            double RowRemain = PrevRemainItemCardex;
                            // Worked example: previous balance 10, then an in row of 5 gives 15
                            // and an out row of 3 gives 12; each row stores the balance after its
                            // own movement.
                            for(ClassCardexItem _ClassCardexItem:TempListItemCardex) {
                                // A value of 1 adds to the balance; every other value subtracts.
                                if (_ClassCardexItem.IsInStock == 1)
                                    RowRemain = RowRemain + _ClassCardexItem.Total;
                                else
                                    RowRemain = RowRemain - _ClassCardexItem.Total;

                                _ClassCardexItem.RowRemain = RowRemain;
                            }

                            // New rows go after the existing ones; the server's order is kept, and
                            // the running balances above depend on that order.
                            CurrentListCardexItem.addAll(TempListItemCardex);

                            // The refresh is posted with runOnUiThread so it touches the
                            // RecyclerView on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _ItemCardexAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // A missing body or row list appends nothing; only a short toast is
                            // shown.
                            ShowToast("Null");
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassCardexItems> call, Throwable t) {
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
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }
    /**
     * Wraps the toast in runOnUiThread so it can be called from callbacks as well as from the main
     * thread.
     */
    private void ShowToast(final String Message)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ItemCardexActivity.this,Message,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * A single popup is created on first use and reused afterwards; later calls only change its
     * message and show it again.
     */
    private PopupWaiting popupWaiting = null;
    private void ShowLoading(String message)
    {
        if(popupWaiting == null) {
            popupWaiting = new PopupWaiting(this,message);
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
        // Does nothing if no request ever showed the popup.
        if(popupWaiting != null) {
            popupWaiting.Close();
        }
    }
}

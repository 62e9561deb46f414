/*
 * Lists the user's past orders from the web service and shows a running total of the basket. Init
 * builds the empty list, hands it to OrderAdapter and only then starts the request, so the adapter
 * exists when the response arrives and appends into that same list. Tapping a row opens
 * OrderItemActivity with that order's ID, while tapping the basket bar opens it with empty
 * item-group extras. The basket sum is recomputed in onResume from
 * MainActivity.BasketClassOrderItem, so it reflects changes made on other screens.
 */
package com.zallenix.eshopapp.OrderItem;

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


public class OrderActivity extends AppCompatActivity {
    private OrderAdapter _OrderAdapter;
    private TextView TextView_SumOrder;
    /**
     * Created in Init and shared with the adapter, which reads rows straight from it.
     */
    private List<ClassOrder> CurrentListOrders;


    /**
     * Never changed in this class, so the request always asks for page 0.
     */
    private int PageIndex = 0;

    /**
     * Blocks a second orders request while one is pending; both callback paths reset it.
     */
    private boolean IsSyncing = false;

    private PopupWaiting popupWaiting = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.content_item_activity);

           Tools.ForceRTLIfSupported(this);




            // Set before Init so the relaxed thread policy is in place before the orders request.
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
        MenuItem Item_menu_Back = menu.findItem(R.id.menu_back);
            Item_menu_Back.setVisible(true);
        Item_menu_Back.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                finish();
                return false;
            }
        });

        // The search entry from the shared menu layout is hidden on this screen.
        MenuItem Item_menu_search = menu.findItem(R.id.menu_search_view);
        Item_menu_search.setVisible(false);

        return true;

    }

    private void Init() {
        // Must come before LoadOrderRecyclerView, which hands this list to the adapter.
        CurrentListOrders = new ArrayList<>();

        TextView_SumOrder = findViewById(R.id.TextView_SumOrder);
        TextView_SumOrder.setTypeface(MainActivity.IranYekanWebBold);


        LinearLayout LinearLayout_BasketForm = findViewById(R.id.LinearLayout_BasketForm);
        LinearLayout_BasketForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowBasketForm();
            }
        });

        // Adapter setup comes before LoadOrder so _OrderAdapter is set when the response calls
        // notifyDataSetChanged.
        LoadOrderRecyclerView();


        LoadOrder();

    }

    private void ShowBasketForm() {
        Intent i = new Intent(getApplicationContext(), OrderItemActivity.class);
        // The basket bar sends empty group code and name, unlike a row tap, which sends OrderID.
        i.putExtra("ItemGroupCode", "");
        i.putExtra("ItemGroupName", "");
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sum of (Price - Discount + Dues + Tax) × Total over the basket. For example, Price 100,
        // Discount 10, Dues 5, Tax 9 and Total 2 give 104 × 2 = 208. An empty basket sums to 0.
        double Price = 0;
        for (ClassOrderItem BasketItem : MainActivity.BasketClassOrderItem) {
            double p = (BasketItem.Price - BasketItem.Discount + BasketItem.Dues + BasketItem.Tax);
            Price += p * BasketItem.Total;
        }
        TextView_SumOrder.setText(Tools.DoubleToString(Price));
    }

    private void LoadOrderRecyclerView(){
        try {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            RecyclerView _RecyclerView = findViewById(R.id.item_RecyclerView);
            _RecyclerView.setLayoutManager(linearLayoutManager);

            _OrderAdapter = new OrderAdapter(this, CurrentListOrders, new OrderAdapter.OnOrderClickListener() {
                @Override
                public void onRowClick(ClassOrder item) {
                    ShowOrderItemForm(item);

                }
            });

            _RecyclerView.setAdapter(_OrderAdapter);

        } catch (Exception ex) {
            ShowToast("LoadItemHorizontalGalary: \n\n" + ex.getMessage());
        }
    }


    private void ShowOrderItemForm(ClassOrder Item){
        Intent i = new Intent(getApplicationContext(), OrderItemActivity.class);
        i.putExtra("OrderID", Item.OrderID);
        startActivity(i);
    }


    private void LoadOrder() {
        try {
            if(! IsSyncing) {
                ShowLoading("در حال دریافت اطلاعات سوابق خرید ...");
                IsSyncing = true;
                Parameter parameter = new Parameter();
                parameter.PageIndex = PageIndex;
                parameter.UserID = MainActivity.UserID;

                BaseWebService baseWebService = new BaseWebService();
                Call<ClassOrders> _Call = baseWebService.iClassOrders.GetOrders_CALL(parameter);
                _Call.enqueue(new Callback<ClassOrders>() {
                    @Override
                    public void onResponse(Call<ClassOrders> call, Response<ClassOrders> response) {
                        if (response.body() == null) {
                            // A missing body goes through onFailure, which clears IsSyncing and
                            // hides the popup.
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }

                        IsSyncing = false;
                        HideLoading();
                        // Orders are appended rather than replacing earlier rows; LoadOrder is
                        // called only from Init, so each screen instance loads once.
                        if (response.body().ListOrers != null) {
                            CurrentListOrders.addAll(response.body().ListOrers);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _OrderAdapter.notifyDataSetChanged();
                                }
                            });

                        } else {
                            // A body without an order list shows a short notice and leaves the
                            // rows unchanged.
                            ShowToast("Null");
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassOrders> call, Throwable t) {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast("Throwable : " + t.getMessage());
                    }
                });

            }

        }
        catch (Exception ex)
        {
            ShowToast("Error: " + ex.getMessage());
        }
    }


    // Allows network calls on the main thread
    public void Permission() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Posts to the UI thread, so callbacks and catch blocks can call it alike.
     */
    private void ShowToast(final String value) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(OrderActivity.this, value, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void ShowLoading(String Message) {
        if (popupWaiting == null) {
            popupWaiting = new PopupWaiting(OrderActivity.this, Message);
            popupWaiting.Show();
        } else {
            popupWaiting.SetMessage(Message);
            popupWaiting.Show();
        }
    }

    private void HideLoading() {
        if (popupWaiting != null) {
            popupWaiting.Close();
        }
    }


}

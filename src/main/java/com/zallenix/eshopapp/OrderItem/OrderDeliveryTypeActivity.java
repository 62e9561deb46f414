/*
 * Lets the user pick a delivery method for the current order and shows the order total beside the
 * chosen delivery's cost. The methods are fetched from a web service into a single-column list.
 * The chosen delivery's id, address flag, title and cost live in public static fields, so they are
 * shared by every instance and outlast this screen. onCreate must set the layout and run Init
 * before LoadDeliveryList, because the click handler and the response callback both use views that
 * Init looks up. Depending on the choice and on MainActivity's date and time flags, the next step
 * is the address screen, the date/time screen or an online payment dialog.
 */
package com.zallenix.eshopapp.OrderItem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.App;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;
import com.zallenix.eshopapp.WebService.BaseWebService;
import com.zallenix.eshopapp.WebService.Parameter;
import com.zallenix.eshopapp.WebService.Transaction;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDeliveryTypeActivity extends AppCompatActivity {


    /***************** Variable **************************/
    public static int DeliveryID = 0;
    /**
     * Starts true, so the address path is shown before the list arrives. False swaps the address
     * button for the online pay button.
     */
    public static boolean DeliveryISAddress = true;
    /**
     * Passed to the adapter once and then refilled in place by LoadDelivery, so
     * notifyDataSetChanged refers to the list the adapter was given.
     */
    private List<ClassDelivery> CurrentListDelivery = new ArrayList<>();
    private DeliveryAdapter _DeliveryAdapter;
    public static String DeliveryTitle = "", DeliveryMessage = "";
    private RelativeLayout RelativeLayout_SumCost;
    private TextView TextView_SumOrder, TextView_SumOrder_Title;
    private TextView TextView_SumCost, TextView_SumCost_Title;
    /**
     * Holds only the chosen delivery's cost, not the order total. TextView_SumCost shows it.
     */
    public static double SumCost = 0;
    private Button Button_DeliveryDateTime;

    /***************** End Variable **********************/

    private boolean IsSyncing = false;


    /***************** Override **************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup becomes a toast instead of a crash. The steps after the
        // failing one are skipped; for example, if Init throws, no list is loaded.
        try {

            setContentView(R.layout.content_delivery_type_activity);
            Tools.ForceRTLIfSupported(this);
            // Relaxes the StrictMode thread policy before anything else runs on this thread.
            Permission();
            Init();
            App.AddForm(this);
            LoadDeliveryList();

        } catch (Exception ex) {

            ShowToast("Error: " + ex.getMessage());

        }
    }

    /***************** END Override **********************/


    /***************** Init **********************/

    private void Init() {

        /***** Title *******/
        TextView txtTitle = findViewById(R.id.TextView_Title);
        txtTitle.setTypeface(MainActivity.IRANSansMobile);
        /****** End Title *******/

        /***** Button *******/
        TextView txtTitle_OrderDeliveryType = findViewById(R.id.TextView_DeliveryType_Title);
        txtTitle_OrderDeliveryType.setTypeface(MainActivity.IRANSansMobile);

        Button btn_OrderDeliveryAddress = findViewById(R.id.Button_Delivery_OrderAddress);
        btn_OrderDeliveryAddress.setTypeface(MainActivity.IRANSansMobile);
        btn_OrderDeliveryAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GoToOrderDeliveryAddress();

            }
        });

        Button btn_OnlinePay = findViewById(R.id.Button_OnlinePay);
        btn_OnlinePay.setTypeface(MainActivity.IRANSansMobile);
        btn_OnlinePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OnlinePay();

            }
        });

        Button_DeliveryDateTime = findViewById(R.id.Button_DeliveryDateTime);
        Button_DeliveryDateTime.setTypeface(MainActivity.IRANSansMobile);
        Button_DeliveryDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GoToOrderDeliveryDateTime();

            }
        });

        ImageView ImageView_back = findViewById(R.id.ImageView_back);

        ImageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDeliveryTypeActivity.this.finish();
            }
        });

        // The address button and online pay are mutually exclusive, chosen by DeliveryISAddress,
        // here and again once a delivery is loaded or picked.
        ShowNextStepButtons();
        // The date/time button starts hidden and appears only when MainActivity allows a date or a
        // time on orders. It then replaces the address button, which ShowNextStepButtons also
        // keeps hidden in that case.
        Button_DeliveryDateTime.setVisibility(View.GONE);

        if (MainActivity.AllowAddDateOrder || MainActivity.AllowAddTimeOrder) {

            Button_DeliveryDateTime.setVisibility(View.VISIBLE);
            btn_OrderDeliveryAddress.setVisibility(View.GONE);

        }

        /***** End Button *******/

        /***** Calc SumCost *******/

        TextView_SumOrder = findViewById(R.id.TextView_SumOrder);
        TextView_SumOrder.setTypeface(MainActivity.IranYekanWebBold);
        TextView_SumOrder_Title = findViewById(R.id.TextView_SumOrder_Title);
        TextView_SumOrder_Title.setTypeface(MainActivity.IRANSansMobile);

        TextView_SumCost = findViewById(R.id.TextView_SumCost);
        TextView_SumCost.setTypeface(MainActivity.IranYekanWebBold);
        TextView_SumCost_Title = findViewById(R.id.TextView_SumCost_Title);
        TextView_SumCost_Title.setTypeface(MainActivity.IRANSansMobile);

        RelativeLayout_SumCost = findViewById(R.id.RelativeLayout_SumCost);


        /***** End Calc SumCost *******/

        CalcSumOrder();
    }

    /**
     * Opens the payment flow through Transaction.SaveDialog, with this activity as the context and
     * the two numbers passed as they stand.
     */
    private void OnlinePay() {

        Transaction transaction = new Transaction();
        transaction.SaveDialog(this, 2, 10);

    }

    /***************** END Init **************************/

    /***************** Event ********************/

    private void GoToOrderDeliveryAddress() {

        // No extras are added; the selection exists only in this class's static fields.
        Intent intent = new Intent(getApplicationContext(), OrderDeliveryAddressActivity.class);
        startActivity(intent);
    }

    private void LoadDeliveryList() {//Load Order Delivery

        try {

            RecyclerView _RecyclerView = findViewById(R.id.Delivery_RecyclerView);
            _RecyclerView.setLayoutManager(new GridLayoutManager(this, 1));

            // The adapter is assigned inside this expression so that the click listener, which
            // runs later, can call notifyDataSetChanged on it.
            _RecyclerView.setAdapter(_DeliveryAdapter = new DeliveryAdapter(CurrentListDelivery, new DeliveryAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(ClassDelivery item) {


                    // A click copies the item into the static selection and refreshes button
                    // visibility and the list, so the adapter can redraw the rows. It then shows
                    // the item's cost.
                    DeliveryID = item.DeliveryID;
                    DeliveryISAddress = item.ISAddress;
                    DeliveryTitle = item.DeliveryTitle;
                    ShowNextStepButtons();
                    _DeliveryAdapter.notifyDataSetChanged();
                    /***** Load Calc Cost *****/

                    SumCost = item.Cost;
                    TextView_SumCost.setText(Tools.DoubleToString(item.Cost));
                    // The panel is made visible only for a nonzero cost. With a cost of 0 its
                    // visibility is left as it was.
                    if (SumCost != 0)
                        RelativeLayout_SumCost.setVisibility(View.VISIBLE);

                    /***** End Load Calc Cost *****/

                    CalcSumOrder();

                }
            }));

            // The list and adapter must exist before the fetch, because the response fills the
            // list the adapter shows.
            LoadDelivery();

        } catch (Exception ex) {
            ShowToast("LoadItemGroupHorizontalGalary: \n\n" + ex.getMessage());
        }


    }

    private void LoadDelivery() {
        try {

            // IsSyncing stops a second request while one is in flight. Both handlers clear it.
            if (!IsSyncing) {
                IsSyncing = true;
                ShowLoading();

                Parameter _Parameter = new Parameter();

                // Requests only the first page, for the current user.
                _Parameter.PageIndex = 0;
                _Parameter.UserID = MainActivity.UserID;

                BaseWebService _BaseWebService = new BaseWebService();

                Call<ClassDeliveries> _Call = _BaseWebService.iClassDelivery.GetDelivery_CALL(_Parameter);
                _Call.enqueue(new Callback<ClassDeliveries>() {

                    @Override
                    public void onResponse(Call<ClassDeliveries> call, Response<ClassDeliveries> response) {

                        IsSyncing = false;
                        HideLoading();

                        // A null body or a null list shows a toast and keeps the old list.
                        if (response.body() != null && response.body().ListDeliveries != null) {

                            CurrentListDelivery.clear();
                            CurrentListDelivery.addAll(response.body().ListDeliveries);
                            // This sets the default selection. For example, with [A cost 5000, B
                            // cost 0] and DeliveryID 0, A is chosen and SumCost becomes 5000. If
                            // DeliveryID already holds B's id from an earlier visit, B stays
                            // chosen and SumCost keeps its earlier value.
                            if (DeliveryID == 0 && CurrentListDelivery.size() > 0) {
                                DeliveryID = CurrentListDelivery.get(0).DeliveryID;
                                DeliveryISAddress = CurrentListDelivery.get(0).ISAddress;
                                DeliveryTitle = CurrentListDelivery.get(0).DeliveryTitle;
                                SumCost = CurrentListDelivery.get(0).Cost;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _DeliveryAdapter.notifyDataSetChanged();
                                    ShowNextStepButtons();
                                    // Enabled once a list arrives; its visibility is still the one
                                    // Init set.
                                    Button_DeliveryDateTime.setEnabled(true);
                                    // Updates the cost text but, unlike the click handler, does
                                    // not change RelativeLayout_SumCost's visibility.
                                    TextView_SumCost.setText(Tools.DoubleToString(SumCost));
                                    CalcSumOrder();
                                }
                            });
                        } else {
                            ShowToast(getString(R.string.item_groups_is_null));
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassDeliveries> call, Throwable t) {
                        IsSyncing = false;
                        HideLoading();
                        // On a network failure the list stays as it was. Because IsSyncing is
                        // cleared, a later call can retry.
                        ShowToast(getString(R.string.disconnected));
                    }
                });

            }

        } catch (Exception ex) {

            // Errors thrown while building or enqueueing the request show the same disconnected
            // message as a network failure.
            ShowToast(getString(R.string.disconnected));
        }
    }

    /***************** END Event **********************/

    private void ShowNextStepButtons() {
        // The address button needs an address-type delivery and neither the date nor the time
        // option. Online pay shows for any non-address delivery whatever the flags are. For
        // example, with DeliveryISAddress false and AllowAddDateOrder true, address is hidden,
        // online pay is visible, and the date/time button stays visible from Init.
        findViewById(R.id.Button_Delivery_OrderAddress).setVisibility(DeliveryISAddress && !MainActivity.AllowAddDateOrder && !MainActivity.AllowAddTimeOrder ? View.VISIBLE : View.GONE);
        findViewById(R.id.Button_OnlinePay).setVisibility(DeliveryISAddress ? View.GONE : View.VISIBLE);
    }

    /**
     * The progress overlay is looked up on each call, so ShowLoading and HideLoading need the
     * content view already set.
     */
    private void ShowLoading() {
        RelativeLayout _RelativeLayoutProgressBar = findViewById(R.id.ProgressBar_RelativeLayout);
        _RelativeLayoutProgressBar.setVisibility(View.VISIBLE);
    }

    private void HideLoading() {

        RelativeLayout _RelativeLayoutProgressBar = findViewById(R.id.ProgressBar_RelativeLayout);
        _RelativeLayoutProgressBar.setVisibility(View.GONE);
    }

    /***************** Method ********************/

    private void GoToOrderDeliveryDateTime() {

        Intent OrderDeliveryDate = new Intent(getApplicationContext(), OrderDeliveryDateTimeActivity.class);
        startActivity(OrderDeliveryDate);
    }

    private void CalcSumOrder() {

        try {

            // The order total comes only from Tools.GetSumPrice; SumCost is not added to it. Any
            // exception is swallowed and the previous text stays, including the null-view case if
            // this runs before Init has found TextView_SumOrder.
            TextView_SumOrder.setText(Tools.DoubleToString(Tools.GetSumPrice()));

        } catch (Exception ex) {

        }

    }

    /***************** End Method *****************/

    /***************** Custom Method ********************/

    public void Permission() {
        // permitAll allows disk and network work on the calling thread, here the main thread. The
        // policy applies to that whole thread, not just this activity.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /***************** End Custom Method ********************/

    /***************** Show Message ********************/

    private void ShowToast(final String message) {

        // Posted through runOnUiThread, so ShowToast can be called from callbacks or catch blocks
        // on any thread.
        final Context context = this;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /***************** End Show Message ********************/


}

/*
 * Shows the delivery address for the order being placed and starts payment. onCreate sets the
 * layout and reads the user ID from the saved config. Init then wires the buttons, shows the cart
 * total and fetches the user's addresses from the web service. The response narrows the list to
 * the one selected address, kept in the static SelectedOtherUserAddress, and copies its Cost1 into
 * OrderDeliveryTypeActivity.SumCost, which the cost row then displays. IsSyncing lets only one
 * address request run at a time, and onResume repeats the request so edits made on the address or
 * profile screens appear on return.
 */
package com.zallenix.eshopapp.OrderItem;

import android.app.Activity;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.AccountDetail.EditAccountDetailForm;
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

public class OrderDeliveryAddressActivity extends AppCompatActivity {

    /**
     * Handed to the adapter by reference and cleared and refilled in place, so
     * notifyDataSetChanged is enough to redraw the list.
     */
    private List<ClassOtherUserAddress> CurrentListOtherUserAddress = new ArrayList<>();
    /**
     * Static, so the choice survives this activity being recreated and each new instance reads it.
     * Null means nothing has been chosen yet, and the load then picks the address with ID 0.
     */
    public static ClassOtherUserAddress SelectedOtherUserAddress;
    /**
     * Set only after onCreate finishes without an exception, so onResume never loads into a
     * half-built screen.
     */
    private boolean FormLoaded = false;
    private TextView TextView_SumOrder, TextView_SumOrder_Title, TextView_SumCost, TextView_SumCost_Title;
    Button Button_OnlinePay;
    private RelativeLayout RelativeLayout_SumCost;
    private Transaction _Transaction = null;
    private OtherUserAddressAdapter _OtherUserAddressAdapter;
    /**
     * Stays 0 in this class, so only the first page of addresses is ever requested.
     */
    private int PageIndex = 0;
    /**
     * True while an address request is pending; both onResponse and onFailure reset it.
     */
    private boolean IsSyncing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.content_delivery_address_activity);
            Tools.ForceRTLIfSupported(this);
            Permission();
            // The user ID is stored on MainActivity before Init, because the request built in
            // LoadOtherUserAddress reads it from there.
            MainActivity.UserID = Tools.GetConfigSetting(this).UserID;
            // Must exist before Init, because Init's load calls ShowLoading on it.
            _Transaction = new Transaction();
            Init();
            App.AddForm(this);
            FormLoaded = true;
        } catch (final Exception e) {
            ShowToast(OrderDeliveryAddressActivity.this, "Error: " + e.getMessage());
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // onResume also runs right after the first onCreate; if the request started in Init is
            // still pending, IsSyncing makes this call return at once.
            if (FormLoaded)
                LoadOtherUserAddress();
        } catch (Exception ignored) {
        }
    }

    private void Init() {
        ((TextView) findViewById(R.id.TextView_Title)).setTypeface(MainActivity.IRANSansMobile);

        Button_OnlinePay = findViewById(R.id.Button_OnlinePay);
        Button_OnlinePay.setTypeface(MainActivity.IRANSansMobile);
        Button_OnlinePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlinePay();
            }
        });

        ((ImageView) findViewById(R.id.ImageView_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final Button Button_NewOtherUserAddress = findViewById(R.id.Button_NewOtherUserAddress);
        Button_NewOtherUserAddress.setTypeface(MainActivity.IRANSansMobile);
        Button_NewOtherUserAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowListOtherUserAddress();
            }
        });

        TextView_SumOrder = findViewById(R.id.TextView_SumOrder);
        TextView_SumOrder.setTypeface(MainActivity.IranYekanWebBold);

        TextView_SumOrder_Title = findViewById(R.id.TextView_SumOrder_Title);
        TextView_SumOrder_Title.setTypeface(MainActivity.IRANSansMobile);

        TextView_SumCost = findViewById(R.id.TextView_SumCost);
        TextView_SumCost.setTypeface(MainActivity.IranYekanWebBold);

        TextView_SumCost_Title = findViewById(R.id.TextView_SumCost_Title);
        TextView_SumCost_Title.setTypeface(MainActivity.IRANSansMobile);

        RelativeLayout_SumCost = findViewById(R.id.RelativeLayout_SumCost);

        CalcSumOrder();

        LoadOtherUserAddressList();
        // LoadOtherUserAddressList has already started a load, so this direct call returns at once
        // through IsSyncing while that request is pending.
        LoadOtherUserAddress();

    }

    private void ShowListOtherUserAddress() {
        Intent intent = new Intent(getApplicationContext(), ListOtherUserAddressActivity.class);
        startActivity(intent);
    }

    /**
     * Chooses a payment path from the server configuration held on MainActivity and hands it to
     * Transaction.SaveDialog. When SettingLevelApproved is set, it passes 0 and 1 and shows no
     * choice. Otherwise, when both online payment and pay in place are allowed, a popup lets the
     * user pick. When they are not both allowed, 1 is passed if online payment is on and 2 if not,
     * so with both flags off the pay-in-place value 2 is used.
     */
    private void OnlinePay() {
        try {
            if (MainActivity.Configiguration.SettingLevelApproved)
                _Transaction.SaveDialog(this, 0, 1);
            else {
                if (MainActivity.Configiguration.SettingPayOrderOnline && MainActivity.Configiguration.AllowPayInPlace) {
                    PopupSelectTypePay popupSelectTypePay = new PopupSelectTypePay(this, true, MainActivity.Configiguration.AllowPayInPlace, MainActivity.Configiguration.SettingPayOrderCradNumber, MainActivity.Configiguration.SettingPayOrderAccountNumber);
                    popupSelectTypePay.SetOnChangeTypePay(new PopupSelectTypePay.OnChangeTypePayListener() {
                        @Override
                        public void OnChangeTypePay(String pm) {
                            // The popup reports its choice as a string; any value other than these
                            // two saves nothing.
                            if (pm.equals("PayOrderOnline")) {
                                _Transaction.SaveDialog(OrderDeliveryAddressActivity.this, 1, 10);
                            }
                            if (pm.equals("PayInPlace")) {
                                _Transaction.SaveDialog(OrderDeliveryAddressActivity.this, 2, 10);
                            }
                        }
                    });
                    popupSelectTypePay.Show();
                } else {
                    _Transaction.SaveDialog(this, MainActivity.Configiguration.SettingPayOrderOnline ? 1 : 2, 10);

                }
            }
        } catch (Exception ex) {
            // Errors from any of the paths are shown as a long toast and the screen stays open.
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Expects SelectedOtherUserAddress to be set already by the caller. Address ID 0 opens the
     * account detail form; any other ID opens the address editor, with the Edit extra only when
     * typeSelect is Edit.
     */
    private void ShowNewOtherUserAddress(OtherUserAddressAdapter.TypeSelect typeSelect) {
        if (SelectedOtherUserAddress.OtherUserAddressID == 0) {
            Intent intent = new Intent(getApplicationContext(), EditAccountDetailForm.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), AddOtherUserAddressActivity.class);
            if (typeSelect != null && typeSelect == OtherUserAddressAdapter.TypeSelect.Edit)
                intent.putExtra("Mode", "Edit");
            startActivity(intent);
        }
    }

    /**
     * Binds the adapter to CurrentListOtherUserAddress and routes item taps. A tap stores the item
     * as the selection and copies its Cost1 into SumCost even when it is 0, unlike the load, which
     * skips zero costs. Only Edit leads to another screen.
     */
    private void LoadOtherUserAddressList() {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            RecyclerView recyclerView = findViewById(R.id.RecyclerView_OtherUserAddress);
            recyclerView.setLayoutManager(linearLayoutManager);
            _OtherUserAddressAdapter = new OtherUserAddressAdapter(CurrentListOtherUserAddress);
            _OtherUserAddressAdapter.SetItemClickListener(new OtherUserAddressAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ClassOtherUserAddress item, OtherUserAddressAdapter.TypeSelect typeSelect) {
                    SelectedOtherUserAddress = item;
                    OrderDeliveryTypeActivity.SumCost = SelectedOtherUserAddress.Cost1;
                    _OtherUserAddressAdapter.notifyDataSetChanged();
                    if (typeSelect == OtherUserAddressAdapter.TypeSelect.Delete) {

                    } else if (typeSelect == OtherUserAddressAdapter.TypeSelect.Edit) {
                        ShowNewOtherUserAddress(typeSelect);
                    } else if (typeSelect == OtherUserAddressAdapter.TypeSelect.Select) {
                    }
                }
            });
            recyclerView.setAdapter(_OtherUserAddressAdapter);
            LoadOtherUserAddress();
        } catch (Exception ignored) {
        }

    }

    /**
     * Fetches the user's addresses asynchronously through Retrofit, with the Transaction loading
     * dialog open until the callback finishes.
     */
    private void LoadOtherUserAddress() {
        try {

            // Blocks overlapping requests from Init and onResume.
            if (IsSyncing)
                return;

            IsSyncing = true;
            _Transaction.ShowLoading(this, "دریافت اطلاعات آدرس تحویل ...");

            Parameter _parameter = new Parameter();
            _parameter.PageIndex = PageIndex;
            _parameter.UserID = MainActivity.UserID;

            Call<ClassOtherUserAddresses> _call = new BaseWebService().iClassOtherUserAddress.GetOtherUserAddress_CALL(_parameter);
            _call.enqueue(new Callback<ClassOtherUserAddresses>() {
                @Override
                public void onResponse(Call<ClassOtherUserAddresses> call, Response<ClassOtherUserAddresses> response) {
                    // A null body, as with an HTTP error status, goes through onFailure so that
                    // IsSyncing is reset and the loading dialog closed on this path too.
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.message()));
                        return;
                    }

                    IsSyncing = false;

                    _Transaction.HideLoading();

                    // A missing or empty list sends the user to the profile form, on the
                    // assumption that no address exists yet.
                    if (response.body().ListOtherUserAddress != null && response.body().ListOtherUserAddress.size() != 0) {
                        CurrentListOtherUserAddress.clear();
                        // Only the selected address (or the default one, ID 0, when none is selected) is shown
                        for (ClassOtherUserAddress otherUserAddress : response.body().ListOtherUserAddress) {
                            if ((SelectedOtherUserAddress == null && otherUserAddress.OtherUserAddressID == 0) || (SelectedOtherUserAddress != null && otherUserAddress.OtherUserAddressID == SelectedOtherUserAddress.OtherUserAddressID)) {
                                // Replaces the stored selection with the fresh server copy, so
                                // later reads see the current Cost1. Example: with ID 5 selected
                                // and a response holding IDs 0, 5 and 7, only ID 5 stays in the
                                // list.
                                SelectedOtherUserAddress = otherUserAddress;
                                // A zero cost leaves the SumCost from the previous step unchanged.
                                if (SelectedOtherUserAddress.Cost1 != 0)
                                    OrderDeliveryTypeActivity.SumCost = SelectedOtherUserAddress.Cost1;

                                CurrentListOtherUserAddress.add(otherUserAddress);
                            }

                        }
                        // runOnUiThread keeps the view updates on the main thread whichever thread
                        // the callback runs on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Button_OnlinePay.setEnabled(true);
                                _OtherUserAddressAdapter.notifyDataSetChanged();
                                // The cost row stays hidden when SumCost is 0 or delivery is not
                                // to an address.
                                if (OrderDeliveryTypeActivity.SumCost != 0 && OrderDeliveryTypeActivity.DeliveryISAddress) {
                                    TextView_SumCost.setText(Tools.DoubleToString(OrderDeliveryTypeActivity.SumCost));
                                    RelativeLayout_SumCost.setVisibility(View.VISIBLE);
                                }
                            }
                        });


                    } else {
                        GoToProfile();
                    }
                }


                @Override
                public void onFailure(Call<ClassOtherUserAddresses> call, Throwable t) {
                    IsSyncing = false;
                    _Transaction.HideLoading();
                    ShowToast(OrderDeliveryAddressActivity.this, getString(R.string.disconnected));
                }
            });

        } catch (Exception e) {
            ShowToast(OrderDeliveryAddressActivity.this, e.getMessage() + "\n" + getString(R.string.disconnected));
        }

    }

    /**
     * Uses request code 1. When the user comes back, onResume reloads the addresses, so a profile
     * filled in there shows up.
     */
    private void GoToProfile() {
        Intent intent = new Intent(getApplicationContext(), EditAccountDetailForm.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Shows the cart total from Tools.GetSumPrice, formatted by Tools.DoubleToString; a failure is
     * reported in a toast labelled CalcSumOrder.
     */
    private void CalcSumOrder() {
        try {
            TextView_SumOrder.setText(Tools.DoubleToString(Tools.GetSumPrice()));

        } catch (Exception e) {
            ShowToast(OrderDeliveryAddressActivity.this, "CalcSumOrder\n" + e.getMessage());
        }
    }

    // Lifts StrictMode restrictions on the main thread
    public void Permission() {
        try {
            // Runs in onCreate before any view is set up or any request is built.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Exception ignored) {

        }
    }

    /**
     * Posts the toast to the given activity's UI thread so network callbacks and catch blocks can
     * call it.
     */
    private void ShowToast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}

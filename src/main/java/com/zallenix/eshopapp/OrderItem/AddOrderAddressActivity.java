/*
 * Drives a three-step checkout screen: a delivery-type panel, a delivery date-time panel and an
 * address panel, switched by LoadLevel1, LoadLevel2 and LoadLevel3. Opening the third step fetches
 * the user's account details. These pre-fill the address fields and, when full addresses are
 * allowed, start a chain of server calls from states to cities to zones that fills three spinners
 * and preselects the account's saved values. All five requests share the IsSyncing flag, so at
 * most one is pending and a call made meanwhile does nothing. Save copies the form into the static
 * _ClassOrderAddress, asks for confirmation and sends it with the basket.
 */
package com.zallenix.eshopapp.OrderItem;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.zallenix.eshopapp.AccountDetail.ClassAccountDetail;
import com.zallenix.eshopapp.AccountDetail.ClassAccountDetails;
import com.zallenix.eshopapp.AccountDetail.ClassCities;
import com.zallenix.eshopapp.AccountDetail.ClassCity;
import com.zallenix.eshopapp.AccountDetail.ClassState;
import com.zallenix.eshopapp.AccountDetail.ClassStates;
import com.zallenix.eshopapp.AccountDetail.ClassZone;
import com.zallenix.eshopapp.AccountDetail.ClassZones;
import com.zallenix.eshopapp.AccountDetail.SpinnerAdapterCity;
import com.zallenix.eshopapp.AccountDetail.SpinnerAdapterState;
import com.zallenix.eshopapp.AccountDetail.SpinnerAdapterZone;
import com.zallenix.eshopapp.App;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.PopupWaiting;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;
import com.zallenix.eshopapp.WebService.BaseWebService;
import com.zallenix.eshopapp.WebService.ClassResult;
import com.zallenix.eshopapp.WebService.Parameter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddOrderAddressActivity extends AppCompatActivity
{
    /**
     * Step indicator circles; the level methods give exactly one of them back_circle_selected to
     * mark the step whose panel is visible.
     */
    private TextView  TextView_Level_1,TextView_Level_2,TextView_Level_3;
    /**
     * Input fields for the address form; SetParameterAccountDetail fills the first five from the
     * fetched account, and Save reads Phone, Address, Postcode and DeliveryMessage back out.
     */
    private EditText TextView_FullName,  TextView_Phone,  TextView_Mobile,  TextView_Address,  TextView_Postcode,  TextView_DeliveryMessage;
    /**
     * Public static holder of the address last built by Save; each Save replaces it with a new
     * object, and SaveOrder sends whatever it holds at that moment.
     */
    public static ClassOrderAddress _ClassOrderAddress;

    private Spinner Spinner_State, Spinner_City, Spinner_Zone;
    private SpinnerAdapterState _SpinnerAdapterState;
    private SpinnerAdapterCity _SpinnerAdapterCity;
    private SpinnerAdapterZone _SpinnerAdapterZone;
    /**
     * The three lists are owned by their spinner adapters; the load callbacks clear and refill
     * them in place and then call notifyDataSetChanged, so the adapters keep the same list objects
     * throughout.
     */
    private ArrayList<ClassState> ListState = new ArrayList<ClassState>();
    private ArrayList<ClassCity> ListCity = new ArrayList<ClassCity>();
    private ArrayList<ClassZone> ListZone = new ArrayList<ClassZone>();
    private ArrayList<ClassDelivery> ListDelivery = new ArrayList<ClassDelivery>();
    /**
     * Current selections, written both by the spinner listeners and by the load callbacks; 0
     * stands for nothing chosen, and CityID falls back to 0 when a city list comes back empty.
     */
    private int StateID = 0,CityID=0,DeliveryID=0;
    /**
     * Holds the TownshipID of the chosen zone rather than a list position; 0 means no zone, which
     * makes Save use CityID as the township.
     */
    private long ZoneID = 0;
    private Spinner Spinner_Delivery;
    private SpinnerAdapterDelivery _SpinnerAdapterDelivery;
    private boolean IsLoading = false;
    /**
     * Stays null until an account fetch succeeds; LoadLevel3 tests it to decide whether to fetch,
     * and the state, city and zone callbacks compare their items against its saved IDs.
     */
    private ClassAccountDetail AccountDetail = null;
    /**
     * Set just before each request is enqueued and cleared on every response or failure path; a
     * null body is routed through onFailure, so the flag is cleared there too and later calls are
     * not blocked.
     */
    private boolean IsSyncing = false;
    /**
     * Both dialogs are kept in fields so their own button listeners and the save callback can
     * reach them to dismiss them.
     */
    private ProgressDialog SaveDialog;
    private AlertDialog ConfirmSaveDialog;
    /**
     * Created on the first ShowLoading and then reused, so consecutive loading stages update one
     * popup instead of stacking new ones.
     */
    private PopupWaiting popupWaiting=null;
     @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before Init looks up views, and Init must run before LoadLevel1,
        // which uses the step circle fields; any exception in this sequence ends up as a toast
        // rather than a crash.
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.layout_add_order_address);
            Tools.ForceRTLIfSupported(this);
            // Relaxes the thread policy before any other setup runs.
            Permission();
            Init();
            // The screen always opens on the delivery-type step.
            LoadLevel1();
            App.AddForm(this);
        } catch (Exception e) {
            ShowToast("Error: " + e.getMessage());
        }
    }
    /**
     * Looks up views, applies the shared typefaces from MainActivity and wires every button and
     * spinner; it loads no data itself.
     */
    private void Init()
    {
        TextView_Level_1= findViewById(R.id.TextView_Level_1);
        TextView_Level_2= findViewById(R.id.TextView_Level_2);
        TextView_Level_3= findViewById(R.id.TextView_Level_3);
        TextView_Level_1.setTypeface( MainActivity.IranYekanWebBold);
        TextView_Level_2.setTypeface( MainActivity.IranYekanWebBold);
        TextView_Level_3.setTypeface( MainActivity.IranYekanWebBold);
        ((TextView)findViewById(R.id.TextView_Title)).setTypeface( MainActivity.IRANSansMobile);

        TextView_FullName = findViewById(R.id.TextView_FullName);
        TextView_Phone = findViewById(R.id.TextView_Phone);
        TextView_Mobile = findViewById(R.id.TextView_Mobile);
        TextView_Address = findViewById(R.id.TextView_Address);
        TextView_Postcode = findViewById(R.id.TextView_Postcode);
        TextView_DeliveryMessage = findViewById(R.id.TextView_DeliveryMessage);

        TextView_FullName.setTypeface( MainActivity.IRANSansMobile);
        TextView_Phone.setTypeface( MainActivity.IranYekanWebBold);
        TextView_Mobile.setTypeface( MainActivity.IranYekanWebBold);
        TextView_Address.setTypeface( MainActivity.IRANSansMobile);
        TextView_Postcode.setTypeface( MainActivity.IranYekanWebBold);
        TextView_DeliveryMessage.setTypeface( MainActivity.IRANSansMobile);

        ((ImageView)findViewById(R.id.ImageView_Save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Saving is started only from this image button; the forward button on the address
                // step has an empty handler.
                Save();
            }
        });
        ((ImageView)findViewById(R.id.ImageView_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Spinner_State = findViewById(R.id.Spinner_State);
        Spinner_City = findViewById(R.id.Spinner_City);
        Spinner_Zone = findViewById(R.id.Spinner_Zone);

        // Each adapter is given the field list itself, so later clear and addAll calls on that
        // list are what the spinner displays.
        _SpinnerAdapterState = new SpinnerAdapterState(this, ListState);
        Spinner_State.setAdapter(_SpinnerAdapterState);
        Spinner_State
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Picking a state stores its ID and requests its cities; if another
                        // request is still pending, LoadCity's guard drops this one.
                        StateID = ListState.get(position).StateID;
                        LoadCity();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        _SpinnerAdapterCity = new SpinnerAdapterCity(this, ListCity);
        Spinner_City.setAdapter(_SpinnerAdapterCity);
        Spinner_City
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Picking a city stores its ID and requests its zones, again subject to
                        // the IsSyncing guard.
                        CityID = ListCity.get(position).CityID;
                        LoadZone();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        _SpinnerAdapterZone = new SpinnerAdapterZone(this, ListZone);
        Spinner_Zone.setAdapter(_SpinnerAdapterZone);
        Spinner_Zone
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // A zone choice only records its TownshipID; nothing further is loaded
                        // from it.
                        ZoneID = ListZone.get(position).TownshipID;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        ((TextView)findViewById(R.id.TextView_DeliveryType_Title)).setTypeface( MainActivity.IRANSansMobile);
        ((TextView)findViewById(R.id.TextView_DeliveryDateTime_Title)).setTypeface( MainActivity.IRANSansMobile);

        ((Button)findViewById(R.id.Button_Delivery_InStore)).setTypeface( MainActivity.IRANSansMobile);
        ((Button)findViewById(R.id.Button_Delivery_Peyk)).setTypeface( MainActivity.IRANSansMobile);

        ((Button)findViewById(R.id.Button_Delivery_InStore)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Both delivery-type buttons lead to step two through the same call.
                LoadLevel2();
            }
        });
        ((Button)findViewById(R.id.Button_Delivery_Peyk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadLevel2();
            }
        });


        ((Button)findViewById(R.id.Button_DeliveryDateTime_Back)).setTypeface( MainActivity.IRANSansMobile);
        ((Button)findViewById(R.id.Button_DeliveryDateTime_Forward)).setTypeface( MainActivity.IRANSansMobile);
        ((Button)findViewById(R.id.Button_DeliveryDateTime_Back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Back from the date-time step to the delivery-type step.
                LoadLevel1();
            }
        });
        ((Button)findViewById(R.id.Button_DeliveryDateTime_Forward)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward to the address step, which also triggers the account fetch while
                // AccountDetail is still null.
                LoadLevel3();
            }
        });
        ((Button)findViewById(R.id.Button_DeliveryOrderAddress_Back)).setTypeface( MainActivity.IRANSansMobile);
        ((Button)findViewById(R.id.Button_DeliveryOrderAddress_Forward)).setTypeface( MainActivity.IRANSansMobile);
        ((Button)findViewById(R.id.Button_DeliveryOrderAddress_Back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Back from the address step to the date-time step.
                LoadLevel2();
            }
        });
        ((Button)findViewById(R.id.Button_DeliveryOrderAddress_Forward)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The state and city rows and the postcode field are made visible only under this flag,
        // the same flag that decides whether the account fetch goes on to load states.
        if(MainActivity.AllowAddFullAddress)
        {
            ((LinearLayout) findViewById(R.id.LinearLayout_State)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.LinearLayout_City)).setVisibility(View.VISIBLE);
            ((TextInputLayout) findViewById(R.id.TextInputLayout_Postcode)).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Each LoadLevel method shows one of the three ScrollViews, hides the other two and highlights
     * the matching circle, so calling one again leaves the screen unchanged.
     */
    private void LoadLevel1()
    {
        ((ScrollView)findViewById(R.id.ScrollView_DeliveryType)).setVisibility(View.VISIBLE);
        ((ScrollView)findViewById(R.id.ScrollView_DeliveryDateTime)).setVisibility(View.GONE);
        ((ScrollView)findViewById(R.id.ScrollView_OrderAddress)).setVisibility(View.GONE);
        TextView_Level_1.setBackgroundResource(R.drawable.back_circle_selected);
        TextView_Level_2.setBackgroundResource(R.drawable.back_circle);
        TextView_Level_3.setBackgroundResource(R.drawable.back_circle);
    }
    private void LoadLevel2()
    {
        ((ScrollView)findViewById(R.id.ScrollView_DeliveryType)).setVisibility(View.GONE);
        ((ScrollView)findViewById(R.id.ScrollView_DeliveryDateTime)).setVisibility(View.VISIBLE);
        ((ScrollView)findViewById(R.id.ScrollView_OrderAddress)).setVisibility(View.GONE);
        TextView_Level_1.setBackgroundResource(R.drawable.back_circle);
        TextView_Level_2.setBackgroundResource(R.drawable.back_circle_selected);
        TextView_Level_3.setBackgroundResource(R.drawable.back_circle);
    }

    /**
     * Besides switching panels, this step also starts the account fetch described below.
     */
    private void LoadLevel3()
    {
        ((ScrollView)findViewById(R.id.ScrollView_DeliveryType)).setVisibility(View.GONE);
        ((ScrollView)findViewById(R.id.ScrollView_DeliveryDateTime)).setVisibility(View.GONE);
        ((ScrollView)findViewById(R.id.ScrollView_OrderAddress)).setVisibility(View.VISIBLE);
        TextView_Level_1.setBackgroundResource(R.drawable.back_circle);
        TextView_Level_2.setBackgroundResource(R.drawable.back_circle);
        TextView_Level_3.setBackgroundResource(R.drawable.back_circle_selected);
        // The account details are fetched when step three is first opened (or again after a failed
        // fetch), so a return to it keeps what the user typed and chose; the IsSyncing guard skips
        // the fetch while another request is pending.
        if (AccountDetail == null)
            LoadAccountDetail();
    }


    /**
     * Builds a fresh address from the current fields and selections, then asks the user to
     * confirm; nothing is sent until the confirmation's OK button is pressed.
     */
    private void Save()
    {
        try
        {
            // Example: with CityID 12 and ZoneID 0 the address gets TownshipID 12, while with
            // ZoneID 37 it gets TownshipID 37.
            _ClassOrderAddress = new ClassOrderAddress();
            _ClassOrderAddress.Phone=TextView_Phone.getText().toString();
            _ClassOrderAddress.Address=TextView_Address.getText().toString();
            _ClassOrderAddress.PostalCode=TextView_Postcode.getText().toString();
            _ClassOrderAddress.StateID=StateID;
            _ClassOrderAddress.CityID=CityID;
            // without a chosen zone the city is sent as the township
            _ClassOrderAddress.TownshipID= (ZoneID==0 ? CityID : ZoneID);
            _ClassOrderAddress.DeliveryID=DeliveryID;
            _ClassOrderAddress.DeliveryMessage=TextView_DeliveryMessage.getText().toString();
            ConfirmSaveDialog();
        } catch (Exception e)
        {
            ShowToast("Error: " + e.getMessage());
        }
    }
    /**
     * The dialog cannot be cancelled by touch or back, so only its two buttons close it; Cancel
     * leaves the built address in place but sends nothing.
     */
    private void ConfirmSaveDialog()
    {
        ConfirmSaveDialog = new AlertDialog.Builder(this).create();
        ConfirmSaveDialog.setCancelable(false);
        ConfirmSaveDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConfirmSaveDialog.dismiss();
            }
        });

        ConfirmSaveDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConfirmSaveDialog.dismiss();
                // Dismiss first, then open the progress dialog, which starts the request.
                SaveDialog();
            }
        });
        ConfirmSaveDialog.setTitle(getString(R.string.send_factor));
        ConfirmSaveDialog.setMessage(getString(R.string.confirm_send_factor));
        ConfirmSaveDialog.show();
    }
    /**
     * Shows a non-cancelable progress dialog and starts SaveOrder right away; the dialog's Cancel
     * button only dismisses the dialog.
     */
    private void SaveDialog()
    {
        SaveDialog = new ProgressDialog(this);
        SaveDialog.setCancelable(false);
        SaveDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveDialog.dismiss();
            }
        });
        SaveDialog.setTitle(getString(R.string.send_factor));
        SaveDialog.setMessage(getString(R.string.waiting_send_factor));
        // The dialog is shown through runOnUiThread, while SaveOrder is called immediately after
        // on the current thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SaveDialog.show();
            }
        });
        SaveOrder();
    }
    /**
     * Opens the order screen after a successful save; this activity is not finished here, so it
     * stays on the back stack.
     */
    private void ShowOrderForm()
    {
        Intent iOrderForm = new Intent(getApplicationContext(), OrderActivity.class);
        startActivity(iOrderForm);
    }

    /**
     * Sends the user ID, the basket list and the built address as one ClassSaveOrder; the request
     * is skipped entirely while another request holds IsSyncing.
     */
    private void SaveOrder()
    {
        try
        {
            if (!IsSyncing)
            {
                IsSyncing = true;
                ClassSaveOrder SaveOrder=new ClassSaveOrder();
                SaveOrder.UserID= MainActivity.UserID;
                // The basket list is handed over by reference, which is why it must only be
                // cleared after the server confirms.
                SaveOrder.ListOrderItems = MainActivity.BasketClassOrderItem;
                SaveOrder.DeliveryOrderAddress = _ClassOrderAddress;
                Call<ClassResult> Call_SaveOrder = new BaseWebService().iClassSaveOrder.SaveOrder_CALL(SaveOrder);
                Call_SaveOrder.enqueue(new Callback<ClassResult>()
                {
                    @Override
                    public void onResponse(Call<ClassResult> call, Response<ClassResult> response)
                    {
                        // Retrofit leaves the body null for unsuccessful HTTP responses, so these
                        // are passed to onFailure with the response message, which clears the flag
                        // and closes the progress dialog.
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        if (response.body().Result)
                        {
                            // The basket is emptied only when the server reports Result as true,
                            // before the toast and the order screen.
                            MainActivity.BasketClassOrderItem.clear();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SaveDialog.dismiss();
                                    // On success the progress dialog is closed, a fixed message is
                                    // shown and the order screen opens, in that order.
                                    ShowToast("\u0630\u062e\u06cc\u0631\u0647 \u0633\u0641\u0627\u0631\u0634 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f.");
                                    ShowOrderForm();
                                }
                            });

                        } else
                        {
                            // A Result of false shows the failure string.
                            ShowToast(getString(R.string.save_factor_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassResult> call, Throwable t)
                    {
                        // Clears the flag before reporting, so the user can retry the save.
                        IsSyncing = false;
                        SaveDialog.dismiss();
                        ShowToast(getString(R.string.disconnected));
                    }
                });
            }
        } catch (Exception e)
        {
            // Catches exceptions thrown while building or enqueueing the call, not errors from the
            // network itself.
            ShowToast(getString(R.string.disconnected));
        }
    }

    /**
     * Copies five account fields into the form; it does nothing while AccountDetail is null, so it
     * is only useful after a successful fetch.
     */
    private void SetParameterAccountDetail()
    {
        if(AccountDetail!=null)
        {
            TextView_FullName.setText(AccountDetail.Onvan);
            TextView_Phone.setText(AccountDetail.Phone);
            TextView_Mobile.setText(AccountDetail.Mobile);
            TextView_Address.setText(AccountDetail.Address);
            TextView_Postcode.setText(AccountDetail.Postcode);
        }
    }
    /**
     * Fetches the user's account details by UserID behind the loading popup; on success it stores
     * them, fills the form and, when allowed, starts the state, city and zone chain.
     */
    private void LoadAccountDetail()
    {
        try
        {
            if (!IsSyncing)
            {
                ShowLoading(getString(R.string.loading_account_detail));
                IsSyncing = true;
                Parameter Params = new Parameter();
                Params.UserID = MainActivity.UserID;
                Call<ClassAccountDetails> Call_GetAccountDetail = new BaseWebService().iClassAccountDetail.GetAccountDetail_CALL(Params);
                Call_GetAccountDetail.enqueue(new Callback<ClassAccountDetails>() {
                    @Override
                    public void onResponse(Call<ClassAccountDetails> call, Response<ClassAccountDetails> response) {
                        // A null body goes through onFailure, which clears the flag and shows the
                        // response message.
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        HideLoading();
                        // Only a body carrying no AccountDetail reaches the Null toast.
                        if (response.body().AccountDetail != null)
                        {
                            // Storing the result here stops LoadLevel3 from fetching again on
                            // later visits.
                            AccountDetail = response.body().AccountDetail;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(MainActivity.AllowAddFullAddress)
                                    {
                                        // IsSyncing was cleared above, so LoadState's guard passes
                                        // and the chain can begin; the form fields are filled
                                        // right after it is enqueued.
                                        LoadState();
                                    }
                                    SetParameterAccountDetail();
                                }
                            });
                        } else
                        {
                            ShowToast("Null");
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassAccountDetails> call, Throwable t)
                    {
                        IsSyncing = false;
                        HideLoading();
                        // On failure AccountDetail stays null and the error's message is shown in
                        // the toast.
                        ShowToast("Throwable : " + t.getMessage());
                    }
                });
            }
        } catch (Exception e)
        {
            ShowToast(getString(R.string.disconnected));
        }
    }
    /**
     * Fetches every state with an empty Parameter, refills the state list, and selects the
     * account's saved state or else the first one before loading that state's cities.
     */
    private void LoadState()
    {
        try
        {
            if (!IsSyncing)
            {
                ShowLoading(getString(R.string.loading_state));
                IsSyncing = true;
                Parameter Parameter = new Parameter();
                Call<ClassStates> Call_GetStates = new BaseWebService().iClassStates.GetStates_CALL(Parameter);
                Call_GetStates.enqueue(new Callback<ClassStates>()
                {
                    @Override
                    public void onResponse(Call<ClassStates> call, Response<ClassStates> response)
                    {
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        HideLoading();
                        if (response.body().ListState != null) {
                            ListState.clear();
                            ListState.addAll(response.body().ListState);
                            _SpinnerAdapterState.notifyDataSetChanged();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // StateID starts at the first state and is overwritten by any
                                    // state matching the account; example: with states 1, 5 and 9
                                    // and a saved StateID of 5, StateID becomes 5 and the spinner
                                    // moves to position 1.
                                    StateID = ListState.get(0).StateID;
                                    for(ClassState _ClassState : ListState)
                                    {
                                        // The loop has no break, so if several states matched, the
                                        // last match would decide.
                                        if(_ClassState.StateID==AccountDetail.StateID)
                                        {
                                            StateID=_ClassState.StateID;
                                            // If the spinner's own listener also calls LoadCity
                                            // while the request below is pending, the IsSyncing
                                            // guard drops that second call.
                                            Spinner_State.setSelection(ListState.indexOf(_ClassState));
                                        }
                                    }
                                    // IsLoading is set here before the cities load.
                                    IsLoading = true;
                                    // Called directly with the StateID chosen above; the flag was
                                    // already cleared in this response, so the request goes out.
                                    LoadCity();
                                }
                            });
                        } else
                        {
                            ShowToast(getString(R.string.error_recive_states));
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassStates> call, Throwable t)
                    {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast(getString(R.string.disconnected));
                    }
                });
            }
        } catch (Exception e)
        {
            ShowToast(getString(R.string.disconnected));
        }
    }

    /**
     * Requests the cities of the current StateID, refills the city list, preselects a city and
     * then chains to LoadZone.
     */
    private void LoadCity()
    {
        try
        {
            if (!IsSyncing)
            {
                ShowLoading(getString(R.string.loading_cities));
                IsSyncing = true;
                Parameter Params = new Parameter();
                Params.StateID = StateID;
                Call<ClassCities> Call_GetCities = new BaseWebService().iClassCities.GetCities_CALL(Params);
                Call_GetCities.enqueue(new Callback<ClassCities>()
                {
                    @Override
                    public void onResponse(Call<ClassCities> call, Response<ClassCities> response)
                    {
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        HideLoading();
                        if (response.body().ListCity != null)
                        {
                            ListCity.clear();
                            ListCity.addAll(response.body().ListCity);
                            _SpinnerAdapterCity.notifyDataSetChanged();
                            // CityID defaults to the first city, which the spinner then shows, and
                            // the loop moves both to the account's saved city when present; an
                            // empty city list leaves no city.
                            CityID = ListCity.size() > 0 ? ListCity.get(0).CityID : 0;
                            if (ListCity.size() > 0)
                                Spinner_City.setSelection(0);
                            for(ClassCity _ClassCity : ListCity)
                            {
                                // The comparison reads AccountDetail, so this path relies on the
                                // account having been fetched first, as the chain from
                                // LoadAccountDetail ensures.
                                if(_ClassCity.CityID==AccountDetail.CityID)
                                {
                                    CityID=_ClassCity.CityID;
                                    Spinner_City.setSelection(ListCity.indexOf(_ClassCity));
                                    break;
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // LoadZone runs after this response has already cleared
                                    // IsSyncing, so its guard lets the zone request through.
                                    LoadZone();
                                }
                            });

                        } else
                        {
                            ShowToast(getString(R.string.error_recive_cities));
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassCities> call, Throwable t)
                    {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast(getString(R.string.disconnected));
                    }
                });
            }
        } catch (Exception e)
        {
            ShowToast(getString(R.string.disconnected));
        }
    }

    /**
     * Requests the zones of the current CityID and preselects one; it is the last link of the
     * chain and starts no further request.
     */
    private void LoadZone()
    {
        try
        {
            if (!IsSyncing)
            {
                ShowLoading(getString(R.string.loading_zones));
                IsSyncing = true;
                Parameter Params = new Parameter();
                // Zones are looked up by the CityID set just before, whether it came from the city
                // callback or from the city spinner.
                Params.CityID = CityID;
                Call<ClassZones> Call_GetZones = new BaseWebService().iClassZones.GetZones_CALL(Params);
                Call_GetZones.enqueue(new Callback<ClassZones>()
                {
                    @Override
                    public void onResponse(Call<ClassZones> call, Response<ClassZones> response)
                    {
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        HideLoading();
                        if (response.body().ListZone != null)
                        {
                            ListZone.clear();
                            ListZone.addAll(response.body().ListZone);
                            _SpinnerAdapterZone.notifyDataSetChanged();
                            // ZoneID defaults to the first zone's TownshipID, which the spinner then
                            // shows; an empty zone list leaves no zone, and Save falls back to
                            // CityID.
                            ZoneID = ListZone.size() > 0 ? ListZone.get(0).TownshipID : 0;
                            if (ListZone.size() > 0)
                                Spinner_Zone.setSelection(0);
                            for(ClassZone _ClassZone : ListZone)
                            {
                                // Matching compares TownshipID on both sides, the same ID that
                                // Save sends as the township.
                                if(_ClassZone.TownshipID==AccountDetail.TownshipID)
                                {
                                    ZoneID=_ClassZone.TownshipID;
                                    Spinner_Zone.setSelection(ListZone.indexOf(_ClassZone));
                                    break;
                                }
                            }
                        } else
                        {
                            ShowToast(getString(R.string.error_recive_zones));
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassZones> call, Throwable t)
                    {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast(getString(R.string.disconnected));
                    }
                });
            }
        } catch (Exception e)
        {
            ShowToast(getString(R.string.disconnected));
        }
    }


    /**
     * Replaces the current thread's StrictMode policy with one that permits all operations, so
     * StrictMode reports no violations for disk or network work on that thread.
     */
    public void Permission()
    {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }
    /**
     * Posts the toast to the UI thread, so every callback and catch block can call this whatever
     * thread it runs on.
     */
    private void ShowToast(final String Message)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AddOrderAddressActivity.this, Message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Creates the waiting popup once and afterwards only changes its message and shows it again,
     * so each stage of the chain reuses one popup.
     */
    private void ShowLoading(final String Message)
    {
        if(popupWaiting==null)
        {
            popupWaiting =new PopupWaiting(this,Message);
            popupWaiting.Show();
        }
        else
        {
            popupWaiting.SetMessage(Message);
            popupWaiting.Show();
        }
    }
    /**
     * Does nothing until ShowLoading has created the popup; the popup is kept so the next
     * ShowLoading can reuse it.
     */
    private void HideLoading()
    {
        if(popupWaiting!=null)
        {
            popupWaiting.Close();
        }
    }
}

/*
 * Lets the signed-in user edit their account profile and save it through the web service. On start
 * it requests the stored account detail, then loads states, cities and zones in that order, with
 * each step started from the previous response. Each step preselects the spinner entry that
 * matches the stored account. The three spinners share the StateID, CityID and ZoneID fields, and
 * picking a state or a city reloads the lists below it. A single IsSyncing flag lets only one
 * request run at a time, so a load or save asked for while another is pending is dropped; Save
 * validates the form first and closes the screen when the server reports success.
 */
package com.zallenix.eshopapp.AccountDetail;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.zallenix.eshopapp.App;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.OrderItem.AddOtherUserAddressActivity;
import com.zallenix.eshopapp.OrderItem.SetLocationActivity;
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

public class EditAccountDetailForm extends AppCompatActivity
{
    /**
     * Shows the street address resolved from the picked coordinates; unlike the other inputs it is
     * a plain TextView, filled from a location rather than typed.
     */
    private TextView TextView_LocationAddress;
    private EditText TextView_Onvan;
    private EditText TextView_NationalCode;
    private EditText TextView_CityCode;
    private EditText TextView_Phone;
    private EditText TextView_Mobile;
    private EditText TextView_Email;
    private EditText TextView_Address;
    private EditText TextView_Postcode;

    private Spinner  Spinner_State;
    private Spinner  Spinner_City;
    private Spinner  Spinner_Zone;

    /**
     * Backing lists of the three spinners. Each adapter is built over the same list object, so the
     * load methods change these lists in place and notify the adapter instead of creating a new
     * one.
     */
    private ArrayList<ClassState> ListState = new ArrayList<>();
    private ArrayList<ClassCity> ListCity = new ArrayList<>();
    private ArrayList<ClassZone> ListZone = new ArrayList<>();

    private SpinnerAdapterState _SpinnerAdapterState;
    private SpinnerAdapterCity _SpinnerAdapterCity;
    private SpinnerAdapterZone _SpinnerAdapterZone;

    /**
     * Ids of the current state, city and zone, read by the load requests and sent by Save. Zero
     * means nothing is chosen: LoadState replaces a zero StateID with the first state, and Save
     * sends CityID as the township when ZoneID is zero.
     */
    private int       StateID     = 0;
    private int       CityID      = 0;
    private long      ZoneID      = 0;
    private boolean   IsLoading   = false;
    /**
     * The account as returned by the server, null until LoadAccountDetail succeeds. The state,
     * city and zone steps read its ids to preselect entries, and they can only run after it has
     * been set.
     */
    private ClassAccountDetail AccountDetail = null;

    /**
     * Guards against overlapping requests. Each load and Save checks it, sets it before enqueuing,
     * and clears it at the start of the response or failure handler; that early clearing is what
     * lets each response start the next step.
     */
    private boolean  IsSyncing     = false;

    /**
     * One shared waiting popup is reused across the whole load chain. The zone response, the save
     * response and any failed step close it, so it stays visible from the account-detail request
     * through to the zones.
     */
    private PopupWaiting popupWaiting   = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Any exception during setup, including one from Init, is caught and shown as a toast, so
        // the activity stays open with only the views bound so far and App.AddForm is skipped.
        try
        {
            setContentView(R.layout.layout_edit_profile);
            Tools.ForceRTLIfSupported(this);
            Permission();
            Init();
            App.AddForm(EditAccountDetailForm.this);
        }
        catch (Exception ex)
        {
            ShowToast("Error: " + ex.getMessage());
        }
    }


    @Override
    public void onResume()
    {
        // Runs on first show and again on return from the set-location screen. When that screen
        // has left a point in its static _GeoPoint, the address text is refreshed from it. The
        // null check covers a setup that failed before Init bound the view.
        super.onResume();
        if(TextView_LocationAddress != null)
        {
            if(SetLocationActivity._GeoPoint != null)
            {
                SetLocationAddress(SetLocationActivity._GeoPoint.getLatitude(), SetLocationActivity._GeoPoint.getLongitude());
            }
        }
    }

    /**
     * Called from onResume and SetParameterAccountDetail; the lookup is passed through
     * runOnUiThread so the text view is always written on the UI thread.
     */
    private void SetLocationAddress(final double lat, final double lng)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                getAddress(getApplicationContext(),lat,lng);
            }
        });

    }

    /**
     * Resolves the coordinates to readable text with Tools.GetCompleteAddressString. Any exception
     * from the lookup is shown as a long toast, and the earlier address text stays.
     */
    public void getAddress(Context context,double lat, double lng)
    {
       try
       {
           TextView_LocationAddress.setText(Tools.GetCompleteAddressString(context, lat, lng));
       }
       catch (Exception ex)
       {
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
       }
    }

    /**
     * Returns true only when all three permissions are granted. Otherwise it asks for all three
     * together under request code 1 and returns false, so the caller does nothing now and
     * onRequestPermissionsResult decides what follows.
     */
    public boolean haveStoragePermission()
    {
        if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED))
        {
            return true;
        }
        else
        {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE }, 1);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Assumes the result arrays are in the same order as the request in haveStoragePermission:
        // storage, fine location, phone state. The set-location screen opens only when all three
        // are granted. Otherwise the request is issued again while the phone may still ask the
        // user; a cancelled request or a denial with do-not-ask-again ends it.
        if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED)
        {
            ShowSetLocation();
        }
        else if (grantResults.length == 3 && (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[2])))
        {
            haveStoragePermission();
        }
    }

    /**
     * Started with the application context; the picked point comes back through
     * SetLocationActivity._GeoPoint, which onResume reads.
     */
    private void ShowSetLocation()
    {
        Intent intent = new Intent(getApplicationContext(), SetLocationActivity.class);
        startActivity(intent);
    }

    /**
     * Binds the views, shows the optional fields that the configuration lists, wires the buttons
     * and spinners, and starts the load chain last. LoadAccountDetail comes after every view and
     * adapter that the chain uses has been bound.
     */
    private void Init()
    {
        //Location
        TextView_LocationAddress = findViewById(R.id.TextView_LocationAddress);
        TextView_LocationAddress.setTypeface(MainActivity.IRANSansMobile);

        ((TextView) findViewById(R.id.TextView_Title)).setTypeface(MainActivity.IRANSansMobile);

        // Each optional block is shown only when the configuration's RequiredFiledRegister
        // contains its key; otherwise it is left as the layout sets it. Save still reads and sends
        // a field that is not shown.
        if(MainActivity.Configiguration.RequiredFiledRegister.contains("NationalCode"))
        {
            ((TextInputLayout) findViewById(R.id.TextInputLayout_NationalCode)).setVisibility(View.VISIBLE);
        }

        if(MainActivity.Configiguration.RequiredFiledRegister.contains("Email"))
        {
            ((TextInputLayout) findViewById(R.id.TextInputLayout_Email)).setVisibility(View.VISIBLE);
        }

        if(MainActivity.Configiguration.RequiredFiledRegister.contains("CityCode"))
        {
            ((TextInputLayout) findViewById(R.id.TextInputLayout_CityCode)).setVisibility(View.VISIBLE);
        }

        if(MainActivity.Configiguration.RequiredFiledRegister.contains("Phone"))
        {
            ((TextInputLayout) findViewById(R.id.TextInputLayout_Phone)).setVisibility(View.VISIBLE);
        }

        if(MainActivity.Configiguration.RequiredFiledRegister.contains("StateCity"))
        {
            ((LinearLayout) findViewById(R.id.LinearLayout_StateCity)).setVisibility(View.VISIBLE);
        }

        if(MainActivity.Configiguration.RequiredFiledRegister.contains("Postcode"))
        {
            ((TextInputLayout) findViewById(R.id.TextInputLayout_Postcode)).setVisibility(View.VISIBLE);
        }

        ((Button) findViewById(R.id.Button_SetLocation)).setTypeface(MainActivity.IRANSansMobile);
        ((Button) findViewById(R.id.Button_SetLocation)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With a permission missing, this click only issues the request; the screen then
                // opens from onRequestPermissionsResult once all three are granted.
                if(haveStoragePermission())
                {
                    ShowSetLocation();
                }
            }
        });

        ((Button) findViewById(R.id.Button_Save)).setTypeface(MainActivity.IRANSansMobile);
        ((Button) findViewById(R.id.Button_Save)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saving needs the same three permissions as picking a location. If one is
                // missing, nothing is saved on this click, and a later full grant opens the
                // set-location screen through onRequestPermissionsResult instead of saving.
                if(haveStoragePermission())
                {
                    if (ValidateForm())
                    {
                        Save();
                    }
                }
            }
        });


        //Profile
        TextView_Onvan          = findViewById(R.id.TextView_Onvan);
        TextView_NationalCode   = findViewById(R.id.TextView_NationalCode);
        TextView_CityCode       = findViewById(R.id.TextView_CityCode);
        TextView_Phone          = findViewById(R.id.TextView_Phone);
        TextView_Mobile         = findViewById(R.id.TextView_Mobile);
        TextView_Email          = findViewById(R.id.TextView_Email);
        TextView_Address        = findViewById(R.id.TextView_Address);
        TextView_Postcode       = findViewById(R.id.TextView_Postcode);

        TextView_Onvan.setTypeface(MainActivity.IRANSansMobile);
        TextView_NationalCode.setTypeface(MainActivity.IranYekanWebBold);
        TextView_CityCode.setTypeface(MainActivity.IranYekanWebBold);
        TextView_Phone.setTypeface(MainActivity.IranYekanWebBold);
        TextView_Mobile.setTypeface(MainActivity.IranYekanWebBold);
        TextView_Email.setTypeface(MainActivity.IRANSansMobile);
        TextView_Address.setTypeface(MainActivity.IRANSansMobile);
        TextView_Postcode.setTypeface(MainActivity.IranYekanWebBold);


        //Buttons
        findViewById(R.id.ImageView_Save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar save icon validates and saves without the permission check that
                // Button_Save makes.
                if (ValidateForm())
                {
                    Save();
                }
            }
        });
        findViewById(R.id.ImageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Spinner_State = findViewById(R.id.Spinner_State);
        Spinner_City  = findViewById(R.id.Spinner_City);
        Spinner_Zone  = findViewById(R.id.Spinner_Zone);

        // Each adapter shares the list that the load methods fill, so a spinner position indexes
        // straight into ListState, ListCity or ListZone.
        _SpinnerAdapterState = new SpinnerAdapterState(this, ListState);
        Spinner_State.setAdapter(_SpinnerAdapterState);
        Spinner_State.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                // Picking a state reloads its cities, and that reload then loads zones. A
                // selection event that arrives while any request is pending is dropped, because
                // LoadCity returns at once while IsSyncing is set.
                StateID = ListState.get(position).StateID;
                LoadCity();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }
        });

        _SpinnerAdapterCity = new SpinnerAdapterCity(this, ListCity);
        Spinner_City.setAdapter(_SpinnerAdapterCity);
        Spinner_City.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                // Picking a city reloads its zones through LoadZone, with the same IsSyncing rule
                // for events that come while a request is pending.
                CityID = ListCity.get(position).CityID;
                LoadZone();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }
        });

        _SpinnerAdapterZone = new SpinnerAdapterZone(this, ListZone);
        Spinner_Zone.setAdapter(_SpinnerAdapterZone);
        Spinner_Zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                // Only records the choice, since no further list depends on the zone; Save sends
                // it as TownshipID.
                ZoneID = ListZone.get(position).TownshipID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }
        });

        LoadAccountDetail();
    }

    /**
     * Collects every failed rule into one newline-separated message and shows them together in a
     * single dialog. The name is trimmed but the address is not, so spaces count toward the
     * address length.
     */
    private boolean ValidateForm()
    {
        String Address = TextView_Address.getText().toString();
        String UserName = TextView_Onvan.getText().toString().trim();

        boolean IsValid = true;
        String ErrorMessage = "";

        // The name needs at least 5 characters after trimming and at least two parts when split on
        // single spaces. "Ab Cd" passes this rule (length 5, two parts), while "Ali" fails it
        // (length 3).
        if (UserName.length() < 5 || UserName.split(" ").length < 2)
        {
            IsValid = false;
            ErrorMessage += "نام و نام خانوادگی به درستی درج نشده است";
        }
        // A name made only of Latin letters and spaces is rejected. One non-Latin letter or a
        // digit stops the whole pattern from matching, so the rule passes. "Ali" fails both this
        // and the length rule, giving two lines in the dialog.
        if (UserName.matches("[a-zA-Z ]+"))
        {
            IsValid = false;
            ErrorMessage += (ErrorMessage.length() == 0 ? "" : "\n") + "نام و نام خانوادگی را با حروف فارسی درج نمائید.";
        }
        // The address must be longer than 10 characters, counted before trimming: 10 characters
        // fail and 11 pass.
        if (Address.length() <= 10)
        {
            IsValid = false;
            ErrorMessage += (ErrorMessage.length() == 0 ? "" : "\n") + "آدرس به درستی درج نشده است";
        }

        // An empty phone passes. A non-empty one needs at least 8 characters, so "1234567" fails
        // and "12345678" passes.
        if (TextView_Phone.getText().toString().length() > 0 && TextView_Phone.getText().toString().length() < 8)
        {
            IsValid = false;
            ErrorMessage += (ErrorMessage.length() == 0 ? "" : "\n") + "تلفن به درستی درج نشده است";
        }

        if(!IsValid)
        {
            // The dialog's only button just dismisses it; the caller sees false and skips Save.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("خطا");
            builder.setMessage(ErrorMessage);
            builder.setPositiveButton("بله متوجه شدم", null);
            builder.show();
        }
        return IsValid;
    }

    private void Save()
    {
        try
        {
            // Does nothing while another request is pending. The local AccountDetail hides the
            // field of the same name, so the copy loaded from the server is left unchanged.
            if (!this.IsSyncing)
            {
                ShowLoading("");
                this.IsSyncing = true;

                final ClassAccountDetail AccountDetail  = new ClassAccountDetail();
                AccountDetail.UserID       = MainActivity.UserID;
                AccountDetail.Onvan        = TextView_Onvan.getText().toString();
                AccountDetail.NationalCode = TextView_NationalCode.getText().toString();
                AccountDetail.CityCode     = TextView_CityCode.getText().toString();
                AccountDetail.Phone        = TextView_Phone.getText().toString();
                AccountDetail.Email        = TextView_Email.getText().toString();
                AccountDetail.Address      = TextView_Address.getText().toString();
                AccountDetail.Postcode     = TextView_Postcode.getText().toString();
                AccountDetail.StateID      = StateID;
                AccountDetail.CityID       = CityID;
                // With no zone chosen, for example after a city whose zone list was empty, the
                // city id goes out as the township id: CityID 12 with ZoneID 0 sends TownshipID
                // 12.
                AccountDetail.TownshipID   = ZoneID == 0 ? CityID : ZoneID;
                // The location comes from the static AddOtherUserAddressActivity.Location, not
                // from the text shown in TextView_LocationAddress.
                AccountDetail.Location     = AddOtherUserAddressActivity.Location;

                new BaseWebService().iClassEditProfile.SetEdit_CALL(AccountDetail).enqueue(new Callback<ClassResult>()
                {
                    @Override
                    public void onResponse(Call<ClassResult> call, Response<ClassResult> response)
                    {
                        // A response without a body, such as a non-2xx HTTP reply, is routed
                        // through onFailure with the HTTP message, so the flag and popup are reset
                        // in one place.
                        if (response.body() == null)
                        {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        HideLoading();
                        // Only a true Result closes the form. A false Result keeps it open with
                        // the typed values and shows a short toast.
                        if (response.body().Result == true)
                        {
                           runOnUiThread(new Runnable()
                           {
                                @Override
                                public void run()
                                {
                                   EditAccountDetailForm.this.finish();
                                }
                            });
                        }
                        else
                        {
                            ShowToast("Null");
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassResult> call, Throwable t)
                    {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast("Throwable : " + t.getMessage());
                    }
                });
            }
        }
        catch (Exception ex)
        {
            // Catches exceptions thrown while building or enqueuing the request; network errors
            // arrive in onFailure instead.
            ShowToast("Error: " + ex.getMessage());
        }
    }

    /**
     * Copies the loaded account into the inputs. If Location holds text of the form "lat,lng", it
     * then resolves that point and shows its address. Does nothing while AccountDetail is null.
     */
    private void SetParameterAccountDetail()
    {
        if (AccountDetail != null)
        {
            TextView_Onvan.setText(AccountDetail.Onvan);
            TextView_NationalCode.setText(AccountDetail.NationalCode);
            TextView_CityCode.setText(AccountDetail.CityCode);
            TextView_Phone.setText(AccountDetail.Phone);
            TextView_Mobile.setText(AccountDetail.Mobile);
            TextView_Email.setText(AccountDetail.Email);
            TextView_Address.setText(AccountDetail.Address);
            TextView_Postcode.setText(AccountDetail.Postcode);

            try
            {
                if (AccountDetail.Location != null && AccountDetail.Location.length() != 0)
                {
                    // Only the first two comma-separated parts are used. A value with no comma or
                    // with a non-numeric part throws, and the empty catch leaves the location text
                    // as it was.
                    String[] Loc = AccountDetail.Location.split(",");
                    double Lat = Double.parseDouble(Loc[0]);
                    double Lng = Double.parseDouble(Loc[1]);
                    SetLocationAddress(Lat,Lng);
                }
            }
            catch (Exception ex)
            {

            }
        }
    }

    /**
     * First step of the load chain, started from Init. It sends only the user id and, on success,
     * stores the account before loading states, so every later step can match its list against it.
     */
    private void LoadAccountDetail()
    {
        try
        {
            if (!this.IsSyncing)
            {
                ShowLoading(getString(R.string.loading_account_detail));
                this.IsSyncing = true;

                Parameter p = new Parameter();
                p.UserID = MainActivity.UserID;
                new BaseWebService().iClassAccountDetail.GetAccountDetail_CALL(p).enqueue(new Callback<ClassAccountDetails>()
                {
                    @Override
                    public void onResponse(Call<ClassAccountDetails> call, Response<ClassAccountDetails> response)
                    {
                        if (response.body() == null)
                        {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        // Cleared before LoadState is called; otherwise LoadState would see a
                        // pending request and return without loading.
                        IsSyncing = false;
                        if (response.body().AccountDetail!= null)
                        {
                            AccountDetail = response.body().AccountDetail;

                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // LoadState only enqueues its request here, so the inputs are
                                    // filled right after it, while the state list arrives later.
                                    LoadState();
                                    SetParameterAccountDetail();
                                }
                            });
                        }
                        else
                        {
                            // A body without an account ends the chain here: the popup is closed
                            // and no states are loaded.
                            HideLoading();
                            ShowToast("Null");
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassAccountDetails> call, Throwable t)
                    {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast("Throwable : " + t.getMessage());
                    }
                });
            }
        }
        catch (Exception ex)
        {
            ShowToast(getString(R.string.disconnected));
        }
    }

    /**
     * Second step. Sends an empty Parameter, fills the state list, preselects the account's state
     * and then loads the cities for it.
     */
    private void LoadState()
    {
        try
        {
            if (!this.IsSyncing)
            {
                ShowLoading(getString(R.string.loading_state));
                this.IsSyncing = true;

                Parameter p = new Parameter();
                new BaseWebService().iClassStates.GetStates_CALL(p).enqueue(new Callback<ClassStates>()
                {
                    @Override
                    public void onResponse(Call<ClassStates> call, Response<ClassStates> response)
                    {
                        if (response.body() == null)
                        {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        if (response.body().ListState != null)
                        {
                            // States are appended without clearing the list. LoadState is started
                            // only from the account-detail response, which fills the list once.
                            ListState.addAll(response.body().ListState);
                            _SpinnerAdapterState.notifyDataSetChanged();

                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // A zero StateID is replaced by the first state's id, so
                                    // LoadCity has a state to send even when the account's state
                                    // is missing from the list.
                                    if (ListState.size() > 0 && StateID == 0)
                                    {
                                        StateID = ListState.get(0).StateID;
                                    }

                                    // With exactly one state the spinner is locked; an empty list
                                    // hides it.
                                    if (ListState.size() == 1)
                                    {
                                        Spinner_State.setEnabled(false);
                                    }

                                    Spinner_State.setVisibility(ListState.size() == 0 ? View.GONE : View.VISIBLE);

                                    // AccountDetail is already set, because this step runs only
                                    // after the account-detail response. The loop has no break, so
                                    // if the list held the account's state twice the last match
                                    // would be selected.
                                    for (ClassState state : ListState)
                                    {
                                        if (state.StateID == AccountDetail.StateID)
                                        {
                                            StateID = state.StateID;
                                            Spinner_State.setSelection(ListState.indexOf(state));
                                        }
                                    }

                                    // Cities load right away for the chosen StateID. IsSyncing was
                                    // cleared at the top of this response, so LoadCity is not
                                    // skipped.
                                    IsLoading = true;
                                    LoadCity();
                                }
                            });

                        }
                        else
                        {
                            // A null state list closes the popup and stops the chain before cities
                            // and zones.
                            HideLoading();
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
        }
        catch (Exception ex)
        {
            ShowToast(getString(R.string.disconnected));
        }
    }

    /**
     * Third step, also run whenever the user picks a state. It replaces the city list with the
     * cities of StateID and then loads zones for the chosen city.
     */
    private void LoadCity()
    {
        try
        {
            if (!this.IsSyncing)
            {
                ShowLoading(getString(R.string.loading_cities));
                this.IsSyncing = true;

                Parameter p = new Parameter();
                p.StateID = StateID;
                new BaseWebService().iClassCities.GetCities_CALL(p).enqueue(new Callback<ClassCities>()
                {
                    @Override
                    public void onResponse(Call<ClassCities> call, Response<ClassCities> response)
                    {
                        if (response.body() == null)
                        {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        if (response.body().ListCity != null)
                        {
                            // Unlike states, cities are cleared first, so a reload for another
                            // state does not keep the old state's cities.
                            ListCity.clear();
                            ListCity.addAll(response.body().ListCity);
                            _SpinnerAdapterCity.notifyDataSetChanged();

                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // A reloaded list shows its first city, unless it holds the
                                    // saved account city. An empty list leaves no city.
                                    CityID = 0;
                                    if (ListCity.size() > 0)
                                    {
                                        CityID = ListCity.get(0).CityID;
                                        Spinner_City.setSelection(0);
                                    }

                                    // Locked only while the list holds a single city.
                                    Spinner_City.setEnabled(ListCity.size() != 1);

                                    Spinner_City.setVisibility(ListCity.size() == 0 ? View.GONE : View.VISIBLE);

                                    // The first city matching the saved account is selected.
                                    for (ClassCity city : ListCity)
                                    {
                                        // After the user picks a state whose cities do not include
                                        // the account's city, nothing matches and the first city
                                        // stays selected.
                                        if (city.CityID == AccountDetail.CityID)
                                        {
                                            CityID = city.CityID;
                                            Spinner_City.setSelection(ListCity.indexOf(city));
                                            break;
                                        }
                                    }

                                    // Zones load for the resulting CityID; with an empty city list
                                    // CityID is 0, and the zone request is sent with 0.
                                    LoadZone();
                                }
                            });
                        }
                        else
                        {
                            // A null city list closes the popup and stops the chain before zones.
                            HideLoading();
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
        }
        catch (Exception ex)
        {
            ShowToast(getString(R.string.disconnected));
        }
    }

    /**
     * Last step, also run whenever the user picks a city. It replaces the zone list with the zones
     * of CityID and preselects the account's zone.
     */
    private void LoadZone()
    {
        try
        {
            if (!this.IsSyncing)
            {
                ShowLoading(getString(R.string.loading_zones));
                this.IsSyncing = true;

                Parameter p = new Parameter();
                p.CityID = CityID;
                new BaseWebService().iClassZones.GetZones_CALL(p).enqueue(new Callback<ClassZones>()
                {
                    @Override
                    public void onResponse(Call<ClassZones> call, Response<ClassZones> response)
                    {
                        if (response.body() == null)
                        {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        // Closing happens before the list is checked, so a null zone list still
                        // leaves the popup closed.
                        HideLoading();
                        if (response.body().ListZone != null)
                        {
                            // Cleared first, so switching cities drops the previous city's zones.
                            ListZone.clear();
                            ListZone.addAll(response.body().ListZone);
                            _SpinnerAdapterZone.notifyDataSetChanged();

                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Zones have no single-entry lock. An empty list hides the
                                    // spinner and leaves no zone.
                                    ZoneID = 0;
                                    if (ListZone.size() > 0)
                                    {
                                        ZoneID = ListZone.get(0).TownshipID;
                                        Spinner_Zone.setSelection(0);
                                    }

                                    Spinner_Zone.setVisibility(ListZone.size() == 0 ? View.GONE : View.VISIBLE);

                                    for (ClassZone Zone : ListZone)
                                    {
                                        // If the account's TownshipID is not among this city's
                                        // zones, nothing matches and the first zone stays
                                        // selected; Save will then send that zone.
                                        if (Zone.TownshipID == AccountDetail.TownshipID)
                                        {
                                            ZoneID = Zone.TownshipID;
                                            Spinner_Zone.setSelection(ListZone.indexOf(Zone));
                                            break;
                                        }
                                    }
                                }
                            });

                        }
                        else
                        {
                            // A null list keeps the previous zones and ZoneID; the popup was
                            // already closed above.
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
        }
        catch (Exception ex)
        {
            ShowToast(getString(R.string.disconnected));
        }
    }

    // Allows blocking calls (e.g. network) on the main thread
    public void Permission()
    {
        // The policy applies to the calling thread, here the main thread, and stays set after this
        // activity finishes, since StrictMode thread policies belong to the thread rather than to
        // the activity.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    private void ShowToast(final String message)
    {
        // Posting through runOnUiThread lets web-service callbacks and error paths call this
        // alike.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(EditAccountDetailForm.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void ShowLoading(String message)
    {
        // Creates the popup on first use and afterwards only changes its text, so each step of the
        // chain updates one dialog instead of opening a new one.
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
        // Closes the popup but keeps the instance, so the next ShowLoading reopens the same one;
        // it does nothing before the first ShowLoading.
        if (popupWaiting != null)
        {
            popupWaiting.Close();
        }
    }

}

/*
 * Lets the user add or edit a delivery address for another person and sends it to the web service.
 * onCreate sets the view, and Init wires the fields, three spinners and two buttons; in edit mode
 * Init also copies the address chosen in OrderDeliveryAddressActivity into the fields and IDs.
 * Loading runs as a chain: LoadState fills the states and calls LoadCity for the chosen state,
 * which calls LoadZone for the chosen city, and picking a state or city reloads the levels below
 * it. The IsSyncing flag is shared by the three loaders and Save, so one request runs at a time
 * and a call made meanwhile is dropped.
 */
package com.zallenix.eshopapp.OrderItem;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputLayout;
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

public class AddOtherUserAddressActivity  extends AppCompatActivity {

    private Spinner Spinner_State;
    private SpinnerAdapterState _SpinnerAdapterState;

    private Spinner Spinner_City;
    private SpinnerAdapterCity _SpinnerAdapterCity;

    private Spinner Spinner_Zone;
    private SpinnerAdapterZone _SpinnerAdapterZone;

    /**
     * Back the three spinner adapters; the loaders fill them and notify the adapter, and the
     * selection listeners read the ID at the chosen position.
     */
    private ArrayList<ClassState> ListState = new ArrayList<ClassState>();
    private ArrayList<ClassCity> ListCity = new ArrayList<ClassCity>();
    private ArrayList<ClassZone> ListZone = new ArrayList<ClassZone>();

    private EditText TextView_AddressTitle;
    private EditText TextView_CityCode;
    private EditText TextView_Phone;
    private EditText TextView_Mobile;
    private EditText TextView_Address;
    private EditText TextView_Postcode;
    private TextView TextView_LocationAddress;

    /**
     * -1 marks a new address; edit mode sets the saved ID, and Save sends Action "Add" for -1 and
     * "Edit" for any other value.
     */
    private int OtherUserAddressID = -1;

    /**
     * Static, so the value stays for the life of the process; edit mode sets it to the saved
     * "latitude,longitude" text and Save sends it unchanged.
     */
    public static String Location = "";
    public static String LocationAddress = "";

    /**
     * 0 means nothing chosen yet: LoadState then picks the first state, and Save sends CityID in
     * place of a zone ID of 0.
     */
    private int StateID = 0;
    private int CityID = 0;
    private long ZoneID = 0;

    /**
     * Set when a request starts and cleared in both its onResponse and onFailure; while it is
     * true, LoadState, LoadCity, LoadZone and Save return without doing anything.
     */
    private  boolean IsSyncing = false;

    /**
     * Created by the first ShowLoading and reused after that, so later loaders only change its
     * message.
     */
    private PopupWaiting popupWaiting = null;

    /**
     * Runs on every return to this screen, including after SetLocationActivity, and shows the
     * address text for SetLocationActivity._GeoPoint when one is set; the view check skips this if
     * Init never found the view.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(TextView_LocationAddress != null && SetLocationActivity._GeoPoint != null)
            SetLocationAddress(SetLocationActivity._GeoPoint.getLatitude(), SetLocationActivity._GeoPoint.getLongitude());
    }

    /**
     * Posts the lookup to the UI thread because getAddress writes to a view.
     */
    private void SetLocationAddress(final double Latitude, final double Longitude)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                getAddress(getApplicationContext(), Latitude, Longitude);
            }
        });
    }

    /**
     * Turns the coordinates into address text with Tools.GetCompleteAddressString; any exception
     * is shown as a long toast and the text is left as it was.
     */
    public void getAddress(Context mContext, double LATITUDE, double LONGITUDE) {

        try {
            TextView_LocationAddress.setText(Tools.GetCompleteAddressString(mContext, LATITUDE, LONGITUDE));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

	/**
	 * The layout must be set before Init, whose findViewById calls need it; any exception in these
	 * steps is shown as an error toast and leaves the screen only partly set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.layout_add_other_user_address);
			Tools.ForceRTLIfSupported(this);
			Permission();
			Init();
			App.AddForm(this);

		}catch (Exception e){
			ShowToast("Error: " + e.getMessage());
		}
	}
	/**
	 * Returns true only when all three permissions are granted; otherwise it asks for all three
	 * under request code 1 and returns false, and onRequestPermissionsResult opens
	 * SetLocationActivity once all are granted.
	 */
	public boolean haveStoragePermission() {
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, 1);
			return false;
		}
	}
	@Override
	 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Indexes 0 to 2 match the order of the array requested in haveStoragePermission; if the
		// user denies, the request is repeated while the phone may still ask for a denied one. A
		// cancelled request (no results) asks nothing more.
		if(grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED){
			ShowSetLocation();
		}else if(grantResults.length == 3 && (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[2]))){
			haveStoragePermission();
		}
	}

	 /**
	  * Opens SetLocationActivity; on return, onResume reads SetLocationActivity._GeoPoint.
	  */
	 private void ShowSetLocation(){
		Intent intent = new Intent(getApplicationContext(), SetLocationActivity.class);
		startActivity(intent);
	}

	private void GetAddressAPI(double Latitude, double Longitude){
	}

	/**
	 * Sets the location text from a message: what 1 carries the text under the "address" key, and
	 * any other code sets the text to null.
	 */
	private class GeocoderHandler extends Handler {
		@Override
		public void handleMessage(Message message) {

			String locationAddress;
			switch (message.what) {
				case 1:
					Bundle bundle = message.getData();
					locationAddress = bundle.getString("address");
					break;
				default:
					locationAddress = null;
			}
            TextView_LocationAddress.setText(locationAddress);
		}
	}

    /**
     * Looks up the views and sets their fonts, binds each spinner to its list, fills the form from
     * the selected address in edit mode, and last shows the sections the configuration requires.
     */
    private void Init() {
		((TextView) findViewById(R.id.TextView_Title)).setTypeface(MainActivity.IRANSansMobile);

        TextView_AddressTitle = findViewById(R.id.TextView_AddressTitle);
        TextView_CityCode = findViewById(R.id.TextView_CityCode);
        TextView_Phone = findViewById(R.id.TextView_Phone);
        TextView_Mobile = findViewById(R.id.TextView_Mobile);
        TextView_Address = findViewById(R.id.TextView_Address);
        TextView_Postcode = findViewById(R.id.TextView_Postcode);
        TextView_LocationAddress = findViewById(R.id.TextView_LocationAddress);
        TextView_LocationAddress.setTypeface(MainActivity.IRANSansMobile);
        TextView_AddressTitle.setTypeface(MainActivity.IRANSansMobile);
        TextView_CityCode.setTypeface(MainActivity.IranYekanWebBold);
        TextView_Phone.setTypeface(MainActivity.IranYekanWebBold);
        TextView_Mobile.setTypeface(MainActivity.IranYekanWebBold);
        TextView_Address.setTypeface(MainActivity.IRANSansMobile);
        TextView_Postcode.setTypeface(MainActivity.IranYekanWebBold);

		Spinner_State = findViewById(R.id.Spinner_State);
		Spinner_City = findViewById(R.id.Spinner_City);
		Spinner_Zone = findViewById(R.id.Spinner_Zone);

		_SpinnerAdapterState = new SpinnerAdapterState(this, ListState);
		Spinner_State.setAdapter(_SpinnerAdapterState);
		// Choosing a state stores its ID and reloads that state's cities; this goes through the
		// IsSyncing guard, so a selection made while a request is running loads nothing.
		Spinner_State.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				StateID = ListState.get(position).StateID;
				LoadCity();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		_SpinnerAdapterCity = new SpinnerAdapterCity(this, ListCity);
		Spinner_City.setAdapter(_SpinnerAdapterCity);
		// Choosing a city stores its ID and reloads that city's zones.
		Spinner_City.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				CityID = ListCity.get(position).CityID;
				LoadZone();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		_SpinnerAdapterZone = new SpinnerAdapterZone(this, ListZone);
		Spinner_Zone.setAdapter(_SpinnerAdapterZone);
		// The zone ID comes from the item's TownshipID, which Save sends as the township.
		Spinner_Zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				ZoneID = ListZone.get(position).TownshipID;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		((Button) findViewById(R.id.Button_SetLocation)).setTypeface(MainActivity.IRANSansMobile);
        ((Button) findViewById(R.id.Button_SetLocation)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
				// Opens the location screen at once when the permissions are held; otherwise the
				// permission result callback opens it after all three are granted.
				if(haveStoragePermission()){
					ShowSetLocation();
				}
            }
        });

		((Button) findViewById(R.id.Button_Save)).setTypeface(MainActivity.IRANSansMobile);
        ((Button) findViewById(R.id.Button_Save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
				Save();
            }
        });

        Bundle extras = getIntent().getExtras();
		if (extras != null){
			// Edit mode needs a "Mode" extra equal to "Edit" and reads the address from the static
			// OrderDeliveryAddressActivity.SelectedOtherUserAddress, which must be set before this
			// screen starts.
			if (extras.size() > 0 && extras.containsKey("Mode") && extras.getString("Mode").equals("Edit")) {
                OtherUserAddressID = OrderDeliveryAddressActivity.SelectedOtherUserAddress.OtherUserAddressID;
                TextView_CityCode.setText(OrderDeliveryAddressActivity.SelectedOtherUserAddress.CityCode);
                TextView_Phone.setText(OrderDeliveryAddressActivity.SelectedOtherUserAddress.Phone);
                TextView_Mobile.setText(OrderDeliveryAddressActivity.SelectedOtherUserAddress.Mobile);
                TextView_Postcode.setText(OrderDeliveryAddressActivity.SelectedOtherUserAddress.Postcode);
                TextView_AddressTitle.setText(OrderDeliveryAddressActivity.SelectedOtherUserAddress.AddressTitle);
                TextView_Address.setText(OrderDeliveryAddressActivity.SelectedOtherUserAddress.Address);

				// These IDs are only starting values: the loaders look for them in the fetched
				// lists and select them, falling back to the first item when one is absent.
				StateID = OrderDeliveryAddressActivity.SelectedOtherUserAddress.StateID;
				CityID = OrderDeliveryAddressActivity.SelectedOtherUserAddress.CityID;
				ZoneID = OrderDeliveryAddressActivity.SelectedOtherUserAddress.TownshipID;
				Location = OrderDeliveryAddressActivity.SelectedOtherUserAddress.Location;

				if(OrderDeliveryAddressActivity.SelectedOtherUserAddress.Location != null && OrderDeliveryAddressActivity.SelectedOtherUserAddress.Location.length() != 0) {
					try {
						// The saved location is "latitude,longitude", so "35.7,51.4" gives 35.7
						// and 51.4; a malformed value is ignored and the location text is left as
						// it was.
						String[] LocationXY = OrderDeliveryAddressActivity.SelectedOtherUserAddress.Location.split(",");
						SetLocationAddress(Double.parseDouble(LocationXY[0]), Double.parseDouble(LocationXY[1]));
					}catch (Exception ex){}
				}
			}
		}

        //اطلاعات مورد نیاز سفارش
        if (MainActivity.Configiguration.RequiredFiledRegister.contains("CityCode"))
            ((TextInputLayout) findViewById(R.id.TextInputLayout_CityCode)).setVisibility(View.VISIBLE);

        if (MainActivity.Configiguration.RequiredFiledRegister.contains("Phone"))
			((TextInputLayout) findViewById(R.id.TextInputLayout_Phone)).setVisibility(View.VISIBLE);

        // States are loaded only when the "StateCity" key is present; without it no spinner is
        // filled, and StateID, CityID and ZoneID keep their edit-mode or zero values.
        if (MainActivity.Configiguration.RequiredFiledRegister.contains("StateCity")){
            ((LinearLayout) findViewById(R.id.LinearLayout_State)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.LinearLayout_City)).setVisibility(View.VISIBLE);
			LoadState();
		}

        if (MainActivity.Configiguration.RequiredFiledRegister.contains("Postcode"))
			((TextInputLayout) findViewById(R.id.TextInputLayout_Postcode)).setVisibility(View.VISIBLE);
    }

	/**
	 * Fetches all states and appends them to ListState, selects the current StateID or else the
	 * first state, then starts LoadCity; a null body goes through onFailure, so the flag and popup
	 * are reset.
	 */
	private void LoadState(){
		try {
			if (!IsSyncing)
            {
				ShowLoading(getString(R.string.loading_state));
				IsSyncing = true;
				Parameter Parameter = new Parameter();
				new BaseWebService().iClassStates.GetStates_CALL(Parameter).enqueue(new Callback <ClassStates>() {
					@Override
					public void onResponse(Call <ClassStates> call, Response<ClassStates> response) {
						if (response.body() == null) {
							onFailure(call, new Throwable(response.message()));
							return;
						}
						// The flag is cleared before the UI step so that the LoadCity call at its
						// end is not dropped by the guard.
						IsSyncing = false;
						HideLoading();
						if (response.body().ListState != null) {
							ListState.addAll(response.body().ListState);
							_SpinnerAdapterState.notifyDataSetChanged();

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Example: with StateID 0 and states [4, 9], StateID becomes 4
									// and position 0 is selected; in edit mode with StateID 9,
									// position 1 is selected.
									if(ListState.size() > 0 && StateID == 0)
										StateID = ListState.get(0).StateID;

									// A single state cannot be changed, and an empty list hides
									// the spinner.
									if(ListState.size() == 1)
										Spinner_State.setEnabled(false);

									Spinner_State.setVisibility(ListState.size() == 0 ? View.GONE : View.VISIBLE);

									for (ClassState state : ListState)
										if (state.StateID == StateID){
											StateID = state.StateID;
											Spinner_State.setSelection(ListState.indexOf(state));
										}
									LoadCity();
								}
							});
						} else
							ShowToast(getString(R.string.error_recive_states));
					}

					@Override
					public void onFailure(Call <ClassStates> call, Throwable t) {
						IsSyncing = false;
						HideLoading();
						ShowToast(getString(R.string.disconnected));
					}
				});
			}
		}catch (Exception e){
			ShowToast(getString(R.string.disconnected));
		}
	}

	/**
	 * Fetches the cities of StateID, replacing ListCity, then selects a city and starts LoadZone;
	 * if this request fails the chain stops here.
	 */
	private void LoadCity(){
		try {
			if (!IsSyncing)
            {
				ShowLoading(getString(R.string.loading_cities));
				IsSyncing = true;
				Parameter Parameter = new Parameter();
				Parameter.StateID = StateID;
				new BaseWebService().iClassCities.GetCities_CALL(Parameter).enqueue(new Callback<ClassCities>() {
					@Override
					public void onResponse(Call<ClassCities> call, Response<ClassCities> response) {
						if (response.body() == null) {
							onFailure(call, new Throwable(response.message()));
							return;
						}
						IsSyncing = false;
						HideLoading();
						if (response.body().ListCity != null) {
							ListCity.clear();
							ListCity.addAll(response.body().ListCity);
							_SpinnerAdapterCity.notifyDataSetChanged();

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A reloaded list shows its first city, unless it holds the
									// current one (the saved city of an address being edited); a
									// state without cities leaves no city.
									int ShownCityID = CityID;
									// Example: CityID 7 with cities [3, 7] first selects 3, then
									// the loop finds 7 and selects position 1; cities [3, 5] keep
									// 3.
									CityID = 0;
									if(ListCity.size() > 0) {
										CityID = ListCity.get(0).CityID;
										Spinner_City.setSelection(0);
									}

									if(ListCity.size() == 1)
										Spinner_City.setEnabled(false);

									Spinner_City.setVisibility(ListCity.size() == 0 ? View.GONE : View.VISIBLE);

									for (ClassCity city : ListCity)
										if (city.CityID == ShownCityID) {
											CityID = city.CityID;
											Spinner_City.setSelection(ListCity.indexOf(city));
											break;
										}
									LoadZone();
								}
							});
						} else
							ShowToast(getString(R.string.error_recive_cities));
					}

					@Override
					public void onFailure(Call<ClassCities> call, Throwable t) {
						IsSyncing = false;
						HideLoading();
						ShowToast(getString(R.string.disconnected));
					}
				});
			}
		}catch (Exception e){
			ShowToast(getString(R.string.disconnected));
		}
	}

	/**
	 * Fetches the zones of CityID, replacing ListZone, and selects one; this is the last step of
	 * the chain.
	 */
	private void LoadZone(){
		try {
			if (!IsSyncing)
            {
				ShowLoading(getString(R.string.loading_zones));
				IsSyncing = true;
				Parameter Parameter = new Parameter();
				Parameter.CityID = CityID;
				new BaseWebService().iClassZones.GetZones_CALL(Parameter).enqueue(new Callback<ClassZones>() {
					@Override
					public void onResponse(Call<ClassZones> call, Response<ClassZones> response) {
						if (response.body() == null) {
							onFailure(call, new Throwable(response.message()));
							return;
						}
						IsSyncing = false;
						HideLoading();
						if (response.body().ListZone != null) {
							ListZone.clear();
							ListZone.addAll(response.body().ListZone);
							_SpinnerAdapterZone.notifyDataSetChanged();

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A reloaded list shows its first zone, unless it holds the
									// current one; a city without zones leaves no zone.
									long ShownZoneID = ZoneID;
									// With no zones ZoneID stays 0 and the zone row is hidden, so
									// Save falls back to CityID.
									ZoneID = 0;
									if(ListZone.size() > 0) {
										ZoneID = ListZone.get(0).TownshipID;
										Spinner_Zone.setSelection(0);
									}

									((LinearLayout) findViewById(R.id.LinearLayout_Zone)).setVisibility(ListZone.size() == 0 ? View.GONE : View.VISIBLE);

									for (ClassZone zone : ListZone)
										if (zone.TownshipID == ShownZoneID) {
											ZoneID = zone.TownshipID;
											Spinner_Zone.setSelection(ListZone.indexOf(zone));
											break;
										}
								}
							});
						} else
							ShowToast(getString(R.string.error_recive_zones));
					}

					@Override
					public void onFailure(Call<ClassZones> call, Throwable t) {
						IsSyncing = false;
						HideLoading();
						ShowToast(getString(R.string.disconnected));
					}
				});
			}
		}catch (Exception e){
			ShowToast(getString(R.string.disconnected));
		}
	}

	/**
	 * Builds the address from the form and the chosen IDs and sends it; success closes the screen,
	 * while a false Result or a failed call shows a toast and clears the flag so the user can try
	 * again.
	 */
	private void Save()
	{
		try {
			if (!IsSyncing)
            {
            	// The flag blocks a second tap until the reply arrives or the call fails.
            	IsSyncing = true;

				ClassOtherUserAddress OtherUserAddress = new ClassOtherUserAddress();
				OtherUserAddress.UserID = MainActivity.UserID;
				OtherUserAddress.OtherUserAddressID = OtherUserAddressID;

				OtherUserAddress.Action = OtherUserAddressID == -1 ? "Add" : "Edit";
				OtherUserAddress.AddressTitle = TextView_AddressTitle.getText().toString();
				OtherUserAddress.CityCode = TextView_CityCode.getText().toString();
				OtherUserAddress.CityID = CityID;
				OtherUserAddress.StateID = StateID;
				// Example: ZoneID 0 with CityID 12 sends TownshipID 12, and ZoneID 30 sends 30.
				OtherUserAddress.TownshipID = ZoneID == 0 ? CityID : ZoneID;
				// Location comes from the static field: in edit mode the address's saved point, unless
				// a new point has been set on the map.
				OtherUserAddress.Location = Location;
				OtherUserAddress.Phone = TextView_Phone.getText().toString();
				OtherUserAddress.Mobile = TextView_Mobile.getText().toString();
				OtherUserAddress.Postcode = TextView_Postcode.getText().toString();
				OtherUserAddress.Address = TextView_Address.getText().toString();

				new BaseWebService().iClassSaveOtherUserAddress.SaveOtherUserAddress_CALL(OtherUserAddress).enqueue(new Callback<ClassResult>() {
					@Override
					public void onResponse(Call <ClassResult> call, Response<ClassResult> response) {
						if (response.body() == null) {
							onFailure(call, new Throwable(response.message()));
							return;
						}
						IsSyncing = false;
						if (response.body().Result) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							});
						} else
							ShowToast(getString(R.string.save_new_Address_failed));
					}

					@Override
					public void onFailure(Call <ClassResult> call, Throwable t) {
						IsSyncing = false;
						ShowToast(getString(R.string.disconnected));
					}
				});
			}
		}catch (Exception e){
			ShowToast(getString(R.string.disconnected));
		}
	}

	/**
	 * Wraps the toast in runOnUiThread so web callbacks and other threads can call it.
	 */
	private void ShowToast(final String message){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AddOtherUserAddressActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Sets a permitAll StrictMode policy on the current thread, so disk and network work on the
	 * main thread is not flagged.
	 */
	public void Permission()
	{
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}

	private void ShowLoading(String Message){
		if(popupWaiting == null){
			popupWaiting = new PopupWaiting(this, Message);
			popupWaiting.Show();
		}else{
			popupWaiting.SetMessage(Message);
			popupWaiting.Show();
		}
	}

	/**
	 * Closes the shared popup if one was ever created; a later ShowLoading shows it again.
	 */
	private void HideLoading(){
		if(popupWaiting != null)
			popupWaiting.Close();
	}
}

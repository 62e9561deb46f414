/*
 * Lets the user pick a delivery date and time before moving on to the address step. onCreate
 * fetches the delivery time slots from the web service, and only when that succeeds does Init
 * build the form. Init fills a wheel with the slots, shows a free time picker only when times are
 * allowed but no slots came back, and sets today's date as the default. The choices go into the
 * public static DeliveryDate and DeliveryTime, so they outlive this activity after it starts
 * OrderDeliveryAddressActivity. The popup, the wheel and the time picker are alternative time
 * sources, and GetTime decides which one wins.
 */
package com.zallenix.eshopapp.OrderItem;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zallenix.eshopapp.App;
import com.zallenix.eshopapp.ClassDeliveryTime;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.MyNumberPicker;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;
import com.zallenix.eshopapp.WebService.BaseWebService;
import com.zallenix.eshopapp.WebService.Parameter;

import ir.hamsaa.persiandatepicker.Listener;
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDeliveryDateTimeActivity extends AppCompatActivity {

    private TimePicker timePicker;
    private TextView TextView_DeliveryTime, TextView_DeliveryDateTime_Title, TextView_SumOrder, TextView_SumOrder_Title;
    private NumberPicker numberPicker;
    /**
     * Slot labels from the server; a wheel index is used directly as a position in this list.
     */
    private ArrayList<String> DataListTime = new ArrayList<>();
    private boolean IsSyncing = false;
    /**
     * Once the popup sets it, nothing in this activity clears it, so GetTime ignores later changes
     * to the wheel or the time picker.
     */
    private boolean IsPopupTimeSelected = false;
    /**
     * DeliveryTime holds either a slot label or a zero-padded HH:MM string.
     */
    public static String DeliveryTime = "";
    /**
     * DeliveryDate uses the Persian year/MM/DD form built by SetToday and ShowDatePicker.
     */
    public static String DeliveryDate = "";
    private Button Button_Choose_Date;
    private PersianDatePickerDialog picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.content_delivery_datetime_activity);
            Tools.ForceRTLIfSupported(this);
            Permission();
            // Views are set up only after the slot list arrives, in Init. Until then the screen
            // has just the loading overlay, and if the request fails the overlay closes and Init
            // never runs.
            LoadDeliveryTime();
            App.AddForm(this);
        } catch (final Exception e) {
            ShowToast("Error: " + e.getMessage());
        }
    }

    /**
     * Runs on the UI thread only after the slot list is filled, because the wheel range and the
     * time picker's visibility depend on the list size.
     */
    private void Init() {
        ScrollView ScrollView_DeliveryDateTime = findViewById(R.id.ScrollView_DeliveryDateTime);
        // The scroll view holding the form is revealed only here.
        ScrollView_DeliveryDateTime.setVisibility(View.VISIBLE);

        // With no slots, numberPicker stays null, which GetTime checks for.
        if (DataListTime.size() > 0) {
            numberPicker = (MyNumberPicker) findViewById(R.id.number_picker);
            numberPicker.setMinValue(0);
            // Example: four slots give values 0 to 3, each shown with its label from DataListTime.
            numberPicker.setMaxValue(DataListTime.size() - 1);
            numberPicker.setDisplayedValues(DataListTime.toArray(new String[0]));
            numberPicker.setWrapSelectorWheel(false);
        }

        ((TextView) findViewById(R.id.TextView_Title)).setTypeface(MainActivity.IRANSansMobile);

        TextView_DeliveryDateTime_Title = findViewById(R.id.TextView_DeliveryDateTime_Title);
        TextView_DeliveryDateTime_Title.setTypeface(MainActivity.IRANSansMobile);

        ((TextView) findViewById(R.id.TextView_Popup_DeliveryDateTime_Title)).setTypeface(MainActivity.IRANSansMobile);
        timePicker = findViewById(R.id.TimePicker);
        timePicker.setIs24HourView(true);

        // Example: with AllowAddTimeOrder true and three slots, the picker is hidden and the wheel
        // supplies the time. With no slots the picker shows. With AllowAddTimeOrder false it is
        // hidden either way.
        timePicker.setVisibility(!MainActivity.AllowAddTimeOrder || DataListTime.size() > 0 ? View.GONE : View.VISIBLE);

        TextView_DeliveryTime = findViewById(R.id.TextView_DeliveryTime);
        TextView_DeliveryTime.setTypeface(MainActivity.IRANSansMobile);

        final Button Button_DeliveryDateTime = findViewById(R.id.Button_DeliveryDateTime);
        Button_DeliveryDateTime.setTypeface(MainActivity.IRANSansMobile);
        Button_DeliveryDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowPopupDeliveryTime();
            }
        });

        final Button Button_Delivery_OrderAddress = findViewById(R.id.Button_Delivery_OrderAddress);
        Button_Delivery_OrderAddress.setTypeface(MainActivity.IRANSansMobile);
        Button_Delivery_OrderAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GoToOrderDeliveryAddress calls GetTime again; the repeat gives the same result
                // because no widget changes in between.
                GetTime();
                GoToOrderDeliveryAddress();
            }
        });

        findViewById(R.id.ImageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button_Choose_Date = findViewById(R.id.Button_Choose_Date);
        Button_Choose_Date.setTypeface(MainActivity.IRANSansMobile);
        Button_Choose_Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDatePicker(Button_Choose_Date);
            }
        });
        // Even when this button is hidden, SetToday still stores today in DeliveryDate.
        Button_Choose_Date.setVisibility(!MainActivity.AllowAddDateOrder ? View.GONE : View.VISIBLE);

        TextView_SumOrder = findViewById(R.id.TextView_SumOrder);
        TextView_SumOrder.setTypeface(MainActivity.IranYekanWebBold);

        TextView_SumOrder_Title = findViewById(R.id.TextView_SumOrder_Title);
        TextView_SumOrder_Title.setTypeface(MainActivity.IRANSansMobile);

        // With neither flag set, the title keeps the text from the layout.
        if (MainActivity.AllowAddDateOrder && MainActivity.AllowAddTimeOrder)
            TextView_DeliveryDateTime_Title.setText(getString(R.string.delivery_datetime_description));
        else if (!MainActivity.AllowAddTimeOrder && MainActivity.AllowAddDateOrder)
            TextView_DeliveryDateTime_Title.setText(getString(R.string.delivery_date_description));
        else if (MainActivity.AllowAddTimeOrder && !MainActivity.AllowAddDateOrder)
            TextView_DeliveryDateTime_Title.setText(getString(R.string.delivery_time_description));

        CalcSumOrder();
        // SetToday writes to Button_Choose_Date, so it must come after that button is looked up
        // above.
        SetToday();
    }


    /**
     * Requests page 0 of the delivery slots for MainActivity.UserID. On success it copies them
     * into DataListTime and runs Init.
     */
    private void LoadDeliveryTime() {
        try {

            if (IsSyncing)
                return;

            IsSyncing = true;

            ShowLoading();

            Parameter _parameter = new Parameter();
            _parameter.PageIndex = 0;
            _parameter.UserID = MainActivity.UserID;

            Call<ClassDeliveryTimes> _call = new BaseWebService().iClassDelivery.GetDeliveryTime_CALL(_parameter);
            _call.enqueue(new Callback<ClassDeliveryTimes>() {
                @Override
                public void onResponse(Call<ClassDeliveryTimes> call, Response<ClassDeliveryTimes> response) {
                    // A null body goes through onFailure so that IsSyncing and the overlay are
                    // reset.
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.message()));
                        return;
                    }

                    IsSyncing = false;

                    HideLoading();

                    // An empty but non-null list still runs Init, which then shows the time picker
                    // if times are allowed.
                    if (response.body().ListDeliveryTime != null) {
                        DataListTime.clear();
                        DataListTime.addAll(response.body().ListDeliveryTime);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Init();
                            }
                        });

                    } else {
                        // A null list leaves the form hidden and only shows a toast.
                        ShowToast(getString(R.string.item_groups_is_null));
                    }
                }


                @Override
                public void onFailure(Call<ClassDeliveryTimes> call, Throwable t) {
                    IsSyncing = false;
                    HideLoading();
                    ShowToast(getString(R.string.disconnected));
                }
            });

        } catch (Exception e) {
            ShowToast(getString(R.string.disconnected));
        }

    }

    /**
     * Looks the overlay up each time, so it works before Init has run.
     */
    private void ShowLoading() {
        RelativeLayout ProgressBar_RelativeLayout = findViewById(R.id.ProgressBar_RelativeLayout);
        ProgressBar_RelativeLayout.setVisibility(View.VISIBLE);
    }

    private void HideLoading() {
        RelativeLayout ProgressBar_RelativeLayout = findViewById(R.id.ProgressBar_RelativeLayout);
        ProgressBar_RelativeLayout.setVisibility(View.GONE);
    }

    /**
     * Formats today's Persian date as year/MM/DD, padding a month or day below 10 with a zero, so
     * month 7 and day 3 become 07 and 03. It is stored in DeliveryDate and on the date button, so
     * an order has a date even if the picker is never opened.
     */
    private void SetToday() {
        try {
            PersianCalendar today = new PersianCalendar();
            int intMonth = today.getPersianMonth();
            String cMonth = intMonth < 10 ? "0" + String.valueOf(intMonth) : String.valueOf(intMonth);
            int intDay = today.getPersianDay();
            String cDay = intDay < 10 ? "0" + String.valueOf(intDay) : String.valueOf(intDay);
            String tDate = String.valueOf(today.getPersianYear()) + "/" + cMonth + "/" + cDay;
            DeliveryDate = tDate;
            Button_Choose_Date.setText(tDate);
        } catch (final Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens a Persian calendar dialog that starts at today. A confirmed date is padded and joined
     * as in SetToday, then written to both DeliveryDate and btnDate; dismissing the dialog keeps
     * the earlier date.
     */
    private void ShowDatePicker(final Button btnDate) {
        try {
            PersianCalendar initDate = new PersianCalendar();

            picker = new PersianDatePickerDialog(this)
                    .setPositiveButtonString("تایید")
                    .setNegativeButton("انصراف")
                    .setTodayButton("امروز")
                    .setTodayButtonVisible(true)
                    .setMinYear(-1)
                    .setMaxYear(-1)
                    .setCancelable(true)
                    .setInitDate(initDate)
                    .setActionTextColor(Color.GRAY)
                    .setTypeFace(MainActivity.IRANSansMobile)
                    .setListener(new Listener() {
                        @Override
                        public void onDateSelected(PersianCalendar persianCalendar) {
                            String cMonth;
                            int intMonth = persianCalendar.getPersianMonth();
                            cMonth = intMonth < 10 ? "0" + String.valueOf(intMonth) : String.valueOf(intMonth);

                            String cDay;
                            int intDay = persianCalendar.getPersianDay();
                            cDay = intDay < 10 ? "0" + String.valueOf(intDay) : String.valueOf(intDay);

                            String tDate = String.valueOf(persianCalendar.getPersianYear()) + "/" + cMonth + "/" + cDay;
                            DeliveryDate = tDate;
                            btnDate.setText(tDate);
                        }

                        @Override
                        public void onDismissed() {

                        }
                    });

            picker.show();
        } catch (final Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void GetTime() {
        // A time picked in the popup is kept. Otherwise visibility decides the source of the
        // time. If the time picker is hidden and no wheel exists, DeliveryTime keeps its old value.
        if (IsPopupTimeSelected)
            return;
        // Example: hour 9 and minute 5 give 09:05; hour 14 and minute 30 give 14:30.
        if (timePicker.getVisibility() == View.VISIBLE) {
            int hour = timePicker.getHour();
            int min = timePicker.getMinute();
            DeliveryTime = String.format("%s:%s", hour <= 9 ? "0" + String.valueOf(hour) : String.valueOf(hour), min <= 9 ? "0" + String.valueOf(min) : String.valueOf(min));
        } else {
            if (numberPicker != null) {
                // The index is always in range, since the wheel's bounds were set from this same
                // list.
                DeliveryTime = DataListTime.get(numberPicker.getValue());
            }
        }
    }


    /**
     * Opens a popup list of slots; the chosen slot is also shown in TextView_DeliveryTime.
     */
    private void ShowPopupDeliveryTime() {
        PopupChoseDeliveryTime popupChoseDeliveryTime = new PopupChoseDeliveryTime(this);
        popupChoseDeliveryTime.SetPopupListiner(new PopupChoseDeliveryTime.OnSelectedListener() {
            @Override
            public void onSelected(ClassDeliveryTime item) {
                // The picked time is shown and kept in DeliveryTime, which the order sends.
                DeliveryTime = item.DeliveryTime;
                IsPopupTimeSelected = true;
                TextView_DeliveryTime.setText(item.DeliveryTime);
            }
        });
        popupChoseDeliveryTime.Show();
    }

    private void GoToOrderDeliveryAddress() {
        // Reads the time first so DeliveryTime is set before the address screen opens; this
        // activity is not finished and stays on the back stack.
        GetTime();

        Intent intent = new Intent(getApplicationContext(), OrderDeliveryAddressActivity.class);
        startActivity(intent);
    }


    /**
     * Shows the cart total; any error is swallowed and the label keeps its layout text.
     */
    private void CalcSumOrder() {
        try {
            TextView_SumOrder.setText(Tools.DoubleToString(Tools.GetSumPrice()));

        } catch (Exception de) {
        }
    }

    // Lifts StrictMode restrictions on the main thread
    public void Permission() {
        // This has no try block, so a failure here goes to onCreate's catch and LoadDeliveryTime
        // never runs.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Posted to the UI thread so network callbacks and catch blocks can call it.
     */
    private void ShowToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OrderDeliveryDateTimeActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

}

/*
 * Static helpers used across screens. Settings are kept as one Gson JSON string under
 * ConfigSetting in the private EshopConfig preferences. GetConfigSetting returns a new
 * ClassConfigSetting when nothing is stored, so callers never get null; to change a setting, a
 * caller reads the object, edits it and passes it to SetConfigSetting. All number formats use US
 * symbols, so digits and separators stay Latin whatever the device locale is. The basket sums read
 * MainActivity.BasketClassOrderItem directly.
 */
package com.zallenix.eshopapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zallenix.eshopapp.OrderItem.ClassOrderItem;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers: stored settings, number formats, the basket sum, toasts and layout direction.
 */
public class Tools {
    private static final String PREFERENCES = "EshopConfig";
    private static final String CONFIG_SETTING = "ConfigSetting";
    /**
     * US symbols give ',' for grouping and '.' for decimals.
     */
    private static final DecimalFormatSymbols LATIN = DecimalFormatSymbols.getInstance(Locale.US);

    public static ClassConfigSetting GetConfigSetting(Context context) {
        String json = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(CONFIG_SETTING, null);
        // Both a missing key and a JSON value that Gson reads as null fall back to a new default
        // object.
        ClassConfigSetting setting = json == null ? null : new Gson().fromJson(json, ClassConfigSetting.class);
        return setting == null ? new ClassConfigSetting() : setting;
    }

    public static void SetConfigSetting(Context context, ClassConfigSetting setting) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // GetConfigSetting call right after this sees the new value.
        editor.putString(CONFIG_SETTING, new Gson().toJson(setting)).apply();
    }

    /** Money and counts, grouped and without decimals: 1250000 gives "1,250,000". */
    public static String DoubleToString(double value) {
        // DecimalFormat rounds half-even by default: 2.5 gives "2" and 3.5 gives "4".
        return new DecimalFormat("#,##0", LATIN).format(value);
    }

    /** Amounts that may have a fraction, grouped: 1250.5 gives "1,250.5". */
    public static String DoubleToStringAndDecimal(double value) {
        return new DecimalFormat("#,##0.##", LATIN).format(value);
    }

    /** A quantity as plain Latin digits that Double.parseDouble reads back: 2.5 gives "2.5". */
    public static String NumberToString(double value) {
        // Trailing zeros are dropped and the value is rounded to two places: 3.0 gives "3" and
        // 2.456 gives "2.46".
        return new DecimalFormat("0.##", LATIN).format(value);
    }

    /** An account balance: debtor above 0, creditor below 0. */
    public static String DoubleToRemain(double value) {
        if (value == 0)
            return DoubleToString(0);
        // The sign only chooses the suffix: -1500 gives "1,500" followed by the second suffix.
        return DoubleToString(Math.abs(value)) + (value > 0 ? " بدهکار" : " بستانکار");
    }

    /** The basket total as the server counts it: (Price - Discount + Dues + Tax) x Total per line. */
    public static double GetSumPriceNoCurrency() {
        double sum = 0;
        for (ClassOrderItem item : MainActivity.BasketClassOrderItem)
            sum += (item.Price - item.Discount + item.Dues + item.Tax) * item.Total;
        return sum;
    }

    /** The basket total for display: in Toman mode divided by 10, as the order screens show it. */
    public static double GetSumPrice() {
        // When Configiguration is still null, the sum is not divided.
        boolean toman = MainActivity.Configiguration != null && MainActivity.Configiguration.CurrencyToman;
        // In Toman mode, 2080 becomes 208.
        return GetSumPriceNoCurrency() / (toman ? 10 : 1);
    }

    public static void ShowToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void ShareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The shared text is the app name, a newline, then BaseURL.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + "\n" + MainActivity.BaseURL);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    public static int GetWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width is in pixels for the current orientation.
        return metrics.widthPixels;
    }

    public static void ForceRTLIfSupported(Activity activity) {
        activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    public static void ForceRTLIfSupported(View view) {
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    /** The street address of a point; where none is known, the point itself. */
    public static String GetCompleteAddressString(Context context, double latitude, double longitude) throws IOException {
        // The Geocoder asks for one result in Persian. A failed lookup throws IOException to the
        // caller.
        List<Address> addresses = new Geocoder(context, new Locale("fa")).getFromLocation(latitude, longitude, 1);
        if (addresses == null || addresses.isEmpty())
            return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
        Address address = addresses.get(0);
        StringBuilder text = new StringBuilder();
        // The address lines from index 0 to getMaxAddressLineIndex are joined with the separator
        // shown.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
            text.append(i == 0 ? "" : "، ").append(address.getAddressLine(i));
        return text.toString();
    }

    public static boolean isConnectedToServer(String url) {
        try {
            // This is a blocking network call, and Android rejects network calls on the main
            // thread, so callers must run it on another thread.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.connect();
            // Only HTTP 200 counts as connected. Any IOException, including a malformed URL, gives
            // false.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }
}

package com.zallenix.eshopapp.OrderItem;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zallenix.eshopapp.R;

import java.util.ArrayList;

/**
 * Spinner adapter type for delivery types; AddOrderAddressActivity declares one but never builds it.
 */
public class SpinnerAdapterDelivery extends ArrayAdapter<ClassDelivery> {
    public SpinnerAdapterDelivery(Context context, ArrayList<ClassDelivery> data) {
        super(context, R.layout.spinner_row, R.id.txt_title, data);
    }
}

/*
 * Schedules the shop notification job through Util.scheduleJob on every broadcast received, but
 * only while MainActivity.AllowServiceAutoStart is true.
 */
package com.zallenix.eshopapp.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zallenix.eshopapp.MainActivity;

public class ShopBootReceiver extends BroadcastReceiver {
    public ShopBootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

            if (MainActivity.AllowServiceAutoStart)
                Util.scheduleJob(context);
    }
}

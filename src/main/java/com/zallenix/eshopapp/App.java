package com.zallenix.eshopapp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens, so that CloseAll can finish them all after an order is saved.
 */
public class App {
    private static final List<Activity> Forms = new ArrayList<>();

    public static void AddForm(Activity activity) {
        // Finished or destroyed screens are dropped first. The loop walks backwards so that a
        // removal does not skip the next entry.
        for (int i = Forms.size() - 1; i >= 0; i--)
            if (Forms.get(i).isFinishing() || Forms.get(i).isDestroyed())
                Forms.remove(i);
        Forms.add(activity);
    }

    public static void CloseAll() {
        for (Activity activity : Forms)
            activity.finish();
        Forms.clear();
    }
}

package com.zallenix.eshopapp;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the new-items check: a success flag and the dashboard counts.
 */
public class ClassResultDashboards {
    @SerializedName("Result")
    public boolean Result = false;
    @SerializedName("Dashboard")
    public ClassDashboard Dashboard = new ClassDashboard();

    public static class ClassDashboard {
        @SerializedName("TotalNewItem")
        public int TotalNewItem = 0;
    }
}

/*
 * Schedules ShopNotificationService under job ID 0 to start no sooner than 30 seconds and no later
 * than 60 seconds after the call; scheduling ID 0 again replaces a pending job with that ID.
 */
package com.zallenix.eshopapp.Service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

public class Util {
    public static void scheduleJob(Context context){
        ComponentName componentName=new ComponentName(context, ShopNotificationService.class);
        JobInfo.Builder builder=new JobInfo.Builder(0,componentName);
        builder.setMinimumLatency(30*1000);
        builder.setOverrideDeadline(60*1000);



        JobScheduler jobScheduler=(JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }
}

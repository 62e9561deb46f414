/*
 * Runs as a scheduled job that asks the server how many new shop items there are. When that count
 * is above zero, it posts a notification and sets the launcher badge to the count. onStartJob
 * starts GetDataFromWebService only while MainActivity.AllowServiceAutoStart is true, and its
 * return value tells the system whether work is still pending. GetDataFromWebService posts a
 * runnable to mHandler; the runnable reads the stored UserID, sends it in a Parameter through
 * GetCheckNew_CALL and handles the reply asynchronously. Each normal branch of the reply and
 * failure callbacks ends with jobFinished(params, false), so the scheduler does not retry a check
 * that has finished or failed. getNotification is separate from this flow and builds an ongoing
 * notification on the MainActivity.CHID channel.
 */
package com.zallenix.eshopapp.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zallenix.eshopapp.ClassConfigSetting;
import com.zallenix.eshopapp.ClassResultDashboards;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;
import com.zallenix.eshopapp.WebService.BaseWebServiceBackgroundService;
import com.zallenix.eshopapp.WebService.Parameter;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopNotificationService extends JobService {
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * posted runnables run on that thread in a later turn of its loop.
     */
    private final Handler mHandler = new Handler();


    /**
     * The request is posted to the handler and then enqueued, so this returns at once; the reply
     * or the failure reports the job finished through jobFinished.
     */
    private void GetDataFromWebService(final JobParameters params) {
        // Only the post call is guarded here; this block does not catch an exception thrown later
        // inside the runnable or the Retrofit callbacks.
        try {

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // The configuration is read when the runnable runs, so the request carries the
                    // UserID saved at that moment, not the one saved when the job was scheduled.
                    ClassConfigSetting configSetting = Tools.GetConfigSetting(getApplicationContext());

                    Parameter parameter = new Parameter();
                    parameter.UserID = configSetting.UserID;

                    BaseWebServiceBackgroundService baseWebService = new BaseWebServiceBackgroundService();
                    baseWebService.iClassResultDashboard.GetCheckNew_CALL(parameter).enqueue(new Callback<ClassResultDashboards>() {
                        @Override
                        public void onResponse(Call<ClassResultDashboards> call, Response<ClassResultDashboards> response) {
                            // Retrofit leaves the body null for a non-2xx status or an empty
                            // reply; routing that case to onFailure still finishes the job.
                            if (response.body() == null) {
                                onFailure(call, new Throwable(response.message()));
                                return;
                            }
                            // When Result is false the badge is left unchanged and control falls
                            // through to jobFinished.
                            if (response.body().Result) {
                                if (response.body().Dashboard.TotalNewItem > 0) {

                                    final Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                                            + "://" + getApplicationContext().getPackageName() + "/" + R.raw.to_the_point);

                                    final int TotalNewItemCount = response.body().Dashboard.TotalNewItem;

                                    Intent intent = new Intent(ShopNotificationService.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    PendingIntent pendingIntent = PendingIntent.getActivity(ShopNotificationService.this, 0, intent,0);


                                    // Channels exist from API 26. The ID given here is the one
                                    // both builders below use, which ties the notification to this
                                    // channel and its sound.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        CharSequence name = getString(R.string.channel_name);
                                        String description = getString(R.string.channel_description);
                                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                                        NotificationChannel channel = new NotificationChannel("Eshop_Notification_ID", name, importance);
                                        channel.setDescription(description);

                                        AudioAttributes attributes = new AudioAttributes
                                                .Builder()
                                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                                .build();

                                        channel.setSound(alarmSound, attributes);

                                        // Register the channel with the system; you can't change the importance
                                        // or other notification behaviors after this
                                        NotificationManager notificationManager = getSystemService(NotificationManager.class);
                                        notificationManager.createNotificationChannel(channel);
                                    }
                                    // The count fills %s, so 7 new items gives a text ending in ":
                                    // 7".
                                    String strMsg = String.format("تعداد کالاهای جدید فروشگاه : %s", TotalNewItemCount);
                                    // The vibration pattern {0, 500, 1000} waits 0 ms, vibrates
                                    // for 500 ms, then pauses for 1000 ms.
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(ShopNotificationService.this, "Eshop_Notification_ID")
                                            .setSmallIcon(R.drawable.logo_splash)
                                            .setContentTitle("کالای جدید")
                                            .setContentText(strMsg)
                                            .setVibrate(new long[]{0, 500, 1000})
                                            .setDefaults(Notification.DEFAULT_LIGHTS)
                                            .setSound(alarmSound)
                                            .setContentIntent(pendingIntent)
                                            .setPriority(NotificationCompat.PRIORITY_DEFAULT);

                                    // Before API 26 the first builder is used, and it carries the
                                    // vibration, lights and sound itself. From API 26 a second
                                    // builder without those replaces it, since the channel
                                    // supplies the sound; it also adds auto-cancel, so a tap
                                    // removes the notification.
                                    NotificationCompat.Builder builderVersion = builder;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        builderVersion = new NotificationCompat.Builder(ShopNotificationService.this, "Eshop_Notification_ID")
                                                .setSmallIcon(R.drawable.logo_splash)
                                                .setContentTitle("کالای جدید")
                                                .setContentText(strMsg)
                                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                                .setContentIntent(pendingIntent) // Set the intent that will fire when the user taps the notification
                                                .setAutoCancel(true);
                                    }


                                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ShopNotificationService.this);

                                    Notification notification = builderVersion.build();
                                    // Posting under the fixed ID 1 replaces any earlier
                                    // notification from this check instead of adding a new one.
                                    notificationManager.notify(1, notification);

                                    // Both badge calls receive the same count, so 4 new items give
                                    // a badge of 4; a count of zero clears the badge in the else
                                    // branch.
                                    ShortcutBadger.applyNotification(getApplicationContext(), notification, TotalNewItemCount);
                                    ShortcutBadger.applyCount(getApplicationContext(), TotalNewItemCount);
                                } else
                                    ShortcutBadger.applyCount(getApplicationContext(), 0);
                            }
                            jobFinished(params, false);
                        }

                        @Override
                        public void onFailure(Call<ClassResultDashboards> call, Throwable t) {
                            jobFinished(params, false);
                        }
                    });
                }
            });

        } catch (Exception ex) {

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public boolean onStartJob(JobParameters params) {
        // true keeps the job running until the request's reply calls jobFinished; with no request
        // started, false ends it at once.
        if (MainActivity.AllowServiceAutoStart)
            GetDataFromWebService(params);

        return MainActivity.AllowServiceAutoStart;
    }

    /**
     * Returning false tells the scheduler not to reschedule a job stopped early; nothing here
     * cancels a request already enqueued.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }


    /**
     * From API 26, stopForeground(true) also removes any foreground notification the service holds
     * when it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true);
    }


    /**
     * Builds an ongoing notification, which the user cannot swipe away, titled with the app name
     * and showing the given text. setChannelId repeats the channel already passed to the builder's
     * constructor.
     */
    public Notification getNotification(String content) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), MainActivity.CHID);

        builder.setSmallIcon(R.drawable.logo_splash);
        builder.setOngoing(true);
        builder.setChannelId(MainActivity.CHID);

        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText(content);

        return builder.build();
    }

}

/*
 * Covers the background check for new items and the chat entry. The boot broadcast must schedule
 * ShopNotificationService. runJob then starts that job directly, waits for its badge broadcast and
 * its finish, and returns every notification posted so far. installLauncher makes a home app that
 * accepts badge broadcasts and records each count in badges, which is how the job's badge number
 * is read. The chat tests open the drawer's chat entry and check either the page loaded with the
 * configured chat ID or that nothing opens without one.
 */
package com.zallenix.eshopapp;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.google.android.material.navigation.NavigationView;
import com.zallenix.eshopapp.Service.ShopNotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 and J20: the new-items notification after boot, and the store's chat. */
public class NoticeTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds badge counts in the order the broadcasts arrive. A value of -1 marks a broadcast that
     * carried no count.
     */
    private final List<Integer> badges = new ArrayList<>();

    /** A launcher that shows badges, as the phone's home screen would. */
    private void installLauncher() {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "launcher.test";
        home.activityInfo.name = "launcher.test.Home";
        // The home intent and the badge intent both resolve to the same launcher, so the app finds
        // a home screen that takes badges.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(badge, home);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                badges.add(intent.getIntExtra("badge_count", -1));
            }
        }, new IntentFilter(badge.getAction()));
    }

    private List<Notification> runJob() {
        ShopNotificationService job = Robolectric.setupService(ShopNotificationService.class);
        int before = badges.size();
        job.onStartJob(null);
        // This wait is not asserted, so a run that sends no badge only costs the wait time. The
        // finish checked next must happen either way.
        phone.waitUntil(() -> badges.size() > before, WAIT);
        assertTrue(phone.waitUntil(() -> shadowOf(job).getIsJobFinished(), WAIT));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void bootSchedulesTheJobThatTellsOfNewItemsOnce() {
        // Saves register step 2 with the user's IDs, the state a confirmed login leaves, as
        // LoginTest shows.
        saveStep(2, USER_ID, USER_RECORD_ID);
        installLauncher();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        phone.settle();
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(ShopNotificationService.class.getName(), jobs.get(0).getService().getClassName());

        // The expected count is the number of new items stored on the server, read before the job
        // runs.
        int newItems = server.store().list("newItems", String.class).size();
        List<Notification> shown = runJob();
        assertEquals(1, shown.size());
        assertEquals("تعداد کالاهای جدید فروشگاه : " + newItems,
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(newItems, (int) badges.get(badges.size() - 1));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After cancelAll, the list returned holds only what this second run posts. The same new
        // items must bring no second notification and a badge of 0.
        assertTrue(runJob().isEmpty());
        assertEquals(0, (int) badges.get(badges.size() - 1));
    }

    @Test
    public void aFailedCheckStillEndsTheJob() {
        saveStep(2, USER_ID, USER_RECORD_ID);
        server.fail("api/SyncCheckNew", 500);
        ShopNotificationService job = Robolectric.setupService(ShopNotificationService.class);
        // onStartJob must return true, meaning the work continues after it returns. The job must
        // still report finished although the check failed.
        assertTrue(job.onStartJob(null));
        assertTrue(phone.waitUntil(() -> shadowOf(job).getIsJobFinished(), WAIT));
    }

    private void tapChat() {
        MainActivity home = startLoggedIn();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_chat, 0);
        phone.settle();
    }

    @Test
    public void chatEntryOpensTheStoresChat() {
        tapChat();
        CrispChatActivity chat = phone.waitFor(CrispChatActivity.class, WAIT);
        android.webkit.WebView web = (android.webkit.WebView) ((android.widget.FrameLayout) chat.findViewById(R.id.fl_crisp_container)).getChildAt(0);
        // The loaded address is the chat page followed by the chat ID from the server's config.
        assertEquals(CrispChatActivity.CHAT_PAGE + "shop-chat-demo", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void chatEntryDoesNothingWithoutAChatId() {
        // An empty chat ID in the server config must leave home on top after the tap.
        server.store().obj("config").addProperty("CrispChatID", "");
        tapChat();
        assertTrue(phone.top() instanceof MainActivity);
    }
}

/*
 * Launches the app at its splash screen with different saved register steps and network states,
 * and checks which screen it ends on. saveStep writes the step before launch: step 1 leads to
 * mobile confirmation, step 2 to a user check and home, and a user the server does not accept
 * resets the step to 0 and returns to login.
 */
package com.zallenix.eshopapp;

import com.zallenix.eshopapp.Login.ConfirmMobileForm;
import com.zallenix.eshopapp.Login.LoginForm;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the splash routes by the saved register step. */
public class StartTest extends AppTest {

    @Test
    public void freshInstallEndsOnLogin() {
        // The first screen must be the splash, and with no saved step the launch ends on login.
        assertTrue(phone.launch() instanceof SplashScreen);
        phone.waitFor(LoginForm.class, WAIT);
    }

    @Test
    public void savedStepOneEndsOnConfirmMobile() {
        saveStep(1, 0, "");
        phone.launch();
        phone.waitFor(ConfirmMobileForm.class, WAIT);
    }

    @Test
    public void savedStepTwoChecksTheUserAndOpensHome() {
        startLoggedIn();
        assertEquals("مریم احمدی", Tools.GetConfigSetting(RuntimeEnvironment.getApplication()).FullName);
        assertEquals("09121234567", MainActivity.Configiguration.AccountDetail.Mobile);
    }

    @Test
    public void userTheServerNoLongerKnowsGoesBackToLogin() {
        saveStep(2, USER_ID, "a-record-the-server-never-issued");
        phone.launch();
        phone.waitFor(LoginForm.class, WAIT);
        // The saved step is reset to 0, so the next launch also starts at login.
        assertEquals(0, Tools.GetConfigSetting(RuntimeEnvironment.getApplication()).RegisterStep);
    }

    @Test
    public void aFailedUserCheckSaysSo() {
        saveStep(2, USER_ID, USER_RECORD_ID);
        server.fail("api/SyncControlUser", 500);
        phone.launch();
        // A 500 on the user check surfaces as a toast with the Throwable prefix, and no dialog is
        // left open.
        assertTrue(phone.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Throwable : "), WAIT));
        assertNull(Phone.dialog());
    }

    @Test
    public void backDuringTheSplashLeavesTheApp() {
        phone.launch().onBackPressed();
        // No activity on top within 6000 ms shows that the app was left rather than going on from
        // the splash.
        assertFalse(phone.waitUntil(() -> phone.top() != null, 6000));
    }

    @Test
    public void withoutNetworkItOffersRetryThenGoesOn() {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        // Both wifi and mobile are reported as disconnected, so the splash finds no network.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        // The active network is kept before it is cleared, so it can be restored for the retry.
        NetworkInfo active = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        phone.launch();
        assertTrue(phone.waitUntil(() -> Phone.texts(phone.top()).contains("دسترسی به اینترنت"), WAIT));
        // Restoring the network before OK lets the retry find it and go on to login.
        network.setActiveNetworkInfo(active);
        ((androidx.appcompat.app.AlertDialog) Phone.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.waitFor(LoginForm.class, WAIT);
    }
}

package com.zallenix.eshopapp;

import com.zallenix.eshopapp.Login.ConfirmMobileForm;
import com.zallenix.eshopapp.Login.LoginForm;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: the splash routes by the saved register step. */
public class StartTest extends AppTest {

    @Test
    public void freshInstallEndsOnLogin() {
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
        assertEquals(0, Tools.GetConfigSetting(RuntimeEnvironment.getApplication()).RegisterStep);
    }
}

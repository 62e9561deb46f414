package com.zallenix.eshopapp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phone.Phone;
import shopserver.ShopServer;

/**
 * Each test gets the stand-in shop server with fresh data on a free port, the app pointed at it,
 * and a phone to drive the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The seeded user of stubs/shop-data.json. */
    protected static final int USER_ID = 1;
    protected static final String USER_RECORD_ID = "5f0c3a7e-2b1d-4c8e-9a6f-1d2e3f4a5b6c";
    protected static final long WAIT = 10000;

    protected ShopServer server;
    protected Phone phone;

    @Before
    public void startServer() {
        // Port 0 takes any free port, so runs never clash on a fixed one; the app is then pointed
        // at the port actually bound.
        server = ShopServer.start(0);
        Phone.useServer(server.port());
        phone = new Phone();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Saves the register step as the login screens save it. */
    protected static void saveStep(int step, int userId, String recordId) {
        ClassConfigSetting setting = new ClassConfigSetting();
        setting.RegisterStep = step;
        setting.UserID = userId;
        setting.UserRecordID = recordId;
        Tools.SetConfigSetting(RuntimeEnvironment.getApplication(), setting);
    }

    /** Starts the app from its launcher as the seeded user, who logged in before, and waits for the home screen. */
    protected MainActivity startLoggedIn() {
        // Register step 2 with the seeded user's ids stands for a finished login, so the launcher
        // goes on to the home screen.
        saveStep(2, USER_ID, USER_RECORD_ID);
        phone.launch();
        return phone.waitFor(MainActivity.class, WAIT);
    }
}

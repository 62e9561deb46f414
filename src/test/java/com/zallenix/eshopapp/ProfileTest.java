/*
 * Checks the profile screen opened from the drawer, and its edit form, against the account records
 * in the server's store. Tests change the stored configuration or user before opening a screen,
 * and read the stored user back through user() to see what a save wrote. The edit form counts as
 * loaded once its zone spinner holds the expected number of entries and no dialog is open.
 * choose() sets a spinner position and then lets the main looper run, so that the dependent city
 * and zone lists load before the next step.
 */
package com.zallenix.eshopapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zallenix.eshopapp.AccountDetail.AccountDetailForm;
import com.zallenix.eshopapp.AccountDetail.ClassAccountDetail;
import com.zallenix.eshopapp.AccountDetail.ClassCity;
import com.zallenix.eshopapp.AccountDetail.ClassState;
import com.zallenix.eshopapp.AccountDetail.ClassZone;
import com.zallenix.eshopapp.AccountDetail.EditAccountDetailForm;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** J15: the profile from the drawer, the rows the configuration asks for, and editing the profile. */
public class ProfileTest extends ProfileAreaTest {

    /**
     * These are the profile rows that depend on the configuration; the two display tests check
     * every one of them, whether shown or hidden.
     */
    private static final int[] OPTIONAL_ROWS = {R.id.LinearLayout_NationalCode, R.id.LinearLayout_Email, R.id.LinearLayout_CityCode,
            R.id.LinearLayout_Phone, R.id.LinearLayout_StateName, R.id.LinearLayout_CityName, R.id.LinearLayout_Postcode, R.id.LinearLayout_ZoneName};

    /**
     * The name field being filled with no dialog open marks the account data as loaded; the decor
     * view is returned so that any row can be searched.
     */
    private View profile() {
        Activity a = fromDrawer(R.id.nav_profile, AccountDetailForm.class);
        View v = a.getWindow().getDecorView();
        waitFor("the profile", () -> !text(v, R.id.TextView_Onvan).isEmpty() && Phone.dialog() == null);
        return v;
    }

    /**
     * Reads the user straight from the server's store, so a test can change the record before a
     * screen loads and can check what a save wrote; gives null when no record has USER_ID.
     */
    private ClassAccountDetail user() {
        for (ClassAccountDetail u : server.store().list("users", ClassAccountDetail.class)) if (u.UserID == USER_ID) return u;
        return null;
    }

    @Test
    public void profileFromTheDrawerShowsTheUsersData() {
        View p = profile();

        assertTrue(Phone.texts(p).containsAll(Arrays.asList("مریم احمدی", "09121234567", "0012345678", "maryam.ahmadi@mail.example",
                "021", "22334455", "تهران", "منطقه ۶", "تهران، خیابان شریعتی، کوچه گلستان، پلاک ۸", "1913674511")));
        for (int row : OPTIONAL_ROWS) assertTrue(shows(p, row));      // the configuration names every field
    }

    @Test
    public void rowsFollowTheConfigurationAndTheZone() {
        // Only Email and Phone are required here, so only their rows are expected to show among
        // the optional ones.
        server.store().obj("config").addProperty("RequiredFiledRegister", "Email,Phone");
        // The stored user's ZoneID is also cleared, and the loop below expects the zone row to
        // stay hidden.
        user().ZoneID = 0;
        View p = profile();

        for (int row : OPTIONAL_ROWS)
            assertEquals(p.getResources().getResourceEntryName(row), row == R.id.LinearLayout_Email || row == R.id.LinearLayout_Phone, shows(p, row));
        assertTrue(Phone.texts(p).containsAll(Arrays.asList("مریم احمدی", "09121234567", "22334455")));
        assertFalse(Phone.texts(p).contains("0012345678"));
    }

    private EditAccountDetailForm editForm() {
        // The saved place is expected to have three zones, so the form is ready once the zone
        // spinner holds three.
        return editForm(profile(), 3);
    }

    /**
     * zoneCount is the number of zones expected for the city the form loads; it is 0 where no
     * zones arrive.
     */
    private EditAccountDetailForm editForm(View profile, int zoneCount) {
        click(profile, R.id.LinearLayout_Edit);
        EditAccountDetailForm e = phone.waitFor(EditAccountDetailForm.class, WAIT);
        Spinner zones = e.findViewById(R.id.Spinner_Zone);
        waitFor("the zones", () -> zones.getCount() == zoneCount && Phone.dialog() == null);
        return e;
    }

    private static Object chosen(Activity a, int spinner) {
        return ((Spinner) a.findViewById(spinner)).getSelectedItem();
    }

    /**
     * Sets the text directly, without key events.
     */
    private void type(Activity a, int field, String text) {
        ((TextView) a.findViewById(field)).setText(text);
    }

    /** Chooses a spinner entry as a finger does, then lets the screen lay out and answer. */
    private void choose(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // The first pass lets the selection take effect through layout, the wait covers the
        // request for the dependent list, and the second pass lays out the list that arrived.
        pass(100);
        waitFor("the next list", () -> Phone.dialog() == null);
        pass(100);
    }

    @Test
    public void editLoadsTheSavedPlaceAndRefusesABadNameOrAShortAddress() {
        EditAccountDetailForm e = editForm();
        View v = e.getWindow().getDecorView();

        assertEquals("تهران", ((ClassState) chosen(e, R.id.Spinner_State)).StateName);
        assertEquals(101, ((ClassCity) chosen(e, R.id.Spinner_City)).CityID);
        assertEquals("منطقه ۶", ((ClassZone) chosen(e, R.id.Spinner_Zone)).ZoneName);
        assertEquals("مریم احمدی", text(v, R.id.TextView_Onvan));
        assertEquals("09121234567", text(v, R.id.TextView_Mobile));
        // The location is shown with six decimals here, while the save later stores it as
        // "35.7,51.4".
        assertEquals("35.700000, 51.400000", text(v, R.id.TextView_LocationAddress));

        // A Latin name and a one-word address are both refused; the error dialog lists all three
        // messages joined by newlines.
        type(e, R.id.TextView_Onvan, "Maryam");
        type(e, R.id.TextView_Address, "تهران");
        click(v, R.id.ImageView_Save);

        Dialog d = Phone.dialog();
        List<String> shown = Phone.texts(d.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("خطا"));
        assertTrue(shown.toString(), shown.contains("نام و نام خانوادگی به درستی درج نشده است\nنام و نام خانوادگی را با حروف فارسی درج نمائید.\nآدرس به درستی درج نشده است"));
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.settle();
        // After OK the form stays on top and the stored name is unchanged, so nothing was saved.
        assertSame(e, phone.top());
        assertEquals("مریم احمدی", user().Onvan);
    }

    @Test
    public void editSavesAndTheProfileShowsTheChange() {
        // Another state: the form shows and saves that state's first city and that city's first zone.
        EditAccountDetailForm e = editForm();
        type(e, R.id.TextView_Onvan, "مریم احمدی راد");
        type(e, R.id.TextView_Address, "اصفهان، خیابان نظر، کوچه ۱۲، پلاک ۷");
        choose(e, R.id.Spinner_State, 1);                            // اصفهان
        // Choosing only the state is enough to select its first city and that city's first zone.
        assertEquals("منطقه ۱", ((ClassZone) chosen(e, R.id.Spinner_Zone)).ZoneName);
        click(e.getWindow().getDecorView(), R.id.ImageView_Save);
        waitFor("the form to close", () -> phone.top() instanceof MainActivity);
        // 20101L needs its suffix because TownshipID must be a long for this to pass:
        // Arrays.asList would otherwise hold an Integer, which never equals a Long.
        assertEquals(Arrays.asList(2, 201, 20101L), Arrays.asList(user().StateID, user().CityID, user().TownshipID));
        View isfahan = profile();
        assertTrue(Phone.texts(isfahan).containsAll(Arrays.asList("مریم احمدی راد", "اصفهان", "منطقه ۱")));

        // A city without zones.
        e = editForm(isfahan, 2);
        type(e, R.id.TextView_Onvan, "مریم احمدی‌نیا");
        type(e, R.id.TextView_Address, "مرودشت، خیابان امام، کوچه یاس، پلاک ۴");
        choose(e, R.id.Spinner_State, 2);                            // فارس: its cities come
        // The city list is read entry by entry to check its order before the second city is
        // chosen.
        assertEquals(Arrays.asList("شیراز", "مرودشت"), Arrays.asList(((ClassCity) ((Spinner) e.findViewById(R.id.Spinner_City)).getItemAtPosition(0)).CityName,
                ((ClassCity) ((Spinner) e.findViewById(R.id.Spinner_City)).getItemAtPosition(1)).CityName));
        choose(e, R.id.Spinner_City, 1);                             // مرودشت has no zones
        // With no zones the zone spinner is hidden, and the save below stores ZoneID 0.
        assertFalse(e.findViewById(R.id.Spinner_Zone).isShown());
        click(e.getWindow().getDecorView(), R.id.ImageView_Save);
        waitFor("the form to close", () -> phone.top() instanceof MainActivity);

        ClassAccountDetail u = user();
        // Mobile and Location keep their earlier values, since the form did not change them.
        assertEquals(Arrays.asList("مریم احمدی‌نیا", "مرودشت، خیابان امام، کوچه یاس، پلاک ۴", "فارس", "مرودشت", "09121234567", "35.7,51.4"),
                Arrays.asList(u.Onvan, u.Address, u.StateName, u.CityName, u.Mobile, u.Location));
        assertEquals(0, u.ZoneID);

        View p = profile();
        assertTrue(Phone.texts(p).containsAll(Arrays.asList("مریم احمدی‌نیا", "مرودشت، خیابان امام، کوچه یاس، پلاک ۴", "فارس", "مرودشت")));
        assertFalse(shows(p, R.id.LinearLayout_ZoneName));
    }

    @Test
    public void aFailedLoadClosesThePopupOfTheProfileAndOfTheEditForm() {
        // A load that fails with 0 must show the disconnected message and close the waiting
        // dialog.
        server.fail("api/SyncGetAccountDetail", 0);
        Activity p = fromDrawer(R.id.nav_profile, AccountDetailForm.class);
        waitFor("the failure", () -> p.getString(R.string.disconnected).equals(ShadowToast.getTextOfLatestToast()) && Phone.dialog() == null);

        server.fail("api/SyncGetAccountDetail", -1);
        server.fail("api/SyncGetStates", 500);
        EditAccountDetailForm e = editForm(p.getWindow().getDecorView(), 0);   // the states fail: no zones come
        assertEquals(e.getString(R.string.disconnected), ShadowToast.getTextOfLatestToast());
        // The name is still filled even though the state list failed to load.
        assertEquals("مریم احمدی", text(e.getWindow().getDecorView(), R.id.TextView_Onvan));
    }

    @Test
    public void aFailedSaveClosesThePopupAndTheNextSaveCloses() {
        EditAccountDetailForm e = editForm();
        // A 500 makes the toast start with Throwable and leaves the form open; once the failure is
        // cleared, the same form saves and closes.
        server.fail("api/SyncEditProfile", 500);
        click(e.getWindow().getDecorView(), R.id.ImageView_Save);
        waitFor("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Throwable") && Phone.dialog() == null);
        assertSame(e, phone.top());

        server.fail("api/SyncEditProfile", -1);
        click(e.getWindow().getDecorView(), R.id.ImageView_Save);
        waitFor("the form to close", () -> phone.top() instanceof MainActivity);
    }

    /**
     * Positions 4 and 1 index the state list; the city spinner is disabled only while the chosen
     * state has a single city.
     */
    @Test
    public void theCitySpinnerIsLockedOnlyForAStateWithOneCity() {
        EditAccountDetailForm e = editForm();
        choose(e, R.id.Spinner_State, 4);                            // قم: one city
        assertFalse(e.findViewById(R.id.Spinner_City).isEnabled());
        choose(e, R.id.Spinner_State, 1);                            // اصفهان: two cities
        assertTrue(e.findViewById(R.id.Spinner_City).isEnabled());
    }

    /**
     * Denying the location permission clears the pending request and keeps the form on top;
     * askedPermissions being null shows that no new request follows at once.
     */
    @Test
    public void aDeniedPermissionIsNotAskedForAgainAtOnce() {
        EditAccountDetailForm e = editForm();
        click(e.getWindow().getDecorView(), R.id.Button_SetLocation);
        assertNotNull(phone.askedPermissions());
        phone.answerPermissions(false);
        assertNull(phone.askedPermissions());
        assertSame(e, phone.top());
    }
}

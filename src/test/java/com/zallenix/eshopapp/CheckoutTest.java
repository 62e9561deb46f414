/*
 * Walks an order from the filled basket through delivery address, delivery type and time, and the
 * separate three-step order screen, up to the saved order. The saved order is then checked in the
 * test server's store through newest(), orders() and saved(). Static switches on MainActivity and
 * OrderDeliveryTypeActivity are set before the basket opens and decide which screens the save
 * button leads through. Each failure case makes one endpoint fail with server.fail, checks the
 * toast and that no waiting popup is left open, then lifts the failure with -1 and repeats the
 * same tap.
 */
package com.zallenix.eshopapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.AccountDetail.ClassAccountDetail;
import com.zallenix.eshopapp.AccountDetail.ClassCity;
import com.zallenix.eshopapp.AccountDetail.ClassZone;
import com.zallenix.eshopapp.OrderItem.AddOrderAddressActivity;
import com.zallenix.eshopapp.OrderItem.AddOtherUserAddressActivity;
import com.zallenix.eshopapp.OrderItem.ClassOtherUserAddress;
import com.zallenix.eshopapp.OrderItem.LastOrderActivity;
import com.zallenix.eshopapp.OrderItem.ListOtherUserAddressActivity;
import com.zallenix.eshopapp.OrderItem.OrderActivity;
import com.zallenix.eshopapp.OrderItem.OrderDeliveryAddressActivity;
import com.zallenix.eshopapp.OrderItem.OrderDeliveryDateTimeActivity;
import com.zallenix.eshopapp.OrderItem.OrderDeliveryTypeActivity;
import com.zallenix.eshopapp.OrderItem.OrderItemActivity;
import com.zallenix.eshopapp.OrderItem.SetLocationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;
import phone.Phone;
import shopserver.OrderApi;

import static com.zallenix.eshopapp.BasketTest.MILK;
import static com.zallenix.eshopapp.BasketTest.YOGURT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J10 delivery address and saving the order, J11 delivery type and time, J14 the three-step order. */
public class CheckoutTest extends OrderSteps {

    @Test
    public void payingSavesTheOrderWithItsLinesAndSumsAndShowsIt() {
        OrderItemActivity basket = openBasket(fillBasket(startLoggedIn(), YOGURT, "3", MILK, "1"));
        // The coupon is typed but never checked with its button. The save still sends it, and the
        // order stores it as typed.
        basket.<EditText>findViewById(R.id.editText_Coupon).setText("WELCOME10");
        // Points are used from row 1, the last of the two rows, which is where the basket total
        // lives.
        click(row(list(basket, R.id.item_RecyclerView), 1), R.id.operation_UsePrestige);
        click(basket.findViewById(android.R.id.content), R.id.Button_DescriptionOrder);
        // The comment typed in the description popup ends up as the order's delivery message.
        type(popup(R.id.EditText_Comment), R.id.EditText_Comment, "زنگ واحد ۲ را بزنید");
        click(popup(R.id.EditText_Comment), R.id.Button_OK);

        // The own profile address is chosen, with the delivery cost of its city.
        OrderDeliveryAddressActivity address = toAddress(basket);
        View content = address.findViewById(android.R.id.content);
        assertEquals(1, count(list(address, R.id.RecyclerView_OtherUserAddress)));
        assertTrue(Phone.texts(content).contains("تهران، خیابان شریعتی، کوچه گلستان، پلاک ۸"));
        assertEquals("150,000", text(content, R.id.TextView_SumCost));
        pay(address, R.id.RadioButton_PayInPlace);

        LastOrderActivity last = phone.waitFor(LastOrderActivity.class, WAIT);
        RecyclerView lines = list(last, R.id.item_RecyclerView);
        waitFor("the saved order", () -> count(lines) == 2);
        OrderApi.Order o = newest();
        assertEquals(1004, o.OrderNo);
        // Paying in place is stored as TypePay 2, and the header row shows it by name.
        assertEquals(2, o.TypePay);
        assertEquals("11004", o.ListOrderItem.get(0).ItemCode);
        assertEquals(3, o.ListOrderItem.get(0).Total, 0);
        // 1,650,000 of items - (135,000 discount + 151,500 coupon) + 150,000 delivery - 150,000 prestige.
        assertEquals(1650000, o.SumOrderItem, 0);
        // 286,500 = 135,000 item discount + 151,500 coupon, the coupon being 10% of the discounted
        // 1,515,000.
        assertEquals(286500, o.SumDiscount, 0);
        assertEquals(150000, o.SumPrestige, 0);
        assertEquals(1363500, o.SumOrder, 0);
        assertEquals("WELCOME10", o.Coupon);
        assertEquals("زنگ واحد ۲ را بزنید", o.DeliveryOrderAddress.DeliveryMessage);
        assertEquals("1913674511", o.DeliveryOrderAddress.PostalCode);
        assertEquals(58, stored("11004").Remain, 0);
        // The points used are taken off user 1's balance in the server store: 150,000 - 150,000
        // leaves 0.
        assertEquals(0, server.store().obj("prestige").get("1").getAsDouble(), 0);
        // A successful save empties the shared basket list.
        assertTrue(basket().isEmpty());

        // The order screen's list has two rows here: row 0 carries the number and pay type, row 1
        // the sums.
        View header = row(lines, 0), footer = row(lines, 1);
        assertEquals("1004", text(header, R.id.TextView_OrderNo));
        assertEquals("پرداخت در محل", text(header, R.id.TextView_PayTypeName));
        assertEquals("1,363,500", text(footer, R.id.TextView_SumOrder));
        assertEquals("150,000", text(footer, R.id.TextView_SumPrestige));
    }

    /** From the checkout of two milks, the list of other addresses once its three saved ones show. */
    private ListOtherUserAddressActivity otherAddresses() {
        OrderDeliveryAddressActivity address = toAddress(openBasket(fillBasket(startLoggedIn(), MILK, "2")));
        click(address.findViewById(android.R.id.content), R.id.Button_NewOtherUserAddress);
        ListOtherUserAddressActivity all = phone.waitFor(ListOtherUserAddressActivity.class, WAIT);
        // Later counts are relative to these three seeded addresses: 4 after an add, 2 after a
        // delete.
        waitFor("the addresses", () -> count(list(all, R.id.RecyclerView_OtherUserAddress)) == 3);
        return all;
    }

    @Test
    public void otherAddressesAreAddedEditedDeletedAndChosen() {
        ListOtherUserAddressActivity all = otherAddresses();
        RecyclerView rows = list(all, R.id.RecyclerView_OtherUserAddress);
        // The first row shows no delete button, while the seeded rows deleted later in these tests
        // do have one.
        assertShown(row(rows, 0), R.id.Button_Delete, false);

        // A new address in another state than the first shown, with a point picked on the map.
        click(all.findViewById(android.R.id.content), R.id.Button_NewOtherUserAddress);
        AddOtherUserAddressActivity add = phone.waitFor(AddOtherUserAddressActivity.class, WAIT);
        View form = add.findViewById(android.R.id.content);
        waitFor("the zones", () -> shows(form, R.id.LinearLayout_Zone));
        // waitingTexts also reads dialogs that are already closed. That is why the zone-loading
        // message can still be checked after the zones appear.
        assertTrue(waitingTexts().contains(add.getString(R.string.loading_zones)));
        type(form, R.id.TextView_AddressTitle, "خانه مادربزرگ");
        type(form, R.id.TextView_Mobile, "09171234567");
        type(form, R.id.TextView_Address, "اصفهان، خیابان چهارباغ، کوچه بهار، پلاک ۹");
        ((Spinner) form.findViewById(R.id.Spinner_State)).setSelection(1);                         // اصفهان
        Spinner zones = form.findViewById(R.id.Spinner_Zone);
        waitFor("its zones", () -> zones.getCount() == 2 && Phone.dialog() == null);
        // Permission is granted before the map opens, so the map screen can come up.
        grantLocation();
        click(form, R.id.Button_SetLocation);
        SetLocationActivity map = phone.waitFor(SetLocationActivity.class, WAIT);
        // Tapping the manual-position image returns to the form with SetLocationActivity._GeoPoint
        // set. The saved Location must equal that point as "latitude,longitude".
        click(map.findViewById(android.R.id.content), R.id.ImageView_Manual_Position);
        phone.waitFor(AddOtherUserAddressActivity.class, WAIT);
        click(form, R.id.Button_Save);
        waitFor("the new address", () -> count(rows) == 4);
        // The new address gets id 4, the next after the three seeded ones.
        ClassOtherUserAddress added = saved(4);
        assertEquals(SetLocationActivity._GeoPoint.getLatitude() + "," + SetLocationActivity._GeoPoint.getLongitude(), added.Location);
        assertTrue(added.Location, added.Location.matches("35\\.(69|70)\\d*,51\\.(39|40)\\d*"));
        // Integer and Long are compared inside a list, so TownshipID must box to a Long (20101L)
        // for equals to hold.
        assertEquals(Arrays.asList(2, 201, 20101L), Arrays.asList(added.StateID, added.CityID, added.TownshipID));

        // Editing without a new map point keeps the saved point.
        click(row(rows, "محل کار"), R.id.Button_Edit);
        add = phone.waitFor(AddOtherUserAddressActivity.class, WAIT);
        View edit = add.findViewById(android.R.id.content);
        waitFor("the zones", () -> shows(edit, R.id.LinearLayout_Zone) && Phone.dialog() == null);
        // The edit form is filled from the saved record, down to its phone number.
        assertEquals("88990011", text(edit, R.id.TextView_Phone));
        type(edit, R.id.TextView_AddressTitle, "دفتر");
        click(edit, R.id.Button_Save);
        waitFor("the edited address", () -> Phone.texts(all.findViewById(android.R.id.content)).contains("دفتر"));
        // Address 1 keeps its seeded point because no map point was picked during the edit.
        assertEquals("35.7008,51.3912", saved(1).Location);
        assertEquals(10103, saved(1).TownshipID);

        click(row(rows, "منزل پدری"), R.id.Button_Delete);
        View confirm = popup(R.id.TextView_Message);
        // The delete confirmation names the address title before anything is removed.
        assertTrue(text(confirm, R.id.TextView_Message).contains("منزل پدری"));
        click(confirm, R.id.Button_OK);
        waitFor("the deletion", () -> count(rows) == 3);
        // saved() returns null for a missing id, so this shows record 2 is gone from the store.
        assertNull(saved(2));

        // Choosing an address brings it, with its zone's delivery cost, to the checkout.
        row(rows, "دفتر").performClick();
        phone.settle();
        View checkout = addressScreen().findViewById(android.R.id.content);
        waitFor("the chosen address", () -> Phone.texts(checkout).contains("دفتر"));
        // 200,000 is the delivery cost of the chosen address's zone, against 150,000 for the
        // profile address.
        assertEquals("200,000", text(checkout, R.id.TextView_SumCost));
    }

    @Test
    public void aFailedAddressListIsShownAndLoadsAgain() {
        OrderItemActivity basket = openBasket(fillBasket(startLoggedIn(), MILK, "2"));
        server.fail("api/SyncGetOtherUserAddress", 500);
        click(basket.findViewById(android.R.id.content), R.id.LinearLayout_SaveOrder);
        OrderDeliveryAddressActivity address = phone.waitFor(OrderDeliveryAddressActivity.class, WAIT);
        // The checkout still opens when its address list fails, and the failure shows as a toast.
        waitForToast(address.getString(R.string.disconnected));
        // The same toast text is expected next. Resetting makes the following wait see a toast
        // from the list screen, not this one.
        ShadowToast.reset();
        click(address.findViewById(android.R.id.content), R.id.Button_NewOtherUserAddress);
        ListOtherUserAddressActivity all = phone.waitFor(ListOtherUserAddressActivity.class, WAIT);
        waitForToast(all.getString(R.string.disconnected));
        // The failed load leaves no waiting popup open.
        assertNull(Phone.dialog());

        server.fail("api/SyncGetOtherUserAddress", -1);
        click(all.findViewById(android.R.id.content), R.id.ImageView_back);
        addressScreen();
        click(address.findViewById(android.R.id.content), R.id.Button_NewOtherUserAddress);
        RecyclerView rows = list(phone.waitFor(ListOtherUserAddressActivity.class, WAIT), R.id.RecyclerView_OtherUserAddress);
        // With the failure lifted, leaving and reopening the list loads all three addresses.
        waitFor("the addresses", () -> count(rows) == 3);
    }

    @Test
    public void deletingAddressesShowsAFailureAndEmptiesTheListAtTheLast() {
        ListOtherUserAddressActivity all = otherAddresses();
        RecyclerView rows = list(all, R.id.RecyclerView_OtherUserAddress);

        // The first delete fails with status 500 and the row stays. The same row is deleted on the
        // second try, leaving 2.
        server.fail("api/SyncSaveOtherUserAddress", 500);
        click(row(rows, "محل کار"), R.id.Button_Delete);
        click(popup(R.id.TextView_Message), R.id.Button_OK);
        waitForToast(all.getString(R.string.disconnected));
        server.fail("api/SyncSaveOtherUserAddress", -1);
        click(row(rows, "محل کار"), R.id.Button_Delete);
        click(popup(R.id.TextView_Message), R.id.Button_OK);
        waitFor("the deletion", () -> count(rows) == 2);

        // The deleted address is no longer the chosen one: the checkout goes back to the own address.
        click(all.findViewById(android.R.id.content), R.id.ImageView_back);
        View checkout = addressScreen().findViewById(android.R.id.content);
        waitFor("the own address", () -> Phone.texts(checkout).contains("تهران، خیابان شریعتی، کوچه گلستان، پلاک ۸"));

        // Without a profile address, deleting the last saved one leaves an empty list.
        click(checkout, R.id.Button_NewOtherUserAddress);
        RecyclerView left = list(phone.waitFor(ListOtherUserAddressActivity.class, WAIT), R.id.RecyclerView_OtherUserAddress);
        waitFor("the addresses", () -> count(left) == 2);
        // Only the seeded user's Address is blanked in the server's user records; the loop leaves
        // every other user alone.
        for (ClassAccountDetail u : server.store().list("users", ClassAccountDetail.class)) if (u.UserID == USER_ID) u.Address = "";
        click(row(left, "منزل پدری"), R.id.Button_Delete);
        click(popup(R.id.TextView_Message), R.id.Button_OK);
        waitFor("an empty list", () -> count(left) == 0);
    }

    @Test
    public void theAddressFormShowsAFailedLoadOrSaveAndSavesOnRetry() {
        ListOtherUserAddressActivity all = otherAddresses();
        RecyclerView rows = list(all, R.id.RecyclerView_OtherUserAddress);

        // The zones fail while an address opens for editing; another state then loads its own.
        server.fail("api/SyncGetZones", 500);
        click(row(rows, "محل کار"), R.id.Button_Edit);
        AddOtherUserAddressActivity edit = phone.waitFor(AddOtherUserAddressActivity.class, WAIT);
        View form = edit.findViewById(android.R.id.content);
        waitForToast(edit.getString(R.string.disconnected));
        // The failed zone load leaves no popup open, so the form can still be changed.
        assertNull(Phone.dialog());
        server.fail("api/SyncGetZones", -1);
        ((Spinner) form.findViewById(R.id.Spinner_State)).setSelection(1);                         // اصفهان
        Spinner zones = form.findViewById(R.id.Spinner_Zone);
        waitFor("its zones", () -> zones.getCount() == 2 && Phone.dialog() == null);

        // A failed save is shown and the next tap saves.
        server.fail("api/SyncSaveOtherUserAddress", 500);
        ShadowToast.reset();
        click(form, R.id.Button_Save);
        waitForToast(edit.getString(R.string.disconnected));
        server.fail("api/SyncSaveOtherUserAddress", -1);
        click(form, R.id.Button_Save);
        phone.waitFor(ListOtherUserAddressActivity.class, WAIT);
        // The edited address now carries the ids of the state picked at index 1, and its Location
        // is unchanged.
        assertEquals(Arrays.asList(2, 201, 20101L), Arrays.asList(saved(1).StateID, saved(1).CityID, saved(1).TownshipID));
        assertEquals("35.7008,51.3912", saved(1).Location);

        // A new address takes no map point from the edited one, and a denied permission is not asked again.
        click(all.findViewById(android.R.id.content), R.id.Button_NewOtherUserAddress);
        View add = phone.waitFor(AddOtherUserAddressActivity.class, WAIT).findViewById(android.R.id.content);
        waitFor("the zones", () -> shows(add, R.id.LinearLayout_Zone) && Phone.dialog() == null);
        click(add, R.id.Button_SetLocation);
        // Permission is denied here, and askedPermissions returning null afterwards shows that no
        // second request follows.
        phone.answerPermissions(false);
        assertNull(phone.askedPermissions());
        type(add, R.id.TextView_AddressTitle, "خانه خواهر");
        type(add, R.id.TextView_Address, "تهران، خیابان ولیعصر، کوچه نسترن، پلاک ۲");
        click(add, R.id.Button_Save);
        waitFor("the new address", () -> count(rows) == 4);
        // The new address saves with an empty Location: no point was set, and none carries over
        // from the edited address.
        assertEquals("", saved(4).Location);
    }

    @Test
    public void deliveryTypeAndTimeScreensWhenTheShopAllowsThem() {
        // These static switches are set before the basket opens, so its save button leads to the
        // delivery type screen instead of the address screen.
        MainActivity.AllowOrderDeliveryType = true;
        MainActivity.AllowAddDateOrder = true;
        MainActivity.AllowAddTimeOrder = true;
        OrderItemActivity basket = openBasket(fillBasket(startLoggedIn(), MILK, "2"));
        click(basket.findViewById(android.R.id.content), R.id.LinearLayout_SaveOrder);

        OrderDeliveryTypeActivity type = screen(OrderDeliveryTypeActivity.class);
        View content = type.findViewById(android.R.id.content);
        RecyclerView kinds = list(type, R.id.Delivery_RecyclerView);
        assertEquals(3, count(kinds));
        // 150,000 is the cost before a type is picked. The type picked next raises it to 250,000
        // and hides the address button, so the way on is the date and time button.
        assertEquals("150,000", text(content, R.id.TextView_SumCost));
        row(kinds, "پست پیشتاز").performClick();
        phone.settle();
        assertEquals("250,000", text(content, R.id.TextView_SumCost));
        assertShown(content, R.id.Button_Delivery_OrderAddress, false);
        click(content, R.id.Button_DeliveryDateTime);

        OrderDeliveryDateTimeActivity when = screen(OrderDeliveryDateTimeActivity.class);
        View times = when.findViewById(android.R.id.content);
        assertTrue(shows(times, R.id.ScrollView_DeliveryDateTime));
        assertShown(times, R.id.TimePicker, false);
        NumberPicker wheel = when.findViewById(R.id.number_picker);
        assertEquals(3, wheel.getMaxValue());
        wheel.setValue(2);
        click(times, R.id.Button_Delivery_OrderAddress);
        pay(addressScreen(), R.id.RadioButton_PayInPlace);
        phone.waitFor(LastOrderActivity.class, WAIT);

        OrderApi.Order o = newest();
        assertEquals("پست پیشتاز", o.DeliveryTitle);
        assertEquals("ساعت ۱۵ تا ۱۸", o.DeliveryOrderAddress.DeliveryTime);
        // DeliveryDate is today's Persian-calendar date as year/month/day with month and day
        // padded to two digits, so month 7 and day 3 are written 07/03.
        PersianCalendar today = new PersianCalendar();
        assertEquals(String.format("%d/%02d/%02d", today.getPersianYear(), today.getPersianMonth(), today.getPersianDay()),
                o.DeliveryOrderAddress.DeliveryDate);
    }

    @Test
    public void aTimePickedInThePopupIsTheOrdersDeliveryTime() {
        MainActivity.AllowOrderDeliveryType = true;
        MainActivity.AllowAddDateOrder = true;
        OrderItemActivity basket = openBasket(fillBasket(startLoggedIn(), MILK, "2"));
        click(basket.findViewById(android.R.id.content), R.id.LinearLayout_SaveOrder);
        click(screen(OrderDeliveryTypeActivity.class).findViewById(android.R.id.content), R.id.Button_DeliveryDateTime);
        View times = screen(OrderDeliveryDateTimeActivity.class).findViewById(android.R.id.content);

        click(times, R.id.Button_DeliveryDateTime);
        RecyclerView slots = (RecyclerView) popup(R.id.RecyclerView_DeliveryTime).findViewById(R.id.RecyclerView_DeliveryTime);
        assertEquals(10, count(slots));
        row(slots, 1).performClick();
        phone.settle();
        String picked = text(times, R.id.TextView_DeliveryTime);
        assertTrue(picked, picked.startsWith("تحویل سفارش "));
        click(times, R.id.Button_Delivery_OrderAddress);
        pay(addressScreen(), R.id.RadioButton_PayInPlace);
        phone.waitFor(LastOrderActivity.class, WAIT);
        // The order stores exactly the text the screen showed after the pick.
        assertEquals(picked, newest().DeliveryOrderAddress.DeliveryTime);
    }

    @Test
    public void theDeliveryTypeChosenDecidesTheNextStep() {
        MainActivity.AllowOrderDeliveryType = true;
        // As a saved order that was picked up in the shop leaves them.
        OrderDeliveryTypeActivity.DeliveryID = 0;
        OrderDeliveryTypeActivity.DeliveryISAddress = false;
        OrderItemActivity basket = openBasket(fillBasket(startLoggedIn(), MILK, "2"));
        click(basket.findViewById(android.R.id.content), R.id.LinearLayout_SaveOrder);
        OrderDeliveryTypeActivity type = screen(OrderDeliveryTypeActivity.class);
        View content = type.findViewById(android.R.id.content);
        RecyclerView kinds = list(type, R.id.Delivery_RecyclerView);
        waitFor("the delivery types", () -> count(kinds) == 3);
        // Starting from these values, the screen shows the address button and hides online pay.
        assertShown(content, R.id.Button_Delivery_OrderAddress, true);
        assertShown(content, R.id.Button_OnlinePay, false);

        row(kinds, "تحویل حضوری در فروشگاه").performClick();
        phone.settle();
        assertShown(content, R.id.Button_Delivery_OrderAddress, false);
        // Picking in-shop pickup swaps the two buttons, and picking the post type swaps them back.
        // The visible next step always follows the latest pick.
        assertShown(content, R.id.Button_OnlinePay, true);
        row(kinds, "پست پیشتاز").performClick();
        phone.settle();
        assertShown(content, R.id.Button_Delivery_OrderAddress, true);
        assertShown(content, R.id.Button_OnlinePay, false);
    }

    @Test
    public void failedDeliveryLoadsCloseTheirOverlayAndLoadAgain() {
        MainActivity.AllowOrderDeliveryType = true;
        MainActivity.AllowAddDateOrder = true;
        OrderItemActivity basket = openBasket(fillBasket(startLoggedIn(), MILK, "2"));
        // Status 0 fails the delivery types. screen() still returns because the loading overlay is
        // hidden after the failure.
        server.fail("api/SyncGetDelivery", 0);
        click(basket.findViewById(android.R.id.content), R.id.LinearLayout_SaveOrder);
        OrderDeliveryTypeActivity type = screen(OrderDeliveryTypeActivity.class);
        waitForToast(basket.getString(R.string.disconnected));
        server.fail("api/SyncGetDelivery", -1);
        type.onBackPressed();
        phone.settle();
        click(basket.findViewById(android.R.id.content), R.id.LinearLayout_SaveOrder);
        type = screen(OrderDeliveryTypeActivity.class);
        // Going back and saving again loads the types afresh: three of them once the failure is
        // lifted.
        assertEquals(3, count(list(type, R.id.Delivery_RecyclerView)));

        // The same failure and retry cycle is repeated for the delivery times, this time with
        // status 500.
        server.fail("api/SyncGetDeliveryTime", 500);
        click(type.findViewById(android.R.id.content), R.id.Button_DeliveryDateTime);
        OrderDeliveryDateTimeActivity when = screen(OrderDeliveryDateTimeActivity.class);
        waitForToast(basket.getString(R.string.disconnected));
        server.fail("api/SyncGetDeliveryTime", -1);
        when.onBackPressed();
        phone.settle();
        click(type.findViewById(android.R.id.content), R.id.Button_DeliveryDateTime);
        assertTrue(shows(screen(OrderDeliveryDateTimeActivity.class).findViewById(android.R.id.content), R.id.ScrollView_DeliveryDateTime));
    }

    @Test
    public void aFailedSaveShowsTheErrorAndPayingAgainSavesTheOrder() {
        OrderDeliveryAddressActivity address = toAddress(openBasket(fillBasket(startLoggedIn(), MILK, "2")));
        server.fail("api/SyncSaveOrder", 0);
        pay(address, R.id.RadioButton_PayInPlace);
        waitForToast(address.getString(R.string.disconnected));
        waitFor("the save dialog to close", () -> Phone.dialog() == null);
        server.fail("api/SyncSaveOrder", 500);
        pay(address, R.id.RadioButton_PayInPlace);
        waitFor("the save dialog to close", () -> Phone.dialog() == null);
        // Both failed saves leave the store at its three orders; only the third try adds a fourth.
        assertEquals(3, orders().size());

        server.fail("api/SyncSaveOrder", -1);
        pay(address, R.id.RadioButton_PayInPlace);
        phone.waitFor(LastOrderActivity.class, WAIT);
        assertEquals(4, orders().size());
    }

    @Test
    public void theServerRefusesMoreThanTheStockAndTheBasketStays() {
        OrderItemActivity basket = openBasket(fillBasket(startLoggedIn(), "کفیر ۱ لیتری", "2"));   // the last 2 in stock
        RecyclerView rows = list(basket, R.id.item_RecyclerView);
        stored("11022").Remain = 1.0;   // meanwhile another customer bought one
        pay(toAddress(basket), R.id.RadioButton_PayInPlace);
        // The refusal shows the save-failed string, stores no order and keeps the basket line at
        // 2.
        waitForToast(basket.getString(R.string.save_factor_failed));
        assertEquals(3, orders().size());
        assertEquals(2, basket().get(0).Total, 0);

        // The user gives up the waiting dialog, goes back to the basket and takes one off.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog && d.isShowing()) ((ProgressDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Once the waiting dialog is cancelled, back on the top screen returns to the basket.
        click(phone.top().findViewById(android.R.id.content), R.id.ImageView_back);
        phone.waitFor(OrderItemActivity.class, WAIT);
        click(row(rows, 0), R.id.DetailStyle_TextView_Minus_Total);
        pay(toAddress(basket), R.id.RadioButton_PayInPlace);
        phone.waitFor(LastOrderActivity.class, WAIT);
        // One item at 530,000 plus 150,000 delivery. Saving it takes the stock from 1 to 0.
        assertEquals(530000 + 150000, newest().SumOrder, 0);
        assertEquals(0, stored("11022").Remain, 0);
    }

    @Test
    public void theThreeStepOrderStartedDirectlySavesAnOrder() {
        fillBasket(startLoggedIn(), MILK, "2");
        // The three-step screen is opened directly, not from the basket, and works on the basket
        // filled above.
        AddOrderAddressActivity steps = phone.open(AddOrderAddressActivity.class);
        View content = steps.findViewById(android.R.id.content);
        click(content, R.id.Button_Delivery_Peyk);
        assertTrue(shows(content, R.id.ScrollView_DeliveryDateTime));
        click(content, R.id.Button_DeliveryDateTime_Forward);
        // Going forward loads the account, which fills the name and preselects zone index 1.
        waitFor("the account's address", () -> text(content, R.id.TextView_FullName).equals("مریم احمدی"));
        waitFor("the zone", () -> steps.<Spinner>findViewById(R.id.Spinner_Zone).getSelectedItemPosition() == 1);
        type(content, R.id.TextView_DeliveryMessage, "قبل از آمدن تماس بگیرید");
        click(content, R.id.ImageView_Save);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Saving first asks for confirmation; the dialog's positive button sends the order.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        OrderActivity history = screen(OrderActivity.class);
        RecyclerView rows = list(history, R.id.item_RecyclerView);
        waitFor("the order list", () -> count(rows) == 3);
        // The order list opens with the new order 1004 as row 0.
        assertEquals("1004", text(row(rows, 0), R.id.TextView_OrderNo));
        OrderApi.Order o = newest();
        assertEquals(10102, o.DeliveryOrderAddress.TownshipID);
        assertEquals(101, o.DeliveryOrderAddress.CityID);
        assertEquals("قبل از آمدن تماس بگیرید", o.DeliveryOrderAddress.DeliveryMessage);
        // 2 x 300,000 for the milk, with no delivery cost added on this path.
        assertEquals(600000, o.SumOrder, 0);
        assertTrue(basket().isEmpty());
    }

    @Test
    public void theThreeStepOrderShowsFailuresAndKeepsWhatWasTypedAndChosen() {
        fillBasket(startLoggedIn(), MILK, "2");
        server.fail("api/SyncGetAccountDetail", 500);
        AddOrderAddressActivity steps = phone.open(AddOrderAddressActivity.class);
        View content = steps.findViewById(android.R.id.content);
        click(content, R.id.Button_Delivery_Peyk);
        click(content, R.id.Button_DeliveryDateTime_Forward);
        // A failed account load shows a toast beginning with "Throwable" and leaves no popup open.
        waitForToast("Throwable");
        assertNull(Phone.dialog());
        server.fail("api/SyncGetAccountDetail", -1);
        click(content, R.id.Button_DeliveryOrderAddress_Back);
        // Going back and forward repeats the account load, now with the failure lifted.
        click(content, R.id.Button_DeliveryDateTime_Forward);
        waitFor("the zone", () -> steps.<Spinner>findViewById(R.id.Spinner_Zone).getSelectedItemPosition() == 1 && Phone.dialog() == null);

        // Another state, a city of it without zones, then a third state, whose first city shows and is kept;
        // the typed address and the choice stay on a return to this step.
        type(content, R.id.TextView_Address, "شیراز، خیابان زند، کوچه ۸، پلاک ۵");
        Spinner cities = steps.findViewById(R.id.Spinner_City), zones = steps.findViewById(R.id.Spinner_Zone);
        ((Spinner) steps.findViewById(R.id.Spinner_State)).setSelection(1);                       // اصفهان
        waitFor("its cities", () -> cities.getCount() == 2 && Phone.dialog() == null);
        // Changing the state reloads its cities and zones and selects the first zone.
        assertEquals("منطقه ۱", ((ClassZone) zones.getSelectedItem()).ZoneName);
        cities.setSelection(1);                                                                     // کاشان
        // A city with no zones leaves the zone spinner empty.
        waitFor("its zones", () -> zones.getCount() == 0 && Phone.dialog() == null);
        ((Spinner) steps.findViewById(R.id.Spinner_State)).setSelection(2);                       // فارس
        waitFor("its zones", () -> zones.getCount() == 2 && Phone.dialog() == null);
        assertEquals("شیراز", ((ClassCity) cities.getSelectedItem()).CityName);
        click(content, R.id.Button_DeliveryOrderAddress_Back);
        click(content, R.id.Button_DeliveryDateTime_Forward);
        waitFor("the step", () -> Phone.dialog() == null);
        assertEquals(5, steps.<Spinner>findViewById(R.id.Spinner_State).getCount());   // the five states once
        // The typed address survives the back and forward, as do the chosen state and city.
        assertEquals("شیراز، خیابان زند، کوچه ۸، پلاک ۵", text(content, R.id.TextView_Address));

        // A failed save is shown and closes the waiting dialog; the next one saves.
        server.fail("api/SyncSaveOrder", 500);
        click(content, R.id.ImageView_Save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(steps.getString(R.string.disconnected));
        // A failed save closes the waiting dialog, and the next save goes through the same
        // confirmation.
        assertNull(Phone.dialog());
        server.fail("api/SyncSaveOrder", -1);
        click(content, R.id.ImageView_Save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen(OrderActivity.class);
        OrderApi.Order o = newest();
        // These are the ids of the state picked at index 2 and the city it showed first, kept
        // through the return to this step.
        assertEquals(Arrays.asList(3, 301, 30101L), Arrays.asList(o.DeliveryOrderAddress.StateID, o.DeliveryOrderAddress.CityID, o.DeliveryOrderAddress.TownshipID));
        assertEquals("شیراز، خیابان زند، کوچه ۸، پلاک ۵", o.DeliveryOrderAddress.Address);
    }

    /** What the waiting popups said last. */
    private static List<String> waitingTexts() {
        // getShownDialogs also returns dialogs that were already dismissed, so messages of popups
        // closed earlier are included too.
        List<String> texts = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View message = d.getWindow().getDecorView().findViewById(R.id.TextView_Message);
            // Dialogs without a TextView_Message view are skipped.
            if (message != null) texts.add(text(message, R.id.TextView_Message));
        }
        return texts;
    }

    /**
     * Scans the server's stored addresses by id and returns null when there is none, which the
     * deletion checks rely on.
     */
    private ClassOtherUserAddress saved(int id) {
        List<ClassOtherUserAddress> all = server.store().list("otherAddresses", ClassOtherUserAddress.class);
        for (ClassOtherUserAddress a : all) if (a.OtherUserAddressID == id) return a;
        return null;
    }
}

/*
 * Holds the shared taps of the basket, checkout and order tests, built on the item-list helpers of
 * CatalogSteps. Before each test it empties the basket and the static choices the order screens
 * keep. It also saves four MainActivity flags, which the After method puts back, so one test's
 * settings do not carry into the next. fillBasket, openBasket, toAddress and pay follow the
 * screens in that order: item list, basket, delivery address, then the pay-type popup. The
 * remaining helpers find dialogs, read the server's orders and check visibility.
 */
package com.zallenix.eshopapp;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.ItemForm.ItemActivity;
import com.zallenix.eshopapp.OrderItem.AddOtherUserAddressActivity;
import com.zallenix.eshopapp.OrderItem.OrderDeliveryAddressActivity;
import com.zallenix.eshopapp.OrderItem.OrderDeliveryDateTimeActivity;
import com.zallenix.eshopapp.OrderItem.OrderDeliveryTypeActivity;
import com.zallenix.eshopapp.OrderItem.OrderItemActivity;
import com.zallenix.eshopapp.OrderItem.SetLocationActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import phone.Phone;
import shopserver.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The taps of the basket, checkout and order tests: filling the basket and going through the order steps. */
abstract class OrderSteps extends CatalogSteps {

    /**
     * Holds the flags in the order they are saved and restored: delivery type, date, time,
     * restaurant menu.
     */
    private final boolean[] flags = new boolean[4];

    /** The order screens keep their choices in statics; each test starts as a fresh install would. */
    @Before
    public void freshOrderState() {
        // These flags are only recorded here, not reset; whatever a test sets is put back after
        // it.
        flags[0] = MainActivity.AllowOrderDeliveryType;
        flags[1] = MainActivity.AllowAddDateOrder;
        flags[2] = MainActivity.AllowAddTimeOrder;
        flags[3] = MainActivity.AllowShowResurantMenu;
        // The statics below are reset on every run: basket, other address, coupon, delivery
        // message, address delivery, date, time, location.
        MainActivity.BasketClassOrderItem.clear();
        OrderDeliveryAddressActivity.SelectedOtherUserAddress = null;
        OrderItemActivity.Coupon = "";
        OrderDeliveryTypeActivity.DeliveryMessage = "";
        OrderDeliveryTypeActivity.DeliveryISAddress = true;
        OrderDeliveryDateTimeActivity.DeliveryTime = "";
        OrderDeliveryDateTimeActivity.DeliveryDate = "";
        AddOtherUserAddressActivity.Location = "";
        SetLocationActivity._GeoPoint = null;
    }

    @After
    public void restoreFlags() {
        MainActivity.AllowOrderDeliveryType = flags[0];
        MainActivity.AllowAddDateOrder = flags[1];
        MainActivity.AllowAddTimeOrder = flags[2];
        MainActivity.AllowShowResurantMenu = flags[3];
    }

    /** From home, the drawer's item list; each name is bought with its Add button and the keypad count that follows it. */
    ItemActivity fillBasket(MainActivity home, String... nameThenCount) {
        screen(MainActivity.class);
        drawer(home, R.id.nav_items);
        ItemActivity items = screen(ItemActivity.class);
        RecyclerView list = list(items, R.id.item_RecyclerView);
        // Arguments come in name and count pairs. An odd number of arguments throws when k + 1
        // runs past the end.
        for (int k = 0; k < nameThenCount.length; k += 2) {
            click(itemRow(list, nameThenCount[k]), R.id.Button_Add_ToBasket);
            keypad(nameThenCount[k + 1]);
        }
        return items;
    }

    /** The item list's row of this item, scrolling on (and so paging) until it shows. */
    View itemRow(RecyclerView list, String name) {
        // The loop has no bound of its own: it ends by returning a matching row, and otherwise
        // sits in waitFor until more rows arrive.
        for (int i = 0; ; i++) {
            if (i >= count(list)) {
                // At the end of the loaded rows it waits for the next page, comparing against the
                // count seen before the wait.
                int n = count(list);
                waitFor(name + " in the list", () -> count(list) > n);
            }
            View v = row(list, i);
            if (Phone.texts(v).contains(name)) return v;
        }
    }

    OrderItemActivity openBasket(ItemActivity items) {
        // The basket bar lies in the item screen's content view. The basket screen is then awaited
        // until it shows at least one row.
        click(items.findViewById(android.R.id.content), R.id.LinearLayout_BasketForm);
        OrderItemActivity basket = screen(OrderItemActivity.class);
        waitFor("the basket rows", () -> count(list(basket, R.id.item_RecyclerView)) > 0);
        return basket;
    }

    OrderDeliveryAddressActivity toAddress(OrderItemActivity basket) {
        click(basket.findViewById(android.R.id.content), R.id.LinearLayout_SaveOrder);
        return addressScreen();
    }

    OrderDeliveryAddressActivity addressScreen() {
        OrderDeliveryAddressActivity a = phone.waitFor(OrderDeliveryAddressActivity.class, WAIT);
        // The enabled online pay button is taken as the sign that the address screen has finished
        // loading.
        waitFor("the delivery address", () -> a.findViewById(R.id.Button_OnlinePay).isEnabled());
        return a;
    }

    /** Pays from the address screen with the way chosen in the pay-type popup. */
    void pay(OrderDeliveryAddressActivity address, int payType) {
        // payType is the view ID of a pay way inside the popup that the online pay button opens.
        // It is used both to find that popup and to tap the choice.
        click(address.findViewById(android.R.id.content), R.id.Button_OnlinePay);
        click(popup(payType), payType);
    }

    /** The content of the showing dialog that holds this view. */
    static View popup(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Shown dialogs are scanned newest first and closed ones are skipped. A dismissed dialog
        // that is still listed is therefore never matched.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).getWindow().getDecorView();
            if (shown.get(i).isShowing() && v.findViewById(id) != null) return v;
        }
        // The failure names the view by its resource entry name, so the message says which view
        // was missing.
        throw new AssertionError("no dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    void waitForToast(String part) {
        waitFor("a toast with " + part, () -> toast() != null && toast().contains(part));
    }

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** The user's orders on the server, newest last. */
    List<OrderApi.Order> orders() {
        return OrderApi.orders(server);
    }

    OrderApi.Order newest() {
        List<OrderApi.Order> all = orders();
        // Throws when the user has no orders, because the index becomes -1.
        return all.get(all.size() - 1);
    }

    OrderApi.Order order(long orderNo) {
        // Returns the first order with that number and fails the test when none has it.
        for (OrderApi.Order o : orders()) if (o.OrderNo == orderNo) return o;
        throw new AssertionError("no order " + orderNo);
    }

    static void assertShown(View root, int id, boolean shown) {
        // The resource entry name is the assertion message, so a failure says which view had the
        // wrong visibility.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), shown, shows(root, id));
    }
}

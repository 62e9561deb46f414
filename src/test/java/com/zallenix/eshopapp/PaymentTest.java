/*
 * Drives the app through the order screens to check that the last-order screen opens the bank's
 * payment page, that the order is marked paid only by a server call the test makes itself, and
 * that a paid order can then be rated. Each failure path makes a server endpoint fail with a
 * status, then calls fail again on it with -1 before the matching success path runs. Coming back
 * from the browser is imitated by pausing and resuming the same activity through an
 * Instrumentation, after which the screen is expected to show the server's new state. The other
 * two tests check that a later order keeps none of a paid order's marks, and that an order waiting
 * for the shop's price shows no pay bar.
 */
package com.zallenix.eshopapp;

import android.app.Instrumentation;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.ItemForm.ItemActivity;
import com.zallenix.eshopapp.OrderItem.LastOrderActivity;
import com.zallenix.eshopapp.OrderItem.OrderActivity;
import com.zallenix.eshopapp.OrderItem.OrderItemActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import phone.Phone;
import shopserver.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J12: the last order (LastOrderActivity), its payment through the bank's page, and its rating. */
public class PaymentTest extends OrderSteps {

    /**
     * Walks the online-pay path for order 1002: a failed gateway request, the bank's page, payment
     * marked by the test, then a failed rating and a saved one.
     */
    @Test
    public void payingOpensTheBanksPageAndOnlyTheBankMarksTheOrderPaid() throws Exception {
        MainActivity home = startLoggedIn();
        screen(MainActivity.class);
        drawer(home, R.id.nav_orders);
        RecyclerView rows = list(screen(OrderActivity.class), R.id.item_RecyclerView);
        // Waiting for both rows keeps row 0 from being read while the list is still empty or only
        // partly loaded.
        waitFor("the orders", () -> count(rows) == 2);
        click(row(rows, 0), R.id.Button_OnlinePay);

        LastOrderActivity last = phone.waitFor(LastOrderActivity.class, WAIT);
        View content = last.findViewById(android.R.id.content);
        RecyclerView lines = list(last, R.id.item_RecyclerView);
        // Row 0 carries the order number and the rating button, and row 1 carries the order's sum.
        waitFor("the order", () -> count(lines) == 2);
        assertEquals("1002", text(row(lines, 0), R.id.TextView_OrderNo));
        assertEquals("4,240,000", text(row(lines, 1), R.id.TextView_SumOrder));
        // An unpaid order offers no rating.
        assertShown(row(lines, 0), R.id.Button_SaveRateOrder, false);

        // A failed gateway request shows its error and closes the waiting popup; the pay bar asks again.
        server.fail("api/SyncPayOnline", 500);
        click(content, R.id.LinearLayout_SaveOrder);
        click(popup(R.id.LinearLayout_MELAT), R.id.LinearLayout_MELAT);
        // The toast is read only after the dialog has gone, so the failed request has already been
        // handled when its message is checked.
        waitFor("the waiting popup to close", () -> Phone.dialog() == null);
        assertTrue(toast(), toast().startsWith("Throwable : "));
        // With -1 on the same endpoint, the next attempt is expected to get through and open the
        // bank's page.
        server.fail("api/SyncPayOnline", -1);

        // The configuration offers Mellat and Zarinpal; the bank's page shows the order and its amount.
        click(content, R.id.LinearLayout_SaveOrder);
        View banks = popup(R.id.LinearLayout_MELAT);
        assertShown(banks, R.id.LinearLayout_ZARINPAL, true);
        assertShown(banks, R.id.LinearLayout_MELI, false);
        click(banks, R.id.LinearLayout_MELAT);
        // The first entry's data string is opened as a URL below, so this wait makes sure at least
        // one entry exists.
        waitFor("the bank's page", () -> !phone.outside.isEmpty());
        // Back on the screen (the browser took the page), it loads the order again.
        waitFor("the reload", () -> Phone.dialog() == null);
        String page;
        // The page is fetched straight from the URL handed to the browser and decoded as UTF-8 so
        // that the Persian text compares correctly.
        try (InputStream in = new URL(phone.outside.get(0).getDataString()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("درگاه پرداخت MELAT") && page.contains("سفارش شماره 1002") && page.contains("4,240,000 ریال"));
        // Opening the gateway page alone leaves IsPay false and the pay bar still shown.
        assertFalse(order(1002).IsPay);
        assertShown(content, R.id.LinearLayout_SaveOrder, true);

        // Only the bank's confirmation (the test's own call) marks it paid; back from the browser,
        // the screen shows it paid, without the pay bar, and offers to rate it.
        assertTrue(OrderApi.markPaid(server, order(1002).OrderID, "MELAT"));
        // Pausing and then resuming the same activity stands for coming back from the browser; the
        // waits below expect the screen to reload on resume.
        Instrumentation returning = new Instrumentation();
        returning.callActivityOnPause(last);
        returning.callActivityOnResume(last);
        waitFor("the paid order", () -> !shows(content, R.id.LinearLayout_SaveOrder));
        View header = row(lines, 0);
        assertShown(header, R.id.RelativeLayout_IsPay, true);

        // A failed save shows its error and closes its dialog.
        server.fail("api/SyncSaveRateOrder", 0);
        click(header, R.id.Button_SaveRateOrder);
        click(popup(R.id.EditText_RateOrderComment), R.id.Button_OK);
        waitForToast(last.getString(R.string.disconnected));
        waitFor("the save dialog to close", () -> Phone.dialog() == null);
        server.fail("api/SyncSaveRateOrder", -1);

        click(header, R.id.Button_SaveRateOrder);
        View rate = popup(R.id.EditText_RateOrderComment);
        click(rate, R.id.CardView_Order_smile4);
        click(rate, R.id.CardView_Delivery_smile5);
        type(rate, R.id.EditText_RateOrderComment, "بسته‌بندی عالی بود");
        click(rate, R.id.Button_OK);
        // The fourth order smiley and the fifth delivery smiley are expected to be stored as 4 and
        // 5. Waiting on RateOrder first makes sure the save has reached the server before the
        // other fields are read.
        waitFor("the rating", () -> order(1002).RateOrder == 4);
        assertEquals(5, order(1002).RateDelivery);
        assertEquals("بسته‌بندی عالی بود", order(1002).RateComment);
        // Once the order is rated, the rating button is hidden again.
        assertShown(row(lines, 0), R.id.Button_SaveRateOrder, false);
    }

    /**
     * Checks that marks shown for one order on the last-order screen are not carried over to the
     * next order shown there.
     */
    @Test
    public void anOrderShownAfterAPaidOneKeepsNoneOfItsMarks() {
        OrderItemActivity basket = openBasket(fillBasket(startLoggedIn(), BasketTest.YOGURT, "2"));
        // Using club points on the basket row is what makes the saved order show the SumPrestige
        // row checked below.
        click(row(list(basket, R.id.item_RecyclerView), 0), R.id.operation_UsePrestige);
        pay(toAddress(basket), R.id.RadioButton_PayInPlace);
        LastOrderActivity last = phone.waitFor(LastOrderActivity.class, WAIT);
        RecyclerView lines = list(last, R.id.item_RecyclerView);
        waitFor("the saved order", () -> count(lines) == 1);
        assertTrue(OrderApi.markPaid(server, newest().OrderID, "MELAT"));
        Instrumentation returning = new Instrumentation();
        returning.callActivityOnPause(last);
        returning.callActivityOnResume(last);
        waitFor("the paid order", () -> shows(row(lines, 0), R.id.RelativeLayout_IsPay));
        assertShown(row(lines, 0), R.id.Button_SaveRateOrder, true);
        assertShown(row(lines, 0), R.id.RelativeLayout_SumPrestige, true);

        // The next order, to be paid online, has no paid mark, rating or club points.
        last.onBackPressed();
        basket = openBasket(fillBasket(screen(MainActivity.class), BasketTest.MILK, "2"));
        pay(toAddress(basket), R.id.RadioButton_PayOrderOnline);
        RecyclerView next = list(phone.waitFor(LastOrderActivity.class, WAIT), R.id.item_RecyclerView);
        // Waiting for number 1005 rather than for a row count keeps the checks off a row that
        // still shows the earlier order.
        waitFor("the next order", () -> text(row(next, 0), R.id.TextView_OrderNo).equals("1005"));
        assertShown(row(next, 0), R.id.RelativeLayout_IsPay, false);
        assertShown(row(next, 0), R.id.Button_SaveRateOrder, false);
        assertShown(row(next, 0), R.id.RelativeLayout_SumPrestige, false);
    }

    /**
     * With SettingLevelApproved in the configuration, an online-pay order is saved for the shop's
     * price check (LevelApproved 1, TypePay 0) instead of going to the bank.
     */
    @Test
    public void anOrderWaitingForTheShopsPriceHasNoPayBar() {
        server.store().obj("config").addProperty("SettingLevelApproved", true);
        // This is a static flag and is set before the app starts; the Add step below relies on it.
        MainActivity.AllowShowResurantMenu = true;
        MainActivity home = startLoggedIn();
        screen(MainActivity.class);
        drawer(home, R.id.nav_items);
        ItemActivity items = screen(ItemActivity.class);
        // With the restaurant menu, Add puts one in the basket without the keypad.
        click(itemRow(list(items, R.id.item_RecyclerView), "پنیر سفید ۴۰۰ گرمی"), R.id.Button_Add_ToBasket);
        View address = toAddress(openBasket(items)).findViewById(android.R.id.content);
        click(address, R.id.Button_OnlinePay);
        waitForToast("ذخیره سفارش جهت استعلام با موفقیت انجام شد.");
        assertEquals(1, newest().LevelApproved);
        assertEquals(0, newest().TypePay);

        // Back home, the menu's "rate the food" opens the latest order.
        while (!(phone.top() instanceof MainActivity)) {
            phone.top().onBackPressed();
            phone.settle();
        }
        row(list(home, R.id.Menu_RecyclerView), "امتیاز به غذا").performClick();
        phone.settle();
        LastOrderActivity last = phone.waitFor(LastOrderActivity.class, WAIT);
        RecyclerView lines = list(last, R.id.item_RecyclerView);
        waitFor("the order", () -> count(lines) == 1);
        // The status text must carry the label for waiting on the shop's approval.
        assertEquals("در انتظار تایید فروشگاه", text(row(lines, 0), R.id.TextView_Status));
        assertShown(last.findViewById(android.R.id.content), R.id.LinearLayout_SaveOrder, false);
    }
}

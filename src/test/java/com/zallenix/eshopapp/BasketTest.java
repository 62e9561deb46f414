/*
 * Drives the basket screen against the test shop server. Each test starts logged in, fills the
 * basket through the inherited OrderSteps helpers, taps rows and buttons, and then reads three
 * things: the texts on screen, the static state OrderItemActivity keeps (UsePrestige, Coupon), and
 * the shared list MainActivity.BasketClassOrderItem. Server failures are switched on per endpoint
 * with server.fail and lifted again with -1. That way one test covers both a failed call and the
 * tap after it that succeeds.
 */
package com.zallenix.eshopapp;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.ItemForm.ItemActivity;
import com.zallenix.eshopapp.OrderItem.OrderDeliveryAddressActivity;
import com.zallenix.eshopapp.OrderItem.OrderItemActivity;

import org.junit.Test;

import java.util.Arrays;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J9: the basket (OrderItemActivity) with its rows, total, prestige, coupon and price type. */
public class BasketTest extends OrderSteps {
    static final String YOGURT = "ماست کم‌چرب ۹۰۰ گرمی";   // 450,000, discount 45,000 a unit
    static final String MILK = "شیر کم‌چرب ۱ لیتری";       // 300,000

    @Test
    public void plusMinusAndDeleteChangeTheTotalAndPrestigePaysPart() {
        OrderItemActivity basket = openBasket(fillBasket(startLoggedIn(), YOGURT, "3", MILK, "1"));
        RecyclerView rows = list(basket, R.id.item_RecyclerView);
        assertEquals(2, count(rows));
        // The discount is per unit: (450,000 - 45,000) x 3 + 300,000.
        assertEquals("135,000", text(row(rows, YOGURT), R.id.DetailStyle_Discount));
        // The order total sits in the list's last row. With two lines that is row 1; after the
        // milk is deleted it is row 0.
        assertEquals("1,515,000", text(row(rows, 1), R.id.TextView_OrderPrice));

        click(row(rows, MILK), R.id.DetailStyle_TextView_Plus_Total);
        assertEquals("2", text(row(rows, MILK), R.id.DetailStyle_total));
        click(row(rows, YOGURT), R.id.DetailStyle_TextView_Minus_Total);
        assertEquals("2", text(row(rows, YOGURT), R.id.DetailStyle_total));
        // After the plus and minus taps: (450,000 - 45,000) x 2 + 300,000 x 2 = 810,000 + 600,000
        // = 1,410,000.
        assertEquals("1,410,000", text(row(rows, 1), R.id.TextView_OrderPrice));
        click(row(rows, MILK), R.id.TextView_delete_row_basket);
        assertEquals(1, count(rows));
        // Deleting the row also removes the line from the shared basket list, not only from the
        // screen.
        assertEquals(YOGURT, basket().get(0).ItemName);

        // The user's 150,000 club points pay part of the remaining 810,000; a second tap gives them back.
        View last = row(rows, 0);
        assertEquals("810,000", text(last, R.id.TextView_OrderPrice));
        assertEquals("150,000", text(last, R.id.TextView_RemainPrestige));
        click(last, R.id.operation_UsePrestige);
        assertEquals("660,000", text(row(rows, 0), R.id.TextView_RemainPrestigeOrderPrice));
        assertEquals(150000, OrderItemActivity.UsePrestige, 0);
        click(row(rows, 0), R.id.operation_UsePrestige);
        assertEquals(0, OrderItemActivity.UsePrestige, 0);
        assertShown(row(rows, 0), R.id.RelativeLayout_RemainPrestigeOrderPrice, false);
    }

    @Test
    public void theServerChecksTheCouponAgainstTheBasket() {
        OrderItemActivity basket = openBasket(fillBasket(startLoggedIn(), YOGURT, "3"));
        View content = basket.findViewById(android.R.id.content);
        EditText code = basket.findViewById(R.id.editText_Coupon);
        assertTrue(code.isShown());

        code.setText("NOROOZ1403");
        click(content, R.id.button_UseCoupon);
        // The refusal reasons come from the server's answer and are shown as toasts. Both refused
        // codes leave Coupon empty.
        waitForToast("1403/01/15 تمام شده است");
        code.setText("BIGBUY");
        click(content, R.id.button_UseCoupon);
        waitForToast("برای خرید از 10,000,000 ریال به بالا است");
        assertEquals("", OrderItemActivity.Coupon);

        // 10% of 1,215,000.
        code.setText("welcome10");
        click(content, R.id.button_UseCoupon);
        waitForToast("کد تخفیف WELCOME10 پذیرفته شد: 121,500 ریال تخفیف.");
        // Coupon keeps the code as typed, in lowercase, while the server's message names it in
        // capitals.
        assertEquals("welcome10", OrderItemActivity.Coupon);
    }

    @Test
    public void aFailedCouponCheckShowsTheErrorAndTheNextCheckRuns() {
        OrderItemActivity basket = openBasket(fillBasket(startLoggedIn(), YOGURT, "3"));
        View content = basket.findViewById(android.R.id.content);
        basket.<EditText>findViewById(R.id.editText_Coupon).setText("welcome10");
        server.fail("api/SyncCheckDiscountCoupon", 0);
        click(content, R.id.button_UseCoupon);
        waitForToast(basket.getString(R.string.disconnected));
        waitFor("the waiting popup to close", () -> Phone.dialog() == null);
        server.fail("api/SyncCheckDiscountCoupon", 500);
        click(content, R.id.button_UseCoupon);
        waitFor("the waiting popup to close", () -> Phone.dialog() == null);
        assertEquals("", OrderItemActivity.Coupon);

        server.fail("api/SyncCheckDiscountCoupon", -1);
        click(content, R.id.button_UseCoupon);
        waitForToast("کد تخفیف WELCOME10 پذیرفته شد");
        assertEquals("welcome10", OrderItemActivity.Coupon);
    }

    @Test
    public void aFailedPrestigeCheckClosesItsPopupAndTheBasketOpensAgain() {
        ItemActivity items = fillBasket(startLoggedIn(), YOGURT, "3");
        server.fail("api/SyncGetRemainPrestige", 500);
        click(items.findViewById(android.R.id.content), R.id.LinearLayout_BasketForm);
        // screen() waits for the loading overlay, so the failed prestige call must still hide it
        // for this line to return.
        OrderItemActivity basket = screen(OrderItemActivity.class);
        waitFor("the waiting popup to close", () -> Phone.dialog() == null);
        // Here the failure surfaces as a toast built from the thrown error rather than as the
        // disconnected string.
        assertTrue(toast(), toast().startsWith("Throwable : "));

        server.fail("api/SyncGetRemainPrestige", -1);
        basket.onBackPressed();
        phone.settle();
        // Backing out and reopening with the failure lifted still shows the one line, so the
        // failed call did not drop the basket.
        assertEquals(1, count(list(openBasket(items), R.id.item_RecyclerView)));
    }

    @Test
    public void severalPriceListsAskForThePriceTypeAndRepriceTheBasket() {
        OrderItemActivity basket = openBasket(fillBasket(startLoggedIn(), "چای سیاه ۵۰۰ گرمی", "2"));
        click(basket.findViewById(android.R.id.content), R.id.LinearLayout_SaveOrder);
        View choice = popup(R.id.RadioButton_Price3);
        // The price-type popup names all four price lists before any choice is made.
        assertTrue(Phone.texts(choice).containsAll(Arrays.asList("نقد", "روال", "مدت", "دیگر")));

        click(choice, R.id.RadioButton_Price3);
        // Picking the third list at once replaces the line's unit price and sets TypePrice to 3.
        // The row therefore shows 1,305,000 x 2 = 2,610,000 before OK is pressed.
        assertEquals(1305000, basket().get(0).Price, 0);
        assertEquals(3, basket().get(0).TypePrice);
        assertEquals("2,610,000", text(row(list(basket, R.id.item_RecyclerView), 0), R.id.TextView_OrderPrice));
        click(choice, R.id.Button_Ok);
        OrderDeliveryAddressActivity address = addressScreen();
        // The address screen's sum carries the repriced total forward.
        assertEquals("2,610,000", text(address.findViewById(android.R.id.content), R.id.TextView_SumOrder));
    }
}

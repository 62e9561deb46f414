/*
 * Checks the order history screen and one order's lines against the two orders the server holds
 * for the user. It also checks that failed loads close the waiting popup and show an error while
 * both screens can still be opened again. The first test reads each history row and rebinds a row
 * to check recycled views. It then opens the paid order and checks that its lines are read-only.
 */
package com.zallenix.eshopapp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.OrderItem.OrderActivity;
import com.zallenix.eshopapp.OrderItem.OrderItemActivity;

import org.junit.Test;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J13: the order history (OrderActivity) and an order's items. */
public class OrderTest extends OrderSteps {

    @Test
    public void theHistoryListsTheOrdersAndARowOpensItsItems() {
        MainActivity home = startLoggedIn();
        screen(MainActivity.class);
        drawer(home, R.id.nav_orders);
        RecyclerView rows = list(screen(OrderActivity.class), R.id.item_RecyclerView);
        // Row 0 is the unpaid order 1002 and row 1 the paid one, as the assertions below fix.
        waitFor("the orders", () -> count(rows) == 2);
        View unpaid = row(rows, 0);
        assertEquals("1002", text(unpaid, R.id.TextView_OrderNo));
        assertEquals("در انتظار پرداخت", text(unpaid, R.id.TextView_Status));
        assertEquals("4,240,000", text(unpaid, R.id.TextView_OrderPrice));
        assertShown(unpaid, R.id.Button_OnlinePay, true);
        View paid = row(rows, 1);
        assertEquals("پرداخت شده", text(paid, R.id.TextView_Status));
        assertShown(paid, R.id.Button_OnlinePay, false);
        // The unpaid order's row, bound again to the paid order as a scrolled list does, hides the button.
        RecyclerView.ViewHolder reused = rows.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) rows.getAdapter()).bindViewHolder(reused, 1);
        // The holder that showed position 0 now carries position 1's data, so its pay button must
        // be hidden rather than kept from the earlier binding.
        assertShown(reused.itemView, R.id.Button_OnlinePay, false);

        paid.performClick();
        phone.settle();
        OrderItemActivity items = screen(OrderItemActivity.class);
        RecyclerView lines = list(items, R.id.item_RecyclerView);
        waitFor("the order's lines", () -> count(lines) == 2);
        // BasketTest.MILK is the milk line's index, shared with the basket tests. A past order
        // shows its count without plus or delete controls.
        View milk = row(lines, BasketTest.MILK);
        assertEquals("2", text(milk, R.id.DetailStyle_total));
        assertShown(milk, R.id.DetailStyle_TextView_Plus_Total, false);
        assertShown(milk, R.id.TextView_delete_row_basket, false);
        // 300,000 x 2 + (380,000 - 38,000 + 20,520 + 10,260): the order's 1,122,780 less its 150,000 delivery.
        assertEquals("972,780", text(row(lines, 1), R.id.TextView_OrderPrice));
        // The prestige card stays hidden on this line of a past order.
        assertShown(row(lines, 1), R.id.CardView_Prestige, false);
    }

    @Test
    public void failedLoadsCloseTheWaitingPopupAndTheScreensLoadAgain() {
        MainActivity home = startLoggedIn();
        screen(MainActivity.class);
        server.fail("api/SyncGetOrders", 500);
        drawer(home, R.id.nav_orders);
        OrderActivity history = screen(OrderActivity.class);
        // The waiting popup must close on failure as well, otherwise Phone.dialog would still
        // return it.
        waitFor("the waiting popup to close", () -> Phone.dialog() == null);
        assertTrue(toast(), toast().startsWith("Throwable : "));
        server.fail("api/SyncGetOrders", -1);
        // Going back and opening the history again after the failure is lifted shows the screen
        // loads a second time, not only once.
        history.onBackPressed();
        phone.settle();
        drawer(home, R.id.nav_orders);
        RecyclerView rows = list(screen(OrderActivity.class), R.id.item_RecyclerView);
        waitFor("the orders", () -> count(rows) == 2);

        server.fail("api/SyncGetOrderItems", 500);
        row(rows, 1).performClick();
        phone.settle();
        OrderItemActivity items = screen(OrderItemActivity.class);
        waitFor("the waiting popup to close", () -> Phone.dialog() == null);
        // The order-lines failure shows the disconnected message, unlike the history failure's raw
        // error text.
        assertEquals(items.getString(R.string.disconnected), toast());
    }
}

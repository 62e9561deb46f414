/*
 * Opens the stock list from the drawer and taps the first item, then walks its stock card across
 * two pages. Each row's remain must equal the sum of all ins minus outs up to that row, and the
 * final sum must match the item's stock of 40.
 */
package com.zallenix.eshopapp;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.Factor.ItemCardexActivity;
import com.zallenix.eshopapp.Factor.ItemRemainActivity;

import org.junit.Test;

import java.util.Arrays;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17: the items' stock from the drawer, and an item's stock card with its running balance over two pages. */
public class StockTest extends ProfileAreaTest {

    /**
     * Removes thousands separators before parsing, so "1,070" reads as 1070.
     */
    private static double number(View row, int id) {
        return Double.parseDouble(text(row, id).replace(",", ""));
    }

    @Test
    public void stockListAndAnItemsCardWithItsRunningBalance() {
        RecyclerView items = list(fromDrawer(R.id.nav_cardex, ItemRemainActivity.class), 39);
        View milk = row(items, 0);
        assertTrue(Phone.texts(milk).containsAll(Arrays.asList("شیر کم‌چرب ۱ لیتری", "11001", "40", "انبار مرکزی")));

        milk.performClick();
        phone.settle();
        Activity card = phone.waitFor(ItemCardexActivity.class, WAIT);
        TextView remain = card.findViewById(R.id.TextView_Remain);
        assertEquals("شیر کم‌چرب ۱ لیتری", ((TextView) card.findViewById(R.id.TextView_ItemName)).getText().toString());
        assertEquals("40", remain.getText().toString());
        // The item's remain of 40 is drawn in blue.
        assertEquals(Color.BLUE, remain.getCurrentTextColor());

        RecyclerView moves = list(card, 50);
        assertTrue(Phone.texts(row(moves, 0)).containsAll(Arrays.asList("1403/01/01", "147", "موجودی اول دوره")));
        assertTrue(Phone.texts(row(moves, 2)).containsAll(Arrays.asList("1403/01/18", "2001", "4", "167", "فروش")));
        row(moves, 49);                                              // the next page continues the balance
        // Scrolling to the last of the first 50 rows asks for the next page, and the card is
        // complete at 55 rows.
        list(card, 55);
        double balance = 0;
        // The sum starts from zero, so row 0's in column must hold the opening balance. A matching
        // remain on rows 50 to 54 shows that the second page continues the balance instead of
        // restarting it.
        for (int i = 0; i < 55; i++) {
            View r = row(moves, i);
            balance += number(r, R.id.TextView_In) - number(r, R.id.TextView_Out);
            assertEquals("row " + i, balance, number(r, R.id.TextView_RowRemain), 0);
        }
        assertEquals(40, balance, 0);                                // ends at the item's stock
    }
}

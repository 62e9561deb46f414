/*
 * Drives the invoice screens through the helpers of ProfileAreaTest against the scripted server.
 * Each test opens the invoice list from the drawer and checks a first page of 20 rows. It then
 * pages on, opens one invoice's lines, or makes an endpoint fail. Reaching the last row of a page
 * is what asks for the next one, so that row is touched before the paging and failure checks.
 */
package com.zallenix.eshopapp;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.Factor.FactorActivity;
import com.zallenix.eshopapp.Factor.FactorItemActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J16: the user's invoices from the drawer (20 a page, newest first) and one invoice's lines with their sum. */
public class FactorTest extends ProfileAreaTest {

    @Test
    public void invoicesFromTheDrawerAndOneInvoicesLinesWithTheirSum() {
        // The list must hold exactly one full page of 20 invoices before any row is read.
        RecyclerView invoices = list(fromDrawer(R.id.nav_factors, FactorActivity.class), 20);
        assertTrue(Phone.texts(row(invoices, 0)).containsAll(Arrays.asList("تسویه نشده", "2022", "1404/01/24", "2", "2,950,000")));

        row(invoices, 18).performClick();                            // sale invoice 2005 of 1403/03/26
        phone.settle();
        // The sale has four lines, and only the last carries the sum card.
        RecyclerView lines = list(phone.waitFor(FactorItemActivity.class, WAIT), 4);
        View first = row(lines, 0);
        assertTrue(Phone.texts(first).containsAll(Arrays.asList("شیر کم‌چرب ۱ لیتری", "4 x 300,000", "1,200,000")));
        // The first line's 1,200,000 is its own 4 x 300,000, while the last row's sum of 4,030,000
        // covers the whole invoice.
        assertFalse(shows(first, R.id.CardView_SumOrder));
        View last = row(lines, 3);
        assertTrue(shows(last, R.id.CardView_SumOrder));
        assertEquals("4,030,000", text(last, R.id.TextView_OrderPrice));
    }

    @Test
    public void theSecondPageAndAReturnUnderTheSameNumber() {
        Activity a = fromDrawer(R.id.nav_factors, FactorActivity.class);
        RecyclerView invoices = list(a, 20);
        row(invoices, 19);                                           // the end of the first page asks for the next
        // The same list grows from 20 to 23, so the second page brings 3 invoices.
        list(a, 23);
        assertTrue(Phone.texts(row(invoices, 22)).containsAll(Arrays.asList("2001", "1403/01/18", "6,820,000")));

        // The row just above the sale carries the same number with the return label; its texts go
        // into the assertion message so a mismatch shows what the row held.
        List<String> texts = Phone.texts(row(invoices, 17));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("برگشت از فروش", "2005")));
        row(invoices, 17).performClick();
        phone.settle();
        // The return has a single line of 1 x 300,000.
        RecyclerView lines = list(phone.waitFor(FactorItemActivity.class, WAIT), 1);
        assertTrue(Phone.texts(row(lines, 0)).containsAll(Arrays.asList("1 x 300,000", "300,000")));
    }

    @Test
    public void aFailedPageOrInvoiceLoadClosesThePopup() {
        Activity a = fromDrawer(R.id.nav_factors, FactorActivity.class);
        RecyclerView invoices = list(a, 20);
        // The failure is armed only after the first page has loaded, so only the next-page request
        // meets it.
        server.fail("api/SyncGetFactors", 0);
        row(invoices, 19);                                           // the next page is asked for and fails
        // A failed page must both raise a toast starting with Throwable and take the loading popup
        // down.
        waitFor("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Throwable") && Phone.dialog() == null);
        // No rows are appended on failure; the first 20 stay.
        assertEquals(20, invoices.getAdapter().getItemCount());

        server.fail("api/SyncGetFactorItems", 0);
        row(invoices, 0).performClick();
        phone.settle();
        Activity lines = phone.waitFor(FactorItemActivity.class, WAIT);
        // A failed line load shows the disconnected message, not the Throwable text seen for the
        // page, and also closes the popup.
        waitFor("the failure", () -> lines.getString(R.string.disconnected).equals(ShadowToast.getTextOfLatestToast()) && Phone.dialog() == null);
    }
}

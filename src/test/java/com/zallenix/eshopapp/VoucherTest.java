/*
 * Opens the account card from the drawer, checks the first page's rows and the whole account's
 * totals, then loads the next page. The remain is 175,470,000 debtor minus 174,400,000 creditor,
 * giving 1,070,000 debtor, and it stays the same after the second page arrives.
 */
package com.zallenix.eshopapp;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.CustomerVoucher.CustomerVoucherActivity;

import org.junit.Test;

import java.util.Arrays;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J18: the account card from the drawer, with the sums and the remain of the whole account from the first page on. */
public class VoucherTest extends ProfileAreaTest {

    @Test
    public void accountCardWithTheWholeAccountsSumsAndRemain() {
        Activity a = fromDrawer(R.id.nav_customer_voucher, CustomerVoucherActivity.class);
        View screen = a.getWindow().getDecorView();
        RecyclerView vouchers = list(a, 20);
        assertTrue(Phone.texts(row(vouchers, 0)).containsAll(Arrays.asList("1403/01/18", "6,820,000", "0", "فاکتور فروش شماره 2001")));
        assertEquals(Arrays.asList("175,470,000", "174,400,000", "1,070,000 بدهکار"),
                Arrays.asList(text(screen, R.id.TextView_SumDebtor), text(screen, R.id.TextView_SumCreditor), text(screen, R.id.TextView_Remain)));

        // Scrolling to the last of 20 rows asks for the next page, which brings the list to 29
        // rows.
        row(vouchers, 19);
        list(a, 29);
        assertTrue(Phone.texts(row(vouchers, 28)).containsAll(Arrays.asList("1404/02/25", "9,300,000", "دریافت وجه، کارت به کارت")));
        assertEquals("1,070,000 بدهکار", text(screen, R.id.TextView_Remain));
    }
}

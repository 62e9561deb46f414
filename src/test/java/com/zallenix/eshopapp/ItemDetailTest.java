/*
 * Tests the item detail screen, reached from a home row or from a search, against the scripted
 * server's store. fromHome logs in, waits for the new-items row, taps a row position and waits for
 * the detail activity. rates, stored, basket and line read back what the server or basket kept, so
 * the checks cover both the screen and the stored favourites, ratings and basket lines. Failures
 * are armed with server.fail before the screen or action they target.
 */
package com.zallenix.eshopapp;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.Item.ClassUserRate;
import com.zallenix.eshopapp.Item.ClassUserFavorite;
import com.zallenix.eshopapp.Item.UserRateActivity;
import com.zallenix.eshopapp.ItemForm.ItemActivity;
import com.zallenix.eshopapp.ItemForm.ItemDetailActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J8 item detail: prices, pictures, favourite, rating and the users' ratings, basket controls. */
public class ItemDetailTest extends CatalogSteps {

    /** From home, the detail of the item at this position of a home row. */
    private ItemDetailActivity fromHome(int rowId, int position) {
        MainActivity home = startLoggedIn();
        // Waiting for the new-items row makes sure home's rows are filled before a row is tapped.
        waitFor("the new items", () -> count(list(home, R.id.NewItem_RecyclerView)) > 0);
        screen(MainActivity.class);
        row(list(home, rowId), position).performClick();
        phone.settle();
        return phone.waitFor(ItemDetailActivity.class, WAIT);
    }

    private List<ClassUserRate> rates() {
        // Read straight from the server store, so each call sees the latest saved rating, which
        // the tests take from the end of the list.
        return server.store().list("rates", ClassUserRate.class);
    }

    @Test
    public void detailShowsTheItemAndTakesAFavouriteAndARating() {
        ItemDetailActivity detail = fromHome(R.id.ItemDiscount_RecyclerView, 0);
        View screen = detail.findViewById(android.R.id.content);
        assertEquals("ماست کم‌چرب ۹۰۰ گرمی", text(screen, R.id.itemName));
        assertEquals("11004", text(screen, R.id.TextView_ItemCode));
        assertEquals("405,000", text(screen, R.id.price));
        assertEquals("450,000", text(screen, R.id.PriceDiscount));
        // The list price stays visible beside the discounted price.
        assertTrue(shows(screen, R.id.PriceDiscount));
        // The item starts with two ratings; the average checked below builds on them.
        assertEquals("2", text(screen, R.id.TextView_Rate_Total));
        assertTrue(text(screen, R.id.TextView_Description).contains("نگهداری در جای خشک و خنک."));
        assertEquals(3, count(list(detail, R.id.ItemImage_RecyclerView)));

        // The picture opens its zoom dialog, which closes from its title.
        click(screen, R.id.image);
        Dialog zoom = Phone.dialog();
        assertTrue(Phone.texts(zoom.getWindow().getDecorView()).contains(detail.getString(R.string.zooming)));
        click(zoom.getWindow().getDecorView(), R.id.TextView_TitleZooming);
        assertNull(Phone.dialog());

        click(screen, R.id.Button_add_favorite);
        // The favourite button hides once the favourite is saved; the store is then searched for
        // this user and item code.
        waitFor("the favourite", () -> !shows(screen, R.id.Button_add_favorite));
        boolean stored = false;
        for (ClassUserFavorite f : server.store().list("favorites", ClassUserFavorite.class))
            stored |= f.UserID == USER_ID && f.ItemCode.equals("11004");
        assertTrue(stored);

        // Four stars and a comment.
        click(screen, R.id.Button_Add_Rate);
        View popup = Phone.dialog().getWindow().getDecorView();
        click(popup, R.id.ImageButton_Rate_4);
        ((EditText) popup.findViewById(R.id.EditText_Comment)).setText("تازه و خوش‌طعم بود");
        click(popup, R.id.Button_Add_Rate);
        // The popup closes once the rating has been sent.
        waitFor("the rating to be sent", () -> Phone.dialog() == null);
        ClassUserRate rate = rates().get(rates().size() - 1);
        assertEquals(Arrays.asList(USER_ID, 4, "11004", "تازه و خوش‌طعم بود"), Arrays.asList(rate.UserID, rate.Rate, rate.ItemCode, rate.Comment));
        // The date is written in Persian digits as year/month/day, with a four-digit year starting
        // with 14.
        assertTrue(rate.DateRateFa, rate.DateRateFa.matches("۱۴[۰-۹]{2}/[۰-۹]{2}/[۰-۹]{2}"));
        assertEquals(3, stored("11004").TotalRate);
        // Worked example: the item had 2 ratings and now has 3, and an average of 13/3 means the
        // earlier two summed to 9, so (9 + 4) / 3 ≈ 4.333.
        assertEquals(13 / 3.0, stored("11004").Rate, 0.001);

        // The users' ratings, newest first.
        click(screen, R.id.LinearLayout_UserRate);
        UserRateActivity ratings = phone.waitFor(UserRateActivity.class, WAIT);
        RecyclerView rows = list(ratings, R.id.item_RecyclerView);
        waitFor("the ratings", () -> count(rows) == 3);
        // Newest first: the new rating's row holds only its date and its comment.
        assertEquals(Arrays.asList(rate.DateRateFa, "تازه و خوش‌طعم بود"), Phone.texts(row(rows, 0)));
        // The third row, the oldest, carries a comment already in the store.
        assertTrue(Phone.texts(row(rows, 2)).contains("ماست خیلی خوش‌طعمی بود، تاریخ تولیدش هم تازه بود."));
    }

    @Test
    public void aRatingWithoutAStarIsRefused() {
        ItemDetailActivity detail = fromHome(R.id.NewItem_RecyclerView, 0);
        assertEquals("ماست میوه‌ای ۱۵۰ گرمی", ItemActivity.SelectedClassViewItem.ItemName);
        click(detail.findViewById(android.R.id.content), R.id.Button_Add_Rate);
        View popup = Phone.dialog().getWindow().getDecorView();
        // Sending with no star chosen is refused with the save-rate error toast.
        click(popup, R.id.Button_Add_Rate);
        waitFor("the answer", () -> detail.getString(R.string.error_save_rate_comment).equals(toast()));
        // The store still holds its 4 ratings and the item's TotalRate stays 0, so nothing was
        // saved.
        assertEquals(4, rates().size());
        assertEquals(0, stored("11020").TotalRate);
    }

    @Test
    public void basketControlsOnTheDetailScreen() {
        MainActivity home = startLoggedIn();
        screen(MainActivity.class);
        ItemActivity list = search(home, "نوشابه");
        RecyclerView items = list(list, R.id.item_RecyclerView);
        // The search text leaves exactly one item in the list.
        waitFor("the soda", () -> count(items) == 1);

        // The item's picture opens its detail; it may be bought at zero stock.
        tap(row(items, 0).findViewById(R.id.carouselView));
        ItemDetailActivity detail = phone.waitFor(ItemDetailActivity.class, WAIT);
        View screen = detail.findViewById(android.R.id.content);
        // Add to basket is offered even though the item's stock is zero.
        assertTrue(shows(screen, R.id.Button_Add_ToBasket));
        assertFalse(shows(screen, R.id.TextView_Plus_Total));

        // 0 typed for an item not in the basket leaves plus and minus hidden.
        click(screen, R.id.Button_Add_ToBasket);
        // keypad types into the count dialog; for an item not in the basket, 0 adds nothing.
        keypad("0");
        assertFalse(shows(screen, R.id.TextView_Plus_Total));
        assertFalse(shows(screen, R.id.TextView_Minus_Total));
        assertTrue(basket().isEmpty());

        click(screen, R.id.Button_Add_ToBasket);
        // 2 adds the item: plus and minus appear, and the count is shown with its unit.
        keypad("2");
        assertTrue(shows(screen, R.id.TextView_Plus_Total) && shows(screen, R.id.TextView_Minus_Total));
        assertEquals("2", text(screen, R.id.BasketTotal));
        assertEquals("2 قوطی", text(screen, R.id.TextView_UnitTotal));
        // The basket line records that this item may be bought at zero stock.
        assertTrue(line("12003").AllowBuyItemByZero);
        assertTrue(line("12003").AllowBuy);
        click(screen, R.id.TextView_Plus_Total);
        // Plus raises the stored line's Total from 2 to 3.
        assertEquals(3, line("12003").Total, 0);
        // 3 x (150,000 + 6 % tax + 3 % dues)
        assertEquals("490,500", text(screen, R.id.TextView_SumOrder));

        // The count's keypad, cleared to 0, takes the item out.
        click(screen, R.id.TextView_UnitTotal);
        // d clears the count; a count of 0 removes the line and brings back the add button.
        keypad("d");
        assertTrue(basket().isEmpty());
        assertTrue(shows(screen, R.id.Button_Add_ToBasket));
        assertFalse(shows(screen, R.id.TextView_Plus_Total));
    }

    @Test
    public void aPictureOrRatingsThatFailedToComeAreHandled() {
        // The picture of the discount row's first item answers 404 before the screen opens.
        server.fail("Images/items/11004.png", 404);
        ItemDetailActivity detail = fromHome(R.id.ItemDiscount_RecyclerView, 0);
        View screen = detail.findViewById(android.R.id.content);
        // No picture came, so a tap on it opens no zoom.
        click(screen, R.id.image);
        assertNull(Phone.dialog());

        // The ratings request is made to fail only after the detail has loaded, so the detail's
        // own loads are not affected.
        server.fail("api/SyncGetUserRate", 500);
        click(screen, R.id.LinearLayout_UserRate);
        UserRateActivity ratings = phone.waitFor(UserRateActivity.class, WAIT);
        // The ratings screen still opens; the failure closes its popup and shows the disconnected
        // toast.
        waitFor("the failure", () -> Phone.dialog() == null && ratings.getString(R.string.disconnected).equals(toast()));
    }
}

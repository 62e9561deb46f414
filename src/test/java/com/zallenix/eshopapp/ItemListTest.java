/*
 * Drives the item list screen end to end and checks it against the shop server's stored data. It
 * covers word search from home and from the list's own box, the favourite heart, basket controls
 * with stock and sale limits, variant choice in a popup, failing requests, and a search typed
 * while a page is loading. Each test logs in and reaches an ItemActivity through the drawer or a
 * search. It then waits for the RecyclerView to fill and taps rows and reads their texts through
 * the helpers inherited from CatalogSteps. Basket results are checked on the basket lines by item
 * code and favourites on the server's favourite records, so a pass means the screen and the stored
 * state agree.
 */
package com.zallenix.eshopapp;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.Item.ClassUserFavorite;
import com.zallenix.eshopapp.ItemForm.ItemActivity;
import com.zallenix.eshopapp.OrderItem.ClassOrderItem;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 item list: search, favourites, the basket controls and their rules, variants. */
public class ItemListTest extends CatalogSteps {

    /** Types a word in the list's own search box and waits for its answer. */
    private void searchBox(ItemActivity list, String word) {
        // Passing true submits the query, which starts a new search. settle lets the request and
        // its answer run, and typed waits for the result screen. Callers keep reading the same
        // RecyclerView afterwards, so the answer is expected to refill that list.
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search_view).getActionView()).setQuery(word, true);
        phone.settle();
        typed();
    }

    /**
     * Reads the name text of each row from first to last. count and row are called again on every
     * pass, so the result reflects the list as it stands at the moment of the call.
     */
    private List<String> rowNames(RecyclerView items) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(items); i++) names.add(text(row(items, i), R.id.itemName));
        return names;
    }

    @Test
    public void searchByWordFromHomeAndFromTheListsSearchBox() {
        // The home toolbar's search runs the first word and opens a result list. Five matches are
        // expected, and only two of their names are checked by content.
        MainActivity home = startLoggedIn();
        screen(MainActivity.class);
        Toolbar bar = home.findViewById(R.id.toolbar);
        ((SearchView) bar.getMenu().findItem(R.id.menu_search_view).getActionView()).setQuery("پنیر", true);
        phone.settle();
        ItemActivity found = typed();
        RecyclerView items = list(found, R.id.item_RecyclerView);
        waitFor("the cheeses", () -> count(items) == 5);
        assertTrue(rowNames(items).containsAll(Arrays.asList("پنیر سفید ۴۰۰ گرمی", "پنیر چدار ورقه‌ای ۲۰۰ گرمی")));

        // Arabic letters typed for Persian ones still match.
        searchBox(found, "شامپو");
        waitFor("the shampoo", () -> count(items) == 1);
        searchBox(found, "كشك");
        // No extra wait is needed before reading the names, because searchBox has already waited
        // for the answer.
        assertEquals(Arrays.asList("کشک ۵۰۰ گرمی"), rowNames(items));
        // The row that showed walnuts, whose stock is not shown, shows the next item's stock.
        searchBox(found, "گردو");
        assertFalse(shows(row(items, 0), R.id.TextView_StatusRemain));
        searchBox(found, "کشک");
        assertTrue(shows(row(items, 0), R.id.TextView_StatusRemain));
        // A word that matches nothing must empty the list rather than leave the previous answer's
        // rows in place.
        searchBox(found, "نیست");
        assertEquals(0, count(items));
    }

    @Test
    public void heartTogglesTheFavouriteAndTheFavouritesListShowsIt() {
        MainActivity home = startLoggedIn();
        screen(MainActivity.class);
        drawer(home, R.id.nav_items);
        ItemActivity all = screen(ItemActivity.class);
        RecyclerView items = list(all, R.id.item_RecyclerView);
        // Twenty rows is the first page. Row 0 is item 11001, as the check after the click shows.
        waitFor("the items", () -> count(items) == 20);

        row(items, 0).findViewById(R.id.ImageView_Favorite).performClick();
        phone.settle();
        screen(ItemActivity.class);
        assertTrue(favourite("11001"));

        // Item 11010 was already a favourite in the server data. The favourites list therefore
        // shows the newly added item first and that one second.
        drawer(all, R.id.nav_favorite_items);
        ItemActivity favourites = screen(ItemActivity.class);
        RecyclerView favs = list(favourites, R.id.item_RecyclerView);
        waitFor("the favourites", () -> count(favs) == 2);
        assertEquals(Arrays.asList("شیر کم‌چرب ۱ لیتری", "پنیر سفید ۴۰۰ گرمی"), rowNames(favs));

        // The heart again takes it off.
        row(favs, 0).findViewById(R.id.ImageView_Favorite).performClick();
        phone.settle();
        screen(ItemActivity.class);
        assertFalse(favourite("11001"));
        // Removing one favourite must leave the user's other favourite record in place.
        assertTrue(favourite("11010"));
    }

    /**
     * Scans every stored favourite record for one that belongs to the logged-in user and has this
     * item code. Records of other users never match.
     */
    private boolean favourite(String itemCode) {
        for (ClassUserFavorite f : server.store().list("favorites", ClassUserFavorite.class))
            if (f.UserID == USER_ID && f.ItemCode.equals(itemCode)) return true;
        return false;
    }

    @Test
    public void basketFromTheListKeepsToStockAndSaleLimits() {
        MainActivity home = startLoggedIn();
        screen(MainActivity.class);
        ItemActivity list = search(home, "کفیر");
        RecyclerView items = list(list, R.id.item_RecyclerView);
        waitFor("the kefir", () -> count(items) == 1);
        // The stock label shows the server's remaining amount as a decimal, here 2.0. This is the
        // cap the plus button reaches below.
        assertEquals("موجودی : 2.0", text(row(items, 0), R.id.TextView_StatusRemain));

        // Keypad 1, then plus to the stock of 2; a third is refused.
        click(row(items, 0), R.id.Button_Add_ToBasket);
        keypad("1");
        View kefir = row(items, 0);
        // Once the item is in the basket, the row swaps its Add button for the plus and minus pair
        // and shows the count with its unit.
        assertTrue(shows(kefir, R.id.LinearLayout_ButtonPlusMinus));
        assertEquals("1 بطری", text(kefir, R.id.TextView_UnitTotal));
        click(kefir, R.id.TextView_Plus_Total);
        assertEquals(2, line("11022").Total, 0);
        // Row 0 is fetched again because the row may have been rebound after the basket change.
        // The third unit is refused with a toast, and the line stays at 2.
        click(row(items, 0), R.id.TextView_Plus_Total);
        assertEquals(list.getString(R.string.not_allow_more_than_remain_item), toast());
        assertEquals(2, line("11022").Total, 0);
        // Two kefir give a basket sum of 1,060,000, so each unit adds 530,000.
        assertEquals("1,060,000", text(list.findViewById(android.R.id.content), R.id.TextView_SumOrder));
        click(row(items, 0), R.id.TextView_Minus_Total);
        assertEquals(1, line("11022").Total, 0);

        // Pistachios sell at most 3, raisins at least 2.
        searchBox(list, "پسته");
        click(row(items, 0), R.id.Button_Add_ToBasket);
        keypad("5");
        // A count above the item's maximum is refused with the limit in the message and creates no
        // basket line. The later entry of 3 is therefore the first one accepted.
        assertEquals("خرید بیش از 3.0 بسته امکان پذیر نیست.", toast());
        assertNull(line("13001"));
        click(row(items, 0), R.id.Button_Add_ToBasket);
        keypad("3");
        assertEquals(3, line("13001").Total, 0);
        searchBox(list, "کشمش");
        click(row(items, 0), R.id.Button_Add_ToBasket);
        keypad("1");
        assertEquals("خرید کمتر از 2.0 بسته امکان پذیر نیست.", toast());
        assertNull(line("13003"));

        // Water comes in boxes of 6: 2 boxes are 12 bottles.
        searchBox(list, "آب معدنی");
        click(row(items, 0), R.id.Button_Add_ToBasket);
        // For an item sold in boxes, the keypad popup hides its number row.
        assertFalse(shows(Phone.dialog().getWindow().getDecorView(), R.id.LinearLayout_Number));
        keypad("b2");
        // Two fields of the same basket line are checked, so the box count is stored next to the
        // unit total.
        assertEquals(12, line("12001").Total, 0);
        assertEquals(2, line("12001").Baste, 0);

        // An item out of stock can't be added; one that may be bought at zero stock can.
        searchBox(list, "لاکتوز");
        // An item without stock opens no keypad dialog. The refusal uses the same toast as going
        // over stock.
        assertEquals("موجود نیست", text(row(items, 0), R.id.TextView_StatusRemain));
        click(row(items, 0), R.id.Button_Add_ToBasket);
        assertNull(Phone.dialog());
        assertEquals(list.getString(R.string.not_allow_more_than_remain_item), toast());
        searchBox(list, "نوشابه");
        click(row(items, 0), R.id.Button_Add_ToBasket);
        keypad("4");
        assertEquals(4, line("12003").Total, 0);
        // The row that showed the item out of stock shows plus and minus again.
        assertTrue(shows(row(items, 0), R.id.TextView_Plus_Total) && shows(row(items, 0), R.id.TextView_Minus_Total));
    }

    @Test
    public void keypadTypesTheBoxesWhereOnlyTheyShowAndStaysWithinTheStock() {
        MainActivity home = startLoggedIn();
        screen(MainActivity.class);
        ItemActivity list = search(home, "آب معدنی");
        RecyclerView items = list(list, R.id.item_RecyclerView);
        waitFor("the water", () -> count(items) == 1);

        // Water comes in boxes of 6: keys go to the box count, and delete corrects it.
        click(row(items, 0), R.id.Button_Add_ToBasket);
        keypad("2");
        assertEquals(12, line("12001").Total, 0);
        assertEquals(2, line("12001").Baste, 0);
        // Tapping the count label reopens the keypad for the line already in the basket. After the
        // correction the line holds 3 boxes, which is 18 bottles.
        click(row(items, 0), R.id.TextView_UnitTotal);
        keypad("d3");
        assertEquals(18, line("12001").Total, 0);
        assertEquals(3, line("12001").Baste, 0);

        // Kefir has 2 in stock: a second 1, making 11, is not taken.
        searchBox(list, "کفیر");
        click(row(items, 0), R.id.Button_Add_ToBasket);
        // The result is a line of 1 rather than a refusal of the whole entry, so the keypad keeps
        // what was typed before the key that broke the limit.
        keypad("11");
        assertEquals(1, line("11022").Total, 0);
    }

    @Test
    public void variantsAreChosenInThePopupAndDiscountIsTheAmount() {
        MainActivity home = startLoggedIn();
        screen(MainActivity.class);
        ItemActivity list = search(home, "جوراب");
        RecyclerView items = list(list, R.id.item_RecyclerView);
        waitFor("the socks", () -> count(items) == 1);

        click(row(items, 0), R.id.Button_Add_ToBasket);
        keypad("1");
        // For this item the keypad leads to a popup that lists its variants. Phone.dialog is the
        // dialog showing at that moment.
        Dialog popup = Phone.dialog();
        assertTrue(Phone.texts(popup.getWindow().getDecorView()).containsAll(Arrays.asList("سفید", "مشکی", "طوسی")));
        RecyclerView variants = popup.findViewById(R.id.ItemFloat_RecyclerView);
        click(row(variants, 1), R.id.Button_Buy);
        click(row(variants, 1), R.id.TextView_Plus_Total);
        click(row(variants, 0), R.id.Button_Buy);

        // Row 1 was bought and then raised by plus, so the first basket line holds that variant
        // with a total of 2. Its name adds the variant in parentheses, and ItemCode2 holds the
        // variant's code. Row 0's Buy then adds a second line.
        ClassOrderItem black = basket().get(0);
        assertEquals("جوراب ورزشی(مشکی)", black.ItemName);
        assertEquals("30002-B", black.ItemCode2);
        assertEquals(2, black.Total, 0);
        // 10 % off 650,000 is 65,000 taken off; tax and dues (6 % and 3 %) are on the 585,000 left.
        assertEquals(65000, black.Discount, 0.001);
        assertEquals(35100, black.Tax, 0.001);
        assertEquals(17550, black.Dues, 0.001);
        assertEquals(2, basket().size());

        // Minus on a variant line at count 1 removes the line, which brings the basket back to one
        // line.
        click(row(variants, 0), R.id.TextView_Minus_Total);
        assertEquals(1, basket().size());
        // Cancel closes the popup and leaves the basket as it stands, so the sum counts only the
        // pair of the remaining variant.
        popup.findViewById(R.id.Button_Cancel).performClick();
        phone.settle();
        // Black socks: 2 x (650,000 - 65,000 + 35,100 + 17,550)
        assertEquals("1,275,300", text(list.findViewById(android.R.id.content), R.id.TextView_SumOrder));
    }

    @Test
    public void failedRequestsAreShownAndTheListGoesOn() {
        MainActivity home = startLoggedIn();
        screen(MainActivity.class);
        // A 500 on the stock request shows the raw error text in a toast, yet the list screen
        // still opens.
        server.fail("api/SyncGetRemainPrestige", 500);
        drawer(home, R.id.nav_items);
        ItemActivity first = screen(ItemActivity.class);
        // The toast text is passed as the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(toast(), toast().startsWith("Throwable : "));

        // A code of -1 lifts the earlier failure for that path, as the successful requests after
        // it show.
        server.fail("api/SyncGetRemainPrestige", -1);
        server.fail("api/SyncGetItemGroups", 500);
        drawer(first, R.id.nav_items);
        ItemActivity list = screen(ItemActivity.class);
        assertTrue(toast(), toast().startsWith("Throwable : "));

        server.fail("api/SyncGetItemGroups", -1);
        // A failing item search shows the disconnected message instead of the raw error, and the
        // same box still works for the retry.
        server.fail("api/SyncGetItems", 500);
        searchBox(list, "شامپو");
        assertEquals(list.getString(R.string.disconnected), toast());
        server.fail("api/SyncGetItems", -1);
        searchBox(list, "شامپو");
        RecyclerView items = list(list, R.id.item_RecyclerView);
        assertEquals(Arrays.asList("شامپو ۴۰۰ میلی‌لیتری"), rowNames(items));

        // The failed favourite request is answered with the disconnected toast. After the failure
        // is lifted, the same tap stores the record.
        server.fail("api/SyncAddUserFavorite", 500);
        click(row(items, 0), R.id.ImageView_Favorite);
        screen(ItemActivity.class);
        assertEquals(list.getString(R.string.disconnected), toast());
        server.fail("api/SyncAddUserFavorite", -1);
        click(row(items, 0), R.id.ImageView_Favorite);
        screen(ItemActivity.class);
        assertTrue(favourite("22001"));
    }

    @Test
    public void aWordTypedWhileAPageLoadsShowsItsOwnItems() {
        MainActivity home = startLoggedIn();
        screen(MainActivity.class);
        drawer(home, R.id.nav_items);
        ItemActivity all = screen(ItemActivity.class);
        RecyclerView items = list(all, R.id.item_RecyclerView);
        waitFor("the items", () -> count(items) == 20);

        // The next page's answer is held back until the typed word's delay has run out.
        synchronized (server.store()) {
            // Reading the last of the 20 loaded rows brings on the next page's request while the
            // store's lock is held.
            row(items, 19);
            Toolbar toolbar = all.findViewById(R.id.toolbar);
            ((SearchView) toolbar.getMenu().findItem(R.id.menu_search_view).getActionView()).setQuery("شامپو", false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        // Once the lock is released, the held page answer arrives as well. The list must still end
        // with only the searched item, so the late page's rows must not remain.
        waitFor("the shampoo", () -> rowNames(items).equals(Arrays.asList("شامپو ۴۰۰ میلی‌لیتری")));
    }
}

/*
 * Exercises the home screen, its navigation drawer and Back. Each test starts from startLoggedIn
 * in CatalogSteps against the scripted server and its store. Rows are read through list, row and
 * count, and conditions are awaited with waitFor. Intents that leave the app are recorded in
 * phone.outside in the order they were fired. Server data is changed either before a screen
 * starts, through store edits, or between steps, through server.fail, so the order of the steps
 * matters.
 */
package com.zallenix.eshopapp;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zallenix.eshopapp.Item.ClassViewItem;
import com.zallenix.eshopapp.ItemForm.ItemActivity;
import com.zallenix.eshopapp.ItemGroup.ItemGroupsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J4 home screen, J5 drawer, and Back on the home screen. */
public class HomeTest extends CatalogSteps {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void homeIsFilledFromTheServerAndTheCategoryRowPages() throws Exception {
        MainActivity home = startLoggedIn();
        // Waits until the category row's title is visible before any row is counted.
        waitFor("the category row", () -> shows(home.getWindow().getDecorView(), R.id.TextView_TitleSubCategory));
        screen(MainActivity.class);

        NavigationView nav = home.findViewById(R.id.nav_view);
        // The drawer header shows the remaining credit from the server, formatted with thousands
        // separators.
        assertEquals("150,000", text(nav.getHeaderView(0), R.id.txt_RemainPrestige));
        assertTrue(shows(home.getWindow().getDecorView(), R.id.carouselView));
        RecyclerView groups = list(home, R.id.ItemGroup_RecyclerView);
        assertEquals(3, count(groups));
        assertTrue(Phone.texts(row(groups, 2)).contains("پوشاک"));
        assertEquals(7, count(list(home, R.id.ItemDiscount_RecyclerView)));
        // The discounted price 405,000 is shown beside the list price 450,000, which is 10% off.
        assertTrue(Phone.texts(row(list(home, R.id.ItemDiscount_RecyclerView), 0)).containsAll(Arrays.asList("ماست کم‌چرب ۹۰۰ گرمی", "405,000", "450,000")));
        assertEquals(8, count(list(home, R.id.NewItem_RecyclerView)));
        assertEquals("لبنیات", text(home.findViewById(android.R.id.content), R.id.TextView_TitleSubCategory));
        assertTrue(text(home.findViewById(android.R.id.content), R.id.TextView_Address).contains("خیابان ولیعصر"));
        Phone.screenshot(home, new File("target/screens/home.png"));
        // The discount title's grandparent is scrolled to the title's top, so the second
        // screenshot shows the lower rows.
        View rows = (View) home.findViewById(R.id.TextView_TitleDiscount).getParent().getParent();
        rows.scrollTo(0, home.findViewById(R.id.TextView_TitleDiscount).getTop());
        Phone.screenshot(home, new File("target/screens/home-rows.png"));

        // The address opens the directions and contact list; an entry opens its link.
        click(home.findViewById(android.R.id.content), R.id.TextView_Address);
        ListView entries = ((AlertDialog) Phone.dialog()).getListView();
        // Picks the list's second entry, position 1, which sends a dial intent; it is the first
        // intent recorded in phone.outside.
        entries.performItemClick(entries.getChildAt(1), 1, 1);
        phone.settle();
        assertEquals("tel:02188776655", phone.outside.get(0).getDataString());

        // The category row holds the first 20 dairy items; scrolling to its end brings the other 2.
        RecyclerView category = list(home, R.id.SubCategoryItem_RecyclerView);
        assertEquals(20, count(category));
        row(category, 19);
        waitFor("the second page", () -> count(category) == 22);

        // A row item opens its detail.
        row(category, 21).performClick();
        phone.settle();
        // The detail screen reads its item from the static ItemActivity.SelectedClassViewItem, so
        // the tapped row's item is checked there.
        assertEquals("کفیر ۱ لیتری", ItemActivity.SelectedClassViewItem.ItemName);
    }

    @Test
    public void aFailedPageTakesTheLoadingDownAndTheNextRowPagesAlone() {
        // Marking every stored item as discounted before start lets the discount row fill a full
        // page of 20, instead of the 7 seen without it.
        for (ClassViewItem i : server.store().list("items", ClassViewItem.class)) i.HasDiscount = true;
        MainActivity home = startLoggedIn();
        RecyclerView category = list(home, R.id.SubCategoryItem_RecyclerView);
        waitFor("the category row", () -> count(category) == 20);
        screen(MainActivity.class);
        RecyclerView discount = list(home, R.id.ItemDiscount_RecyclerView);
        assertEquals(20, count(discount));
        assertEquals(8, count(list(home, R.id.NewItem_RecyclerView)));

        // The failure is armed after the rows are filled, so only the category row's next page
        // meets it.
        server.fail("api/SyncGetCategoryItems", 0);
        row(category, 19);
        waitFor("the failure", () -> home.getString(R.string.disconnected).equals(toast()));
        screen(MainActivity.class);

        // The discount row's next page comes, and the other rows are not asked again.
        server.fail("api/SyncGetCategoryItems", -1);
        row(discount, 19);
        // 20 + 19 = 39, so the discount row's second page brings 19 items.
        waitFor("the discount row's second page", () -> count(discount) == 39);
        screen(MainActivity.class);
        assertEquals(8, count(list(home, R.id.NewItem_RecyclerView)));
        // The category row still holds its first 20, so its failed page was not asked for again.
        assertEquals(20, count(category));
    }

    @Test
    public void drawerEntriesOpenTheirTargets() {
        MainActivity home = startLoggedIn();
        screen(MainActivity.class);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The configuration shows invoices, stock and the account card.
        assertTrue(nav.getMenu().findItem(R.id.nav_factors).isVisible());
        assertTrue(nav.getMenu().findItem(R.id.nav_cardex).isVisible());
        assertTrue(nav.getMenu().findItem(R.id.nav_customer_voucher).isVisible());

        // Each outside link is checked by its index in phone.outside, so the order of these drawer
        // taps fixes indexes 0 to 4.
        drawer(home, R.id.nav_about);
        phone.settle();
        assertEquals(MainActivity.BaseURL + "About", phone.outside.get(0).getDataString());
        drawer(home, R.id.nav_company_amin);
        phone.settle();
        assertEquals("http://maker.example", phone.outside.get(1).getDataString());
        drawer(home, R.id.nav_share);
        phone.settle();
        // Share goes out through a chooser rather than a direct intent.
        assertEquals(Intent.ACTION_CHOOSER, phone.outside.get(2).getAction());

        drawer(home, R.id.nav_basket);
        phone.settle();
        // With an empty basket the basket entry only shows the empty-basket toast.
        assertEquals(home.getString(R.string.basket_is_null), toast());

        drawer(home, R.id.nav_item_groups);
        // The same drawer entries work on the groups and items screens, and each About tap adds
        // the next outside intent.
        ItemGroupsActivity groups = screen(ItemGroupsActivity.class);
        drawer(groups, R.id.nav_about);
        phone.settle();
        assertEquals(MainActivity.BaseURL + "About", phone.outside.get(3).getDataString());
        drawer(groups, R.id.nav_items);
        ItemActivity items = screen(ItemActivity.class);
        waitFor("the items", () -> count(list(items, R.id.item_RecyclerView)) == 20);
        drawer(items, R.id.nav_about);
        phone.settle();
        assertEquals(MainActivity.BaseURL + "About", phone.outside.get(4).getDataString());
    }

    @Test
    public void aClosedShopSaysSoWithItsHours() {
        // The flag is set in the stored config before start, so home reads it on load and shows
        // the opening-hours text.
        server.store().obj("config").addProperty("ShopClosed", true);
        MainActivity home = startLoggedIn();
        phone.settle();
        assertTrue(Phone.texts(home).contains("ساعات کاری فروشگاه\nشنبه تا پنجشنبه از ۹ تا ۲۱\nجمعه‌ها تعطیل است."));
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeLeaving() {
        MainActivity home = startLoggedIn();
        screen(MainActivity.class);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before Back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        phone.settle();

        home.onBackPressed();
        // The first Back only closes the drawer; slide lets the closing run before the checks.
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());

        home.onBackPressed();
        phone.settle();
        // The second Back does not finish the activity; it asks in a dialog first.
        assertFalse(home.isFinishing());
        assertTrue(Phone.texts(home).contains("آیا تمایل دارید از نرم افزار خارج شوید؟"));
        Phone.dialog().findViewById(R.id.Button_OK).performClick();
        phone.settle();
        // After OK, home is no longer on top: either no activity remains, or another one is.
        assertTrue(phone.top() == null || !(phone.top() instanceof MainActivity));
    }
}

package com.zallenix.eshopapp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.ItemForm.ItemActivity;
import com.zallenix.eshopapp.ItemGroup.ItemGroupsActivity;

import org.junit.Test;

import java.util.Arrays;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J6 item groups: top groups, a group's sub-groups, a leaf's items. */
public class ItemGroupsTest extends CatalogSteps {

    /** Logs in and opens the food group's sub-groups from the drawer. */
    private ItemGroupsActivity foodGroups() {
        MainActivity home = startLoggedIn();
        screen(MainActivity.class);
        drawer(home, R.id.nav_item_groups);
        ItemGroupsActivity top = screen(ItemGroupsActivity.class);
        waitFor("the top groups", () -> count(list(top, R.id.item_RecyclerView)) == 3);

        row(list(top, R.id.item_RecyclerView), "مواد غذایی").performClick();
        phone.settle();
        ItemGroupsActivity food = screen(ItemGroupsActivity.class);
        waitFor("the sub-groups", () -> count(list(food, R.id.item_RecyclerView)) == 3);
        return food;
    }

    @Test
    public void groupThenSubGroupThenTheLeafsItemsPageByPage() {
        ItemGroupsActivity food = foodGroups();
        RecyclerView sub = list(food, R.id.item_RecyclerView);
        assertTrue(Phone.texts(row(sub, 0)).contains("لبنیات"));
        assertTrue(Phone.texts(row(sub, 2)).contains("خشکبار و آجیل"));

        row(sub, "لبنیات").performClick();
        phone.settle();
        ItemActivity dairy = screen(ItemActivity.class);
        RecyclerView items = list(dairy, R.id.item_RecyclerView);
        waitFor("the first page", () -> count(items) == 20);
        assertTrue(Phone.texts(row(items, 0)).containsAll(Arrays.asList("شیر کم‌چرب ۱ لیتری", "300,000")));
        // The strip shows the leaf and its sibling groups.
        assertEquals(3, count(list(dairy, R.id.ItemGroup_RecyclerView)));
        row(items, 19);
        waitFor("the second page", () -> count(items) == 22);
        assertTrue(Phone.texts(row(items, 21)).contains("کفیر ۱ لیتری"));

        // A tap on a sibling in the strip shows that group's items. A finger taps it once the
        // loading overlay of the next page's request (the list's end asks again) is gone.
        View nuts = row(list(dairy, R.id.ItemGroup_RecyclerView), "خشکبار و آجیل");
        screen(ItemActivity.class);
        nuts.performClick();
        phone.settle();
        screen(ItemActivity.class);
        waitFor("the nuts", () -> count(items) == 4);

        // A list opened later from the drawer shows the top groups, not the last parent's children.
        drawer(dairy, R.id.nav_items);
        ItemActivity all = screen(ItemActivity.class);
        RecyclerView strip = list(all, R.id.ItemGroup_RecyclerView);
        waitFor("the strip", () -> count(strip) > 0);
        assertEquals(3, count(strip));
        assertTrue(Phone.texts(row(strip, 0)).contains("مواد غذایی"));
    }

    @Test
    public void aListKeepsItsGroupWhenAnotherListWasOpenedOverIt() {
        ItemGroupsActivity food = foodGroups();
        row(list(food, R.id.item_RecyclerView), "لبنیات").performClick();
        phone.settle();
        ItemActivity dairy = screen(ItemActivity.class);
        RecyclerView items = list(dairy, R.id.item_RecyclerView);
        waitFor("the first page", () -> count(items) == 20);

        // All the items, opened from the drawer and closed again, leave the dairy's next page as it was.
        drawer(dairy, R.id.nav_items);
        screen(ItemActivity.class).finish();
        phone.settle();
        screen(ItemActivity.class);
        row(items, 19);
        waitFor("the second page", () -> count(items) == 22);
        assertTrue(Phone.texts(row(items, 21)).contains("کفیر ۱ لیتری"));
    }

    @Test
    public void failedLoadsAreShownAndTheGroupsLoadOnReturn() {
        MainActivity home = startLoggedIn();
        screen(MainActivity.class);
        server.fail("api/SyncGetItemGroups", 500);
        drawer(home, R.id.nav_item_groups);
        ItemGroupsActivity first = phone.waitFor(ItemGroupsActivity.class, WAIT);
        waitFor("the failure", () -> Phone.dialog() == null && first.getString(R.string.disconnected).equals(toast()));

        server.fail("api/SyncGetItemGroups", -1);
        server.fail("api/SyncGetRemainPrestige", 500);
        drawer(first, R.id.nav_item_groups);
        waitFor("the second screen", () -> phone.top() != first);
        ItemGroupsActivity second = phone.waitFor(ItemGroupsActivity.class, WAIT);
        waitFor("the failure", () -> Phone.dialog() == null && toast().startsWith("Throwable : "));

        // Each screen loads its groups when it shows again.
        server.fail("api/SyncGetRemainPrestige", -1);
        drawer(second, R.id.nav_item_groups);
        waitFor("the third screen", () -> phone.top() != second);
        ItemGroupsActivity third = phone.waitFor(ItemGroupsActivity.class, WAIT);
        waitFor("its groups", () -> count(list(third, R.id.item_RecyclerView)) == 3);
        third.finish();
        waitFor("the second screen's groups", () -> count(list(second, R.id.item_RecyclerView)) == 3);
        second.finish();
        waitFor("the first screen's groups", () -> count(list(first, R.id.item_RecyclerView)) == 3);
    }
}

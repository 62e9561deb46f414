package com.zallenix.eshopapp;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zallenix.eshopapp.Item.ClassViewItem;
import com.zallenix.eshopapp.ItemForm.ItemActivity;
import com.zallenix.eshopapp.OrderItem.ClassOrderItem;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import phone.Phone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The taps and looks of the catalogue tests (home, groups, item list, item detail). */
abstract class CatalogSteps extends AppTest {

    void waitFor(String what, BooleanSupplier condition) {
        // The failure message lists the texts on the top screen, to show where the app stopped.
        assertTrue("waited for " + what + "; on screen: " + Phone.texts(phone.top()), phone.waitUntil(condition, WAIT));
    }

    /** Waits until the screen of this class is on top and its requests are answered. */
    <T extends Activity> T screen(Class<T> type) {
        T a = phone.waitFor(type, WAIT);
        View loading = a.findViewById(R.id.ProgressBar_RelativeLayout);
        // The view is looked up once; screens without this overlay give null and pass at once.
        waitFor("the loading to end", () -> loading == null || loading.getVisibility() != View.VISIBLE);
        return a;
    }

    /** From home, the drawer's search dialog with this word. */
    ItemActivity search(MainActivity home, String word) {
        drawer(home, R.id.nav_search);
        phone.settle();
        // The cast is to the AppCompat AlertDialog; a dialog of another class here throws
        // ClassCastException.
        AlertDialog d = (AlertDialog) Phone.dialog();
        // The word goes into the first EditText found in the dialog's views.
        editText(d.getWindow().getDecorView()).setText(word);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.settle();
        return typed();
    }

    /** The list after a typed search word: its 1 s typing delay reloads the list once more. */
    ItemActivity typed() {
        screen(ItemActivity.class);
        // 1,100 ms of looper time passes the 1 s typing delay, so its extra reload runs before the
        // list is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return screen(ItemActivity.class);
    }

    static EditText editText(View v) {
        // Depth-first in child order; returns null when the tree has no EditText.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    static void drawer(Activity a, int entry) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
    }

    static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The row's view at this position, after scrolling the list to it. */
    View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        phone.settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A list never laid out binds no rows after the scroll; a 1080 x 1920 measure and layout
        // binds them.
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The first row of the list whose texts include this one. */
    View row(RecyclerView list, String text) {
        // Rows are visited in adapter order, each scrolled to; the text must equal a whole entry
        // of Phone.texts.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = row(list, i);
            if (Phone.texts(v).contains(text)) return v;
        }
        throw new AssertionError("no row shows " + text);
    }

    static int count(RecyclerView list) {
        // A list without an adapter yet counts as empty, so polls can start before the data
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shows(View root, int id) {
        View v = root.findViewById(id);
        // isShown is also false when a parent is hidden; an id that is not found throws
        // NullPointerException here.
        return v.isShown();
    }

    void click(View root, int id) {
        // Settling after the click lets the work it posts run before the next look.
        root.findViewById(id).performClick();
        phone.settle();
    }

    /** A finger tap (for views that listen to touches, such as the item carousel). */
    void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up at (5, 5) 50 ms apart make a short tap rather than a long press.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        phone.settle();
    }

    /** Presses keys of the open quantity keypad (digits, '/', 'd' delete, 'b' the box field) and then OK. */
    void keypad(String keys) {
        Dialog d = Phone.dialog();
        assertNotNull("the keypad", d);
        View v = d.getWindow().getDecorView();
        for (char c : keys.toCharArray()) {
            // Any other character indexes the digit table by c - '0', so a key outside 0-9 throws
            // ArrayIndexOutOfBoundsException.
            int id = c == 'b' ? R.id.TextView_Baste : c == 'd' ? R.id.Button_Back : c == '/' ? R.id.Button_Decimal : new int[]{R.id.Button_0, R.id.Button_1, R.id.Button_2,
                    R.id.Button_3, R.id.Button_4, R.id.Button_5, R.id.Button_6, R.id.Button_7, R.id.Button_8, R.id.Button_9}[c - '0'];
            v.findViewById(id).performClick();
        }
        // OK is pressed after every key string, so callers pass only the keys.
        v.findViewById(R.id.Button_OK).performClick();
        phone.settle();
    }

    /** Lets the drawer's slide run to its end (frames draw nothing here, so its scroll is stepped by hand). */
    void slide(DrawerLayout drawer) {
        // 60 steps of 16 ms give the slide almost a second of looper time, with one computeScroll
        // per step.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        phone.settle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static List<ClassOrderItem> basket() {
        // Returns the app's static basket list itself, so reads see every later change.
        return MainActivity.BasketClassOrderItem;
    }

    static ClassOrderItem line(String itemCode) {
        // The first line with this item code, or null when the basket has none.
        for (ClassOrderItem l : basket()) if (l.ItemCode.equals(itemCode)) return l;
        return null;
    }

    /** The server's stored item. */
    ClassViewItem stored(String itemCode) {
        // Reads the server's store directly, not what the app shows.
        for (ClassViewItem i : server.store().list("items", ClassViewItem.class)) if (i.ItemCode.equals(itemCode)) return i;
        return null;
    }

    static List<String> names(List<ClassViewItem> items) {
        List<String> names = new ArrayList<>();
        for (ClassViewItem i : items) names.add(i.ItemName);
        return names;
    }
}

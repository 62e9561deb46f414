package com.zallenix.eshopapp;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import phone.Phone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The taps and looks shared by the profile, invoice, stock and account-card tests. */
public abstract class ProfileAreaTest extends AppTest {

    void waitFor(String what, BooleanSupplier condition) {
        // On failure, the message lists the texts on screen, showing where the flow stopped.
        assertTrue("waited for " + what + "; on screen: " + Phone.texts(phone.top()), phone.waitUntil(condition, WAIT));
    }

    /** Starts logged in and opens this drawer entry; returns the screen it opens once it is on top. */
    <T extends Activity> T fromDrawer(int entry, Class<T> screen) {
        // If home is already on top it is reused, so a second call in one test does not log in
        // again.
        MainActivity home = phone.top() instanceof MainActivity ? (MainActivity) phone.top() : startLoggedIn();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        return phone.waitFor(screen, WAIT);
    }

    /** The screen's list, once it holds this many rows and the waiting popup is gone. */
    RecyclerView list(Activity a, int rows) {
        RecyclerView list = a.findViewById(R.id.item_RecyclerView);
        // The test also waits for the popup to close, so the rows are not still loading.
        waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows && Phone.dialog() == null);
        return list;
    }

    /** The row's view at this position, after scrolling the list to it (which also asks for the next page at the end). */
    View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        phone.settle();
        // A fixed 1080x1920 layout pass binds the scrolled-to position; without it,
        // findViewHolderForAdapterPosition can give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shows(View root, int id) {
        return root.findViewById(id).isShown();
    }

    void click(View root, int id) {
        root.findViewById(id).performClick();
        phone.settle();
    }

    /** Lets this much time pass on the main thread (layout passes). */
    void pass(long ms) {
        // Moves the paused main looper's clock forward so posted and delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        phone.settle();
    }
}

/*
 * The start command's phone (see README): starts the stand-in shop server, points the app at it,
 * opens the launcher activity of the manifest as a launcher would, lets the splash run its
 * course, then does what -Dphone.do asks, a user's actions separated by ";":
 *   tap <view id>            taps a view (a drawer entry too: tap nav_orders)
 *   tap <text>               taps the visible view that shows exactly that text (a dialog's button, a row)
 *   type <view id> <text>    types text into a field
 *   type <text>              types text into the text field of the showing dialog
 *   enter                    presses the keyboard's action key (search, done) in the field last typed into
 *   scroll <view id>         scrolls that list or scroll view down by about a screen
 *   choose <spinner id> <entry text>   picks that entry of a spinner
 *   sms <view id>            types the code the shop's SMS stand-in last sent
 *   allow, deny              answers the phone's permission dialog
 *   back                     presses Back (it closes a showing dialog first, a permission dialog denied)
 *   restart                  closes the app and starts it again from the launcher, same data
 * A step that names what the screen, its dialog and its drawer don't hold stops with a message.
 * After each step it prints the screen that is up with its visible texts, and at the end it writes
 * a PNG of the screen to target/phone/screen.png. Run with: mvn -q test -Dtest=StartApp
 */
package phone;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.zallenix.eshopapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import shopserver.ShopServer;
import shopserver.SmsGateway;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    private Phone phone = new Phone();
    private String lastToast;
    /** The field last typed into, where the keyboard's action key acts. */
    private TextView typed;

    @Test
    public void run() throws Exception {
        ShopServer server = ShopServer.start(Integer.getInteger("shop.port", 0));
        try {
            Phone.useServer(server.port());
            System.out.println("shop server on http://127.0.0.1:" + server.port() + "/");
            launch();
            for (String step : System.getProperty("phone.do", "").split(";")) {
                if (step.trim().isEmpty())
                    continue;
                System.out.println("\n> " + step.trim());
                act(step.trim().split("\\s+", 3));
                show();
            }
            if (phone.top() != null)
                System.out.println("\npicture: " + Phone.screenshot(phone.top(), new File("target/phone/screen.png")).getPath());
        } finally {
            server.stop();
        }
    }

    private void launch() {
        System.out.println("\n> launcher opens " + phone.launch().getClass().getSimpleName());
        phone.waitUntil(() -> !(phone.top() instanceof com.zallenix.eshopapp.SplashScreen), 15000);
        show();
    }

    private void act(String[] step) throws Exception {
        if (phone.askedPermissions() != null && !step[0].matches("allow|deny|back"))
            throw new IllegalStateException("the permission dialog covers the screen: allow or deny");
        switch (step[0]) {
            case "tap":
                if (!hasId(step[1])) {
                    tapText(step.length > 2 ? step[1] + " " + step[2] : step[1]);
                    break;
                }
                View view = find(step[1]);
                if (view != null)
                    view.performClick();
                else if (phone.top().findViewById(R.id.nav_view) == null
                        || !((NavigationView) phone.top().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id(step[1]), 0))
                    need(step);
                break;
            case "type":
                boolean inDialog = !hasId(step[1]);
                View field = !inDialog ? need(step) : Phone.dialog() == null ? null : Phone.dialog().getWindow().getDecorView();
                typed = field == null ? null : (TextView) first(field, new Predicate<View>() {
                    @Override
                    public boolean test(View v) {
                        return v instanceof EditText;
                    }
                });
                if (typed == null)
                    throw new IllegalArgumentException("type " + step[1] + ": no text field to type into shows on " + screen());
                if (inDialog)
                    typed.setText(step.length > 2 ? step[1] + " " + step[2] : step[1]);
                else
                    typed.setText(step.length > 2 ? step[2] : "");
                break;
            case "enter":
                if (typed == null)
                    throw new IllegalArgumentException("enter: nothing was typed on " + screen());
                typed.onEditorAction(typed.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            case "scroll":
                View list = need(step);
                list.scrollBy(0, list.getHeight());
                break;
            case "choose":
                Spinner spinner = (Spinner) need(step);
                int entry = spinner.getCount() - 1;
                while (entry >= 0 && !Phone.texts(spinner.getAdapter().getDropDownView(entry, null, spinner)).contains(step[2]))
                    entry--;
                if (entry < 0)
                    throw new IllegalArgumentException(step[1] + " has no entry " + step[2]);
                spinner.setSelection(entry);
                break;
            case "allow":
            case "deny":
                if (phone.askedPermissions() == null)
                    throw new IllegalStateException(step[0] + ": no permission dialog shows on " + screen());
                phone.answerPermissions(step[0].equals("allow"));
                break;
            case "sms":
                List<SmsGateway.Sms> sent = SmsGateway.outbox();
                ((TextView) need(step)).setText(sent.get(sent.size() - 1).code);
                break;
            case "back":
                if (phone.askedPermissions() != null)
                    phone.answerPermissions(false);
                else if (Phone.dialog() != null)
                    Phone.dialog().onBackPressed();
                else
                    phone.top().onBackPressed();
                break;
            case "restart":
                while (phone.top() != null) {
                    phone.top().finish();
                    phone.settle();
                }
                phone = new Phone();
                launch();
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step[0]);
        }
    }

    private static int id(String name) throws Exception {
        return R.id.class.getField(name).getInt(null);
    }

    private static boolean hasId(String name) {
        try {
            R.id.class.getField(name);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    /**
     * Taps the visible view that shows exactly this text, in the showing dialogs (newest first) or,
     * when none shows, in the screen: the nearest clickable view that holds it, or its list row.
     */
    private void tapText(String text) {
        View shown = null;
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        boolean dialogUp = false;
        for (int i = dialogs.size() - 1; i >= 0 && shown == null; i--)
            if (dialogs.get(i).isShowing()) {
                dialogUp = true;
                shown = withText(dialogs.get(i).getWindow().getDecorView(), text);
            }
        if (!dialogUp)
            shown = withText(phone.top().getWindow().getDecorView(), text);
        for (View v = shown; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        throw new IllegalArgumentException("nothing to tap shows \"" + text + "\" on " + screen());
    }

    private static View withText(View view, final String text) {
        return first(view, new Predicate<View>() {
            @Override
            public boolean test(View v) {
                return v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text);
            }
        });
    }

    /** The first visible view, in layout order, that passes the test. */
    private static View first(View view, Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (test.test(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The showing view with that id in the dialog on top, else in the screen. */
    private View find(String name) throws Exception {
        final int id = id(name);
        Predicate<View> withId = new Predicate<View>() {
            @Override
            public boolean test(View v) {
                return v.getId() == id;
            }
        };
        Dialog dialog = Phone.dialog();
        View view = dialog == null ? null : first(dialog.getWindow().getDecorView(), withId);
        return view != null ? view : first(phone.top().getWindow().getDecorView(), withId);
    }

    /** The view that the step names, or a stop with a message where it doesn't show. */
    private View need(String[] step) throws Exception {
        View view = hasId(step[1]) ? find(step[1]) : null;
        if (view == null)
            throw new IllegalArgumentException(step[0] + " " + step[1] + ": no such view on " + screen());
        return view;
    }

    private String screen() {
        return phone.top() == null ? "no screen (the app is closed)" : phone.top().getClass().getSimpleName();
    }

    /** Waits until the screen stops changing, then prints it. */
    private void show() {
        String[] seen = {""};
        long[] since = {System.currentTimeMillis()};
        phone.waitUntil(() -> {
            String now = String.valueOf(phone.top()) + Phone.texts(phone.top());
            if (!now.equals(seen[0])) {
                seen[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1500;
        }, 8000);
        Activity top = phone.top();
        System.out.println("screen: " + (top == null ? "none (the app is closed)" : top.getClass().getSimpleName()));
        for (String text : Phone.texts(top))
            System.out.println("  " + text.replace("\n", "\n  "));
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast))
            System.out.println("  toast: " + toast);
        lastToast = toast;
        if (phone.askedPermissions() != null)
            System.out.println("  permission dialog: allow " + String.join(", ", phone.askedPermissions()) + "?  (allow / deny)");
        for (android.content.Intent intent : phone.outside)
            System.out.println("  handed to another app: " + intent);
        phone.outside.clear();
    }
}

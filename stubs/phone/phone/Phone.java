/*
 * The phone stand-in: no device or emulator is here, so Robolectric is the phone. This drives the
 * app as a phone does: it opens the activity a launcher opens, runs the main thread, opens each
 * activity the app starts (pausing the one below it), closes finished ones (resuming the one
 * below), shows the permission dialog until the user answers it, and reports what is on screen,
 * as texts and as a picture.
 */
package phone;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Phone {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private long clock = System.currentTimeMillis();
    /** Intents that no screen of the app answers: browser, dialer, share, ... */
    public final List<Intent> outside = new ArrayList<>();
    /** The screen that asked for permissions and the permissions the phone's dialog shows, until answered. */
    private Activity asking;
    private String[] asked;

    /**
     * Points the app at the shop server on this machine: MainActivity.TCP and DomainName, and the
     * BaseURL that the splash makes of them, for work that starts without the splash (the job).
     */
    public static void useServer(int port) {
        com.zallenix.eshopapp.MainActivity.TCP = "http://";
        com.zallenix.eshopapp.MainActivity.DomainName = "127.0.0.1:" + port;
        com.zallenix.eshopapp.MainActivity.BaseURL = "http://127.0.0.1:" + port + "/";
    }

    /** Opens the activity that the manifest names as the launcher's, as a launcher would. */
    public Activity launch() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public <T extends Activity> T open(Class<T> screen) {
        return open(new Intent(app, screen));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) {
        Class<T> screen;
        try {
            screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> below = current();
        if (below != null)
            below.pause().stop();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        stack.add(controller);
        controller.setup();
        return controller.get();
    }

    /** The activity on top, or null when the app has closed. */
    public Activity top() {
        ActivityController<? extends Activity> c = current();
        return c == null ? null : c.get();
    }

    private ActivityController<? extends Activity> current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * Runs the main thread, its clock following the real time that passed, and follows the app's
     * screen changes until nothing is left to do.
     */
    public void settle() {
        long now = System.currentTimeMillis();
        // Unlike a phone, the main thread runs only inside settle(), so work the app posts waits
        // until settle() is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
        clock = now;
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    // On a phone the screen below resumes before the finished one is stopped and
                    // destroyed; here it resumes only afterwards.
                    if (wasTop)
                        c.pause().stop();
                    c.destroy();
                    if (wasTop && current() != null && !current().get().isFinishing())
                        current().restart().start().resume();
                    changed = true;
                }
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    asking = top();
                    asked = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                } else if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName()))
                    open(next);
                else
                    outside.add(next);
                changed = true;
            }
        }
    }

    /** The permissions that the phone's dialog asks for, or null while it shows none. */
    public String[] askedPermissions() {
        return asked;
    }

    /** The user answers the permission dialog; what is allowed stays granted for the rest of the run. */
    public void answerPermissions(boolean allow) {
        int[] results = new int[asked.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow)
            shadowOf(app).grantPermissions(asked);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        Activity screen = asking;
        asking = null;
        asked = null;
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(screen).getLastRequestedPermission().requestCode, Activity.RESULT_OK, answer);
        settle();
    }

    /** Waits up to timeoutMs, running the main thread, until the condition holds. */
    public boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            settle();
            if (condition.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Waits until the given screen is on top and returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> screen, long timeoutMs) {
        if (!waitUntil(() -> screen.isInstance(top()), timeoutMs))
            throw new AssertionError("expected " + screen.getSimpleName() + " on top, found "
                    + (top() == null ? "nothing" : top().getClass().getSimpleName()) + ": " + texts(top()));
        return (T) top();
    }

    /** The dialog on top of the screen, if one is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The visible texts of a screen and of the dialog over it, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        if (activity != null)
            collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = dialog();
        if (dialog != null)
            collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0)
                texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** Draws the screen, with the dialog over it if one shows, into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            canvas.drawColor(0x88000000);
            canvas.save();
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

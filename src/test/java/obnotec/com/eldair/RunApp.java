package obnotec.com.eldair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app for a person (not a test; its name is outside surefire's default includes):
 * plays the host's part under Robolectric, launches the manifest's launcher activity, prints each
 * screen's views with ids and texts and saves it as a PNG, and takes the steps given in
 * -Dapp.steps, separated by ';':
 * <pre>
 *   click:ID        click the view with that id name
 *   tap:TEXT        click the shown view whose text holds TEXT (or the row around it that takes clicks,
 *                   or its list row), in a shown popup or dialog first
 *   type:ID=TEXT    put TEXT into the text field with that id name
 *   menu:ID         pick the options menu item with that id name
 *   back            press Back
 * </pre>
 * An activity a step starts is shown next; one that finishes hands its result back to the one
 * that started it. Back on the last open screen sends the app to the background, as a device
 * does; the next step opens it again. -Dapp.server=false leaves the stand-in diary server off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    /**
     * One opened activity. requestCode is -1 when no result is expected; only codes >= 0 get a
     * result handed back in follow().
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * The last element is the screen on top.
     */
    private final List<Screen> stack = new ArrayList<>();
    private int shots = 0;
    private CharSequence lastToast = null;
    /**
     * These are the popup and dialog roots printed by the previous show(); a window still open is
     * not printed again.
     */
    private Collection<View> lastWindows = new ArrayList<>();
    private boolean inBackground = false;

    @Test
    public void run() throws Exception {
        // Any value other than "false" keeps the server on.
        boolean server = !"false".equals(System.getProperty("app.server", "true"));
        if (server)
            HostSupport.startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            HostSupport.initWorkManager(context);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch == null)
                throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
            // The launcher screen has no parent to return a result to, hence -1.
            push(launch, -1);
            follow();
            show();

            // An empty property or a stray ';' gives empty steps, which are skipped.
            for (String step : System.getProperty("app.steps", "").split(";")) {
                step = step.trim();
                if (step.isEmpty())
                    continue;
                System.out.println("\n>>> " + step);
                // A step after Back has sent the app to the background first brings the top screen
                // back to resumed.
                if (inBackground) {
                    inBackground = false;
                    System.out.println(">>> the app is opened again");
                    top().controller.restart().start().resume();
                }
                take(step, top().activity());
                follow();
                // A step that sent the app to the background leaves no screen to print.
                if (!inBackground)
                    show();
            }
        } finally {
            if (server)
                HostSupport.stopServer();
        }
    }

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    private void take(String step, Activity activity) {
        if (step.equals("back")) {
            // The dispatcher is consulted only on the last screen. Deeper screens take a plain
            // Back, finish, and are popped by follow().
            OnBackPressedDispatcher back = stack.size() == 1 && activity instanceof ComponentActivity
                    ? ((ComponentActivity) activity).getOnBackPressedDispatcher() : null;
            // If the app has its own enabled callback, that callback handles Back and the app
            // stays in front.
            if (back == null || back.hasEnabledCallbacks()) {
                activity.onBackPressed();
                return;
            }
            // the last open screen: a device moves the app to the background where Robolectric would finish it
            OnBackPressedCallback toBackground = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    inBackground = true;
                }
            };
            // No other enabled callback exists at this point, so this one catches Back in place of
            // the activity finishing. It is removed right after so that it never catches a later
            // Back.
            back.addCallback(toBackground);
            activity.onBackPressed();
            toBackground.remove();
            if (inBackground) {
                System.out.println(">>> the app went to the background");
                top().controller.pause().stop();
            }
        } else if (step.startsWith("click:")) {
            find(activity, step.substring(6)).performClick();
        } else if (step.startsWith("tap:")) {
            View view = null;
            for (View window : windows(activity).values())
                if (view == null)
                    view = shown(window, step.substring(4));
            if (view == null)
                throw new IllegalArgumentException("no view showing " + step.substring(4));
            // Climb from the matched text to the nearest ancestor with a click listener. The climb
            // stops at a direct child of an AdapterView or at the root.
            while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View)
                view = (View) view.getParent();
            if (!view.hasOnClickListeners() && view.getParent() instanceof AdapterView) {
                // a list row: the list's item click, as a finger's tap gives it
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
        } else if (step.startsWith("type:")) {
            // A limit of 2 lets TEXT hold '='; "type:ID" without '=' clears the field.
            String[] parts = step.substring(5).split("=", 2);
            ((TextView) find(activity, parts[0])).setText(parts.length > 1 ? parts[1] : "");
        } else if (step.startsWith("menu:")) {
            shadowOf(activity).clickMenuItem(id(activity, step.substring(5)));
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** The shown windows' root views, the topmost first: a popup, a dialog, the screen. */
    private static Map<String, View> windows(Activity activity) {
        Map<String, View> windows = new LinkedHashMap<>();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing())
            windows.put("popup", popup.getContentView().getRootView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            windows.put("dialog", dialog.getWindow().getDecorView());
        windows.put("screen", activity.getWindow().getDecorView());
        return windows;
    }

    /** The first text view in the window (not on a page scrolled out of sight) whose text holds the text. */
    private static View shown(View v, String text) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        // A view that is not shown, or that starts left of or past the window's right edge, is
        // skipped together with its whole subtree.
        if (!v.isShown() || xy[0] < 0 || xy[0] >= v.getRootView().getWidth())
            return null;
        // The search is depth-first in child order and matches by contains, so part of a text is
        // enough.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
            return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static int id(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        // getIdentifier returns 0 for an unknown name.
        if (id == 0)
            throw new IllegalArgumentException("no id named " + name);
        return id;
    }

    private View find(Activity activity, String name) {
        int id = id(activity, name);
        for (View window : windows(activity).values()) {
            View view = window.findViewById(id);
            if (view != null)
                return view;
        }
        throw new IllegalArgumentException("no view @id/" + name + " on screen");
    }

    /** Lets the app's work settle, then follows activities started or finished until none changes. */
    private void follow() throws Exception {
        // Every pass settles again; the loop ends after a pass that finds no started or finished
        // activity.
        for (boolean changed = true; changed; ) {
            settle();
            changed = false;
            Screen screen = top();
            ShadowActivity.IntentForResult started =
                    shadowOf(screen.activity()).getNextStartedActivityForResult();
            // An intent without a component cannot be built here, so it is only logged. The loop
            // goes on to the next started intent.
            if (started != null && started.intent.getComponent() == null) {
                System.out.println(">>> asked the system for " + started.intent);
                changed = true;
                continue;
            }
            if (started != null) {
                System.out.println(">>> started " + started.intent);
                // A screen that finished while starting another is not paused. It is destroyed
                // once it sits below the top (see the else branch).
                if (!screen.activity().isFinishing())
                    screen.controller.pause().stop();
                push(started.intent, started.requestCode);
                changed = true;
                continue;
            }
            // The last screen on the stack is never popped, even when it finishes.
            if (screen.activity().isFinishing() && stack.size() > 1) {
                stack.remove(stack.size() - 1);
                screen.controller.pause().stop().destroy();
                Screen parent = top();
                // The result goes back only for a start with a request code and only to a parent
                // that is not finishing; that parent is then resumed.
                if (screen.requestCode >= 0 && !parent.activity().isFinishing()) {
                    shadowOf(parent.activity()).receiveResult(screen.intent,
                            shadowOf(screen.activity()).getResultCode(), shadowOf(screen.activity()).getResultIntent());
                }
                if (!parent.activity().isFinishing())
                    parent.controller.restart().start().resume();
                changed = true;
            } else if (stack.size() > 1 && stack.get(stack.size() - 2).activity().isFinishing()) {
                stack.remove(stack.size() - 2).controller.destroy();
            }
        }
    }

    private void push(Intent intent, int requestCode) throws Exception {
        // The intent must name a component, and the named class must be an Activity, or a
        // ClassCastException is thrown.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
    }

    /** The app's services, threads and main looper, twice with a pause for its delayed syncs. */
    private static void settle() throws InterruptedException {
        HostSupport.settle();
        // app.wait is in milliseconds. The default 2500 gives 50 rounds of 50 ms.
        long end = System.currentTimeMillis() + Long.getLong("app.wait", 2500);
        while (System.currentTimeMillis() < end) {
            // the device's clock moves on with the wall clock, so page scrolls and delays run out
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        HostSupport.settle();
    }

    private void show() throws Exception {
        Activity activity = top().activity();
        // drawn first: drawing finishes a pager's scroll, so the printed tree is what the PNG shows
        View root = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Every view is marked so that measure and layout run again even when sizes are unchanged.
        forceLayout(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        System.out.println("\n=== " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")");
        dump(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // A toast is printed only when its text differs from the last one seen, so a repeated text
        // shows once.
        if (toast != null && ShadowToast.getLatestToast() != null && !toast.equals(lastToast))
            System.out.println("  toast: \"" + toast + "\"");
        lastToast = toast;
        Map<String, View> windows = windows(activity);
        for (Map.Entry<String, View> window : windows.entrySet()) {
            // The screen is dumped above; a popup or dialog is printed only if it was not open at
            // the previous show().
            if (!window.getKey().equals("screen") && !lastWindows.contains(window.getValue())) {
                System.out.println("  " + window.getKey() + ":");
                dump(window.getValue(), "    ");
            }
        }
        lastWindows = windows.values();

        String png = System.getProperty("app.shot", "target/screenshots/app.png");
        // The first shot keeps the given name; later ones become app-1.png, app-2.png. A name
        // without .png still gets "-N.png" appended.
        if (shots > 0)
            png = png.replaceFirst("\\.png$", "") + "-" + shots + ".png";
        shots++;
        File out = new File(png);
        // getAbsoluteFile gives a bare file name a parent; missing directories are created.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot " + bitmap.getWidth() + "x" + bitmap.getHeight() + " -> " + out.getAbsolutePath());
    }

    private static void forceLayout(View v) {
        v.forceLayout();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                forceLayout(((ViewGroup) v).getChildAt(i));
    }

    private static void dump(View v, String indent) {
        // Invisible and gone views are skipped together with their children.
        if (v == null || v.getVisibility() != View.VISIBLE)
            return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // An id with no resource entry throws Resources.NotFoundException, a
                // RuntimeException.
                line.append(" @id/").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // a generated id
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            line.append(" \"").append(((TextView) v).getText()).append('"');
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        // Position in the window, then size, e.g. " [0,48 360x56]".
        line.append(" [").append(xy[0]).append(',').append(xy[1]).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) v).isChecked())
            line.append(" checked");
        if (v.hasOnClickListeners())
            line.append(" clickable");
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                dump(g.getChildAt(i), indent + "  ");
        }
    }
}

/*
 * The host's part, played under Robolectric in place of an Android device: it starts the backend
 * stand-in once per run and points the app's server setting (api.baseurl) at it, launches the
 * manifest's launcher activity, starts each activity the app asks for on top of the one before, goes
 * back to the screen below, lets time pass on the main thread, and reads what a screen shows.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    /** The started screens, the one in front first. */
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    private Host() {
    }

    /** Starts the backend once per JVM (the app reads its address when FinalClass loads). */
    public static synchronized String backend() throws IOException {
        if (System.getProperty("api.baseurl") == null) {
            System.setProperty("api.baseurl", Backend.start(0).baseUrl());
        }
        return System.getProperty("api.baseurl");
    }

    /** Opens the app as a home screen does: the launcher activity of the manifest. */
    public static Activity launch() throws IOException {
        backend();
        Application app = RuntimeEnvironment.getApplication();
        screens.clear();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity an intent names and brings it to the front. */
    public static Activity start(Intent intent) {
        // an AsyncTask's background work runs when it is started; its result comes back on the main thread
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // the screen in front goes behind the new one, stopped
            if (!screens.isEmpty()) {
                screens.peek().pause().stop();
            }
            screens.push(Robolectric.buildActivity(type, intent).setup());
            pass(0);
            return screens.peek().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity that the app asked for last, or returns null when it asked for none. */
    public static Activity next() {
        // the newest request comes first; older ones were already answered
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /**
     * Presses Back on the screen in front. When that finishes it, it goes (with any finished screen
     * right below it), and the screen below is restarted, resumed and returned; else the front one is.
     */
    public static Activity back() {
        screens.peek().get().onBackPressed();
        pass(0);
        if (!screens.peek().get().isFinishing()) {
            return screens.peek().get();
        }
        screens.pop().pause().stop().destroy();
        while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
            screens.pop().destroy();
        }
        if (screens.isEmpty()) {
            return null;
        }
        screens.peek().restart().resume();
        pass(0);
        return screens.peek().get();
    }

    /** Lets the given time pass on the main thread, running whatever falls due. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts (and the hints of empty fields) that a view and its shown children display. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() == 0 && text instanceof EditText ? "[" + text.getHint() + "]" : text.getText();
            if (shown.length() > 0) {
                out.append(shown).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

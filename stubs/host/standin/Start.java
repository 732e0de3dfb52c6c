/*
 * The start command's entry point (see README): starts the backend stand-in, launches the app as
 * Android would under Robolectric, lets the splash time pass and prints the screen that shows.
 */
package standin;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

public class Start {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            System.out.println("Backend stand-in: " + Host.backend());
            Activity splash = Host.launch();
            System.out.println("Showing " + splash.getClass().getSimpleName() + ": " + Host.texts(splash.getWindow().getDecorView()));
            Host.pass(2000);
            Activity next = Host.next();
            System.out.println("Showing " + next.getClass().getSimpleName() + ": " + Host.texts(next.getWindow().getDecorView()));
        }
    }
}

/*
 * Drives whole account flows through Host: launching via the splash, registering, recovering the
 * unique id, logging in with single login, and logging out from the drawer. Each test taps, types
 * and reads snackbars and dialogs through AppTestCase helpers and closes dialogs with answer. It
 * checks which screen opened next with Host.next or asked.
 */
package com.miralio.trackiesNew;

import android.app.Activity;

import org.junit.Test;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountJobsTest extends AppTestCase {

    /**
     * The splash must open login at exactly 2000 ms, not at 1900, and Back on the splash must stop
     * that from happening at all.
     */
    @Test
    public void splashOpensLoginAfterTwoSecondsThenDashboardOnceLoggedIn() throws Exception {
        Host.launch();
        assertNull("Back on the splash leaves the app", Host.back());
        Host.pass(2000);
        assertNull(asked());

        Activity splash = Host.launch();
        assertTrue(splash instanceof SplashScreen);
        Host.pass(1900);
        assertNull(asked());
        Host.pass(100);
        assertEquals("LoginScreen", asked());

        // Once logged in, a new launch leads straight to the dashboard.
        loggedIn();
        Host.launch();
        assertTrue(Host.next() instanceof DashboardActivity);
        assertNull("Back on the dashboard leaves the app", Host.back());
    }

    @Test
    public void registrationNeedsItsFieldsRefusesATakenEmailAndShowsTheNewId() throws Exception {
        String uniqueId = register("Ravi");
        answer("OK");
        assertTrue(Host.next() instanceof LoginScreen);

        otherDevice();
        Host.launch();
        Host.pass(2000);
        tap(Host.next(), "New here? Register");
        Activity registration = Host.next();
        tap(registration, "Register");
        assertEquals("First Name Required", snackbar(registration));
        type(registration, R.id.et_first_name, "Mira");
        // The same email is retyped in upper case and must still be refused as taken, so the match
        // ignores case.
        type(registration, R.id.et_email, email.toUpperCase());
        choose(registration, R.id.spinner_country, "Germany");
        tap(registration, "Register");
        assertEquals("This email is already registered", snackbar(registration));
        // Like Registration's refusal branch, a refusal leaves no dialog text and shows only a
        // snackbar.
        assertEquals("", dialog());
    }

    @Test
    public void forgotIdMailsTheIdOfARegisteredEmailOnly() throws Exception {
        register("Ravi");
        answer("OK");
        tap(Host.next(), "Forgot Unique Id?");
        Activity forgot = Host.next();
        type(forgot, R.id.et_email, "nobody@mail.test");
        tap(forgot, "Send my Unique Id");
        assertEquals("This email is not registered", snackbar(forgot));
        type(forgot, R.id.et_email, email);
        tap(forgot, "Send my Unique Id");
        // On success Forgot shows the server's message in a dialog, and its OK leads back to
        // LoginScreen.
        assertTrue(dialog(), dialog().contains("Your Unique Id has been sent to " + email));
        answer("OK");
        assertTrue(Host.next() instanceof LoginScreen);
    }

    @Test
    public void loginChecksItsFieldsAndTheServersAnswer() throws Exception {
        String uniqueId = register("Ravi");
        answer("OK");
        Activity login = Host.next();
        tap(login, "Login");
        assertEquals("Email Required", snackbar(login));
        type(login, R.id.editTextEmail78, email);
        tap(login, "Login");
        // The fields are checked in order, so with the email filled the empty id is the problem
        // reported.
        assertEquals("Unique Id", snackbar(login));
        type(login, R.id.editTextId422, "AAAA11");
        tap(login, "Login");
        assertEquals("Invalid Unique Id or Email", snackbar(login));
        type(login, R.id.editTextId422, uniqueId);
        tap(login, "Login");
        DashboardActivity dashboard = (DashboardActivity) Host.next();
        // A successful login leaves this currency symbol in the preferences.
        assertEquals("\u20B9", prefs().getCurrencySymbol());

        // single login on: a second system is refused while this one is logged in
        Activity settings = Host.start(new android.content.Intent(dashboard, SettingActivity.class));
        tap(settings, "Single login");
        tap(settings, "Save");
        answer("OK");
        // With single login on, a second system using the same id and email gets a refusal dialog,
        // and asked() stays null because no screen opens.
        otherDevice();
        Host.launch();
        Host.pass(2000);
        login = Host.next();
        type(login, R.id.editTextId422, uniqueId);
        type(login, R.id.editTextEmail78, email);
        tap(login, "Login");
        assertTrue(dialog(), dialog().contains("User not allowed to login from this system..."));
        assertNull(asked());
    }

    @Test
    public void drawerShowsTheNameOpensCategoriesAndLogsOut() throws Exception {
        DashboardActivity dashboard = loggedIn();
        tap(dashboard, "Menu");
        Activity drawer = Host.next();
        assertTrue(screen(drawer), screen(drawer).contains("Asha"));
        tap(drawer, "Categories");
        assertEquals("ShowCategory", asked());
        // Offline, Logout shows no dialog and reveals the layout_internet notice instead.
        offline(true);
        tap(drawer, "Logout");
        assertEquals("", dialog());
        assertTrue(view(drawer, R.id.layout_internet).isShown());
        offline(false);
        Host.back();
        tap(dashboard, "Menu");
        drawer = Host.next();
        tap(drawer, "Logout");
        assertTrue(Host.next() instanceof LoginScreen);
        // After logout a fresh launch lands on login again, so the logged-in state was cleared.
        Host.launch();
        Host.pass(2000);
        assertTrue(Host.next() instanceof LoginScreen);
        assertNull("Back on the login screen leaves the app", Host.back());
    }
}

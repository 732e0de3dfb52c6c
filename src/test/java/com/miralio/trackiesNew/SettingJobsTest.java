/*
 * Walks the settings screen. It checks the logged-in user's loaded values and the currency and
 * unique-id checks that block Save. Then a valid save changes the currency, id, notification
 * switches, days and picture, and the saved picture is read back from the backend. Last, it covers
 * a pick with no picture and a save while offline.
 */
package com.miralio.trackiesNew;

import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingJobsTest extends AppTestCase {

    @Test
    public void settingsShowTheUsersValuesCheckCurrencyAndIdThenSaveAndUploadThePicture() throws Exception {
        DashboardActivity dashboard = loggedIn();
        String uniqueId = prefs().getUniqeid();
        tap(dashboard, "Settings");
        SettingActivity settings = (SettingActivity) Host.next();
        assertEquals("INR", ((Spinner) view(settings, R.id.spinner_currency)).getSelectedItem());
        assertEquals(email, text(settings, R.id.tv_email));
        assertEquals(uniqueId, text(settings, R.id.et_uniqueId));
        assertEquals("1", text(settings, R.id.tv_day));
        // Loaded defaults: recurring and notifications on, notification e-mail off, and the
        // remaining flag off.
        assertTrue(settings.recurringFlag && settings.notificationFlag && !settings.notifynoFlag && !settings.generalnoFlag);

        choose(settings, R.id.spinner_currency, "Select Currency");
        tap(settings, "Save");
        // "Select Currency" is the placeholder item, and Save refuses it with a snackbar.
        assertEquals("Select Currency", snackbar(settings));
        choose(settings, R.id.spinner_currency, "USD");
        // Five characters fail the length rule. The six letters tried next fail the
        // digits-and-letters rule.
        type(settings, R.id.et_uniqueId, "AB12C");
        tap(settings, "Save");
        assertTrue(dialog(), dialog().contains("Unique Id should be 6.Must be combination of digits and characters"));
        answer("OK");
        type(settings, R.id.et_uniqueId, "ABCDEF");
        tap(settings, "Save");
        assertTrue(dialog(), dialog().contains("Unique Id should be digits and characters."));
        answer("OK");

        // A six-character id of letter, four digits and letter that changes per run. A nanoTime
        // ending in 0042 gives 10042, and dropping the leading 1 leaves "0042", so the id is
        // "Q0042Z".
        String newId = "Q" + Long.toString(System.nanoTime() % 10000 + 10000).substring(1) + "Z";
        type(settings, R.id.et_uniqueId, newId);
        // Each tap toggles a switch, so notifications go off and notification e-mail goes on, as
        // the reloaded flags confirm.
        tap(settings, "Notifications");
        tap(settings, "Notification e-mail");
        type(settings, R.id.tv_day, "3");
        tap(settings, "Change picture");
        pickPicture(settings, "me.png");
        tap(settings, "Save");
        assertTrue(dialog(), dialog().contains("Congratulations! Your settings has been updated successfully."));
        // Choosing USD makes the stored currency symbol "$" once the save succeeds.
        assertEquals("$", prefs().getCurrencySymbol());
        answer("OK");

        settings = (SettingActivity) Host.next();
        assertEquals("USD", ((Spinner) view(settings, R.id.spinner_currency)).getSelectedItem());
        assertEquals(newId, text(settings, R.id.et_uniqueId));
        assertEquals("3", text(settings, R.id.tv_day));
        assertTrue(!settings.notificationFlag && settings.notifynoFlag);
        // The uploaded picture is served by the backend under files/user, and the user's settings
        // must point there.
        String picture = Host.backend() + "files/user";
        assertTrue(new java.util.Scanner(new java.net.URL(Host.backend() + "get_user_setting.php?user_Id=" + prefs().getUserId())
                .openStream()).useDelimiter("\\A").next().contains("\"user_Image\":\"" + picture));

        tap(settings, "Change picture");
        // A pick that returns no picture is refused with a toast.
        pickPicture(settings, null);
        assertEquals("You must select image from gallery before you try to upload", ShadowToast.getTextOfLatestToast());
        offline(true);
        tap(settings, "Save");
        // While offline, Save shows no dialog and shows the no-internet layout instead.
        assertEquals("", dialog());
        assertTrue(view(settings, R.id.layout_internet).isShown());
    }
}

package com.miralio.trackiesNew;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.UUID;

import standin.Host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs the app as a person does: from its launcher, by filling views and clicking the views that
 * carry the handlers, against the backend stand-in that Host starts once per run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected String email;

    @Before
    public void startBackend() throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.backend();
        // each test is a fresh install of the app: no singleton of an earlier run's preferences or Snackbar queue
        resetPreferences();
        java.lang.reflect.Field snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("sSnackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        ReportActivity.optionIdList.clear();
        email = "user" + UUID.randomUUID().toString().substring(0, 8) + "@mail.test";
    }

    private static void resetPreferences() throws Exception {
        java.lang.reflect.Field instance = com.miralio.trackiesNew.util.TrakiesPreference.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The view of the given id on the activity's screen. */
    protected static <T extends View> T view(Activity activity, int id) {
        T view = (T) activity.findViewById(id);
        assertNotNull("no view " + id + " on " + activity.getClass().getSimpleName(), view);
        return view;
    }

    protected static String screen(Activity activity) {
        return Host.texts(activity.getWindow().getDecorView());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /** Clicks the shown view that displays this text, as a finger would. */
    protected static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    protected static void tap(View root, String text) {
        View found = find(root, text);
        assertNotNull("nothing shows '" + text + "'", found);
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
        Host.pass(0);
    }

    protected static void click(View view) {
        assertTrue(view.isShown());
        view.performClick();
        Host.pass(0);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void choose(Activity activity, int spinnerId, String item) {
        Spinner spinner = view(activity, spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /**
     * The message of the Snackbar that shows, read from its own text view; "" when none shows. The
     * Snackbar is then let time out, as a person reads it: one shown while another still shows waits
     * for it, held only weakly by the support library, and a garbage collection may drop it.
     */
    protected static String snackbar(Activity activity) {
        Host.pass(600);
        TextView message = (TextView) activity.findViewById(R.id.snackbar_text);
        String shown = message != null && message.isShown() ? message.getText().toString() : "";
        Host.pass(2000);
        return shown;
    }

    /** The texts of the dialog on top, or "" when none shows. */
    protected static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? Host.texts(dialog.getWindow().getDecorView()) : "";
    }

    /** Clicks a button of the dialog on top. */
    protected static void answer(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shows", dialog != null && dialog.isShowing());
        tap(dialog.getWindow().getDecorView(), button);
    }

    protected static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    /** Picks a date (yyyy-MM-dd) in the date picker that tapping the given text opens. */
    protected static void pickDate(Activity activity, int id, String date) {
        click(view(activity, id));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate d = LocalDate.parse(date);
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pass(0);
    }

    /** The row views that a list shows, laid out as the screen draws them. */
    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = view(activity, listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The texts of a list's rows, each followed by " / ". */
    protected static String rowTexts(Activity activity, int listId) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < rowCount(activity, listId); i++) {
            rows.append(Host.texts(row(activity, listId, i))).append(" / ");
        }
        return rows.toString();
    }

    /** The first row of a list whose texts start with the given text. */
    protected static View rowStarting(Activity activity, int listId, String start) {
        for (int i = 0; i < rowCount(activity, listId); i++) {
            if (Host.texts(row(activity, listId, i)).startsWith(start)) {
                return row(activity, listId, i);
            }
        }
        throw new AssertionError(start + " is not listed: " + rowTexts(activity, listId));
    }

    protected static int rowCount(Activity activity, int listId) {
        RecyclerView list = view(activity, listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Opens a list screen and passes its intro panel (shown on a first visit) with Skip. */
    protected static Activity openList(Activity from, String label) {
        tap(from, label);
        return skipIntro(Host.next());
    }

    protected static Activity skipIntro(Activity list) {
        if (list.findViewById(R.id.layout_gif).isShown()) {
            tap(list, "Skip");
        }
        return list;
    }

    /** Adds a category through the drawer's category screen; returns that screen, reloaded. */
    protected static Activity addCategory(Activity from, String type, String name) {
        tap(from, "Menu");
        Activity categories = openList(Host.next(), "Categories");
        tap(categories, "Add Category");
        Activity form = Host.next();
        choose(form, R.id.spinnerCategory, type);
        type(form, R.id.categoryName, name);
        tap(form, "Save");
        answer("OK");
        return Host.next();
    }

    /** Fills the add income or add expense form opened from the "+" menu; the caller saves it. */
    protected static Activity entryForm(Activity from, String kind, String category, String amount, String note, String date) {
        click(view(from, R.id.img_add));
        tap(from, "Add " + kind);
        Activity form = Host.next();
        choose(form, R.id.spinner_type, category);
        type(form, R.id.et_amount, amount);
        type(form, R.id.et_note, note);
        if (date != null) {
            pickDate(form, R.id.tv_date, date);
        }
        return form;
    }

    /** The same form with recurring switched on and its kind (Daily, Weekly or Monthly) chosen. */
    protected static Activity recurringForm(Activity from, String kind, String category, String amount, String every) {
        Activity form = entryForm(from, kind, category, amount, "", null);
        click(view(form, R.id.switch_recurring));
        tap(form, every);
        return form;
    }

    /** Saves a new entry's form; returns the dashboard that follows. */
    protected static DashboardActivity save(Activity form) {
        tap(form, "Save");
        answer("Ok");
        return (DashboardActivity) Host.next();
    }

    /** Adds an income or expense from the "+" menu; returns the dashboard that follows. */
    protected static DashboardActivity addEntry(Activity from, String kind, String category, String amount, String note, String date) {
        return save(entryForm(from, kind, category, amount, note, date));
    }

    /** Plays the gallery: the person picks a picture file that the test writes, or (name null) one that has no file path. */
    protected static String pickPicture(Activity activity, String name) throws Exception {
        GalleryProvider.picturePath = null;
        if (name != null) {
            java.io.File picture = new java.io.File(System.getProperty("java.io.tmpdir"), name);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 0x43A047);
            javax.imageio.ImageIO.write(image, "png", picture);
            GalleryProvider.picturePath = picture.getPath();
        }
        org.robolectric.Robolectric.setupContentProvider(GalleryProvider.class, "gallery.test");
        org.robolectric.shadows.ShadowActivity.IntentForResult pick =
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(pick.intent.getAction(), android.content.Intent.ACTION_PICK.equals(pick.intent.getAction()));
        org.robolectric.Shadows.shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.parse("content://gallery.test/images/1")));
        Host.pass(0);
        return GalleryProvider.picturePath;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The class of the screen that the app asked for last, left unstarted; null when none. */
    protected static String asked() {
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName().substring(1);
    }

    /** Takes the device's network away (true) or gives it back (false). */
    protected static void offline(boolean off) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (off) {
            network = manager.getActiveNetworkInfo();
        }
        org.robolectric.Shadows.shadowOf(manager).setActiveNetworkInfo(off ? null : network);
    }

    private static android.net.NetworkInfo network;

    protected static com.miralio.trackiesNew.util.TrakiesPreference prefs() {
        return com.miralio.trackiesNew.util.TrakiesPreference.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Another phone: the app installed afresh, with none of this one's preferences. */
    protected void otherDevice() throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().clear().commit();
        resetPreferences();
    }

    /** Registers through the login screen's register link; returns the unique id that shows. */
    protected String register(String name) throws Exception {
        Host.launch();
        Host.pass(2000);
        Activity login = Host.next();
        tap(login, "New here? Register");
        Activity registration = Host.next();
        type(registration, R.id.et_first_name, name);
        type(registration, R.id.et_email, email);
        choose(registration, R.id.spinner_country, "India");
        tap(registration, "Register");
        String shown = dialog();
        assertTrue(shown, shown.contains("Your Unique Id: "));
        return shown.replaceAll("(?s).*Your Unique Id: (\\w+).*", "$1");
    }

    /** Registers a new user and logs in with the unique id; returns the dashboard. */
    protected DashboardActivity loggedIn() throws Exception {
        String uniqueId = register("Asha");
        answer("OK");
        Activity login = Host.next();
        type(login, R.id.editTextId422, uniqueId);
        type(login, R.id.editTextEmail78, email);
        tap(login, "Login");
        return (DashboardActivity) Host.next();
    }
}

/*
 * Checks the dashboard from a person's side: the figures and charts of the chosen period, the
 * choice of period, notifications for recurring entries due tomorrow, navigation from the bottom
 * bar and the "+" menu, the add chooser, and the intro panels on first visits. Two helpers read
 * Robolectric shadows: the data last loaded into a chart WebView, and the notifications posted
 * through the NotificationManager. Each test but the chooser test starts from a newly registered
 * user via loggedIn, so no entries or categories carry over between tests.
 */
package com.miralio.trackiesNew;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardJobsTest extends AppTestCase {

    /**
     * Charts are HTML given to a WebView through loadData; the test reads that text back and
     * searches it for the chart rows.
     */
    static String chart(Activity activity, int id) {
        return shadowOf((WebView) view(activity, id)).getLastLoadData().data;
    }

    /**
     * Every notification the app posted in this test, as the shadow of the system
     * NotificationManager records them.
     */
    static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "de-rDE") // a decimal comma does not reach the charts' numbers
    public void dashboardShowsThePeriodsFiguresAndCharts() throws Exception {
        DashboardActivity dashboard = loggedIn();
        // With no entries the bar chart is hidden; the last assertion checks that it shows once
        // there are entries.
        assertFalse(view(dashboard, R.id.chartbar).isShown());
        addCategory(dashboard, "Income", "Salary");
        addCategory(dashboard, "Expense", "Food");
        addCategory(dashboard, "Expense", "Saving");
        // Income 1000 today, Food 300 five days back, Saving 200 today, Food 999 forty-five days
        // back. The 999 falls outside the default period, so the expense total is 300 + 200 = 500.
        dashboard = addEntry(dashboard, "Income", "Salary", "1000", "", null);
        dashboard = addEntry(dashboard, "Expense", "Food", "300", "", day(-5));
        dashboard = addEntry(dashboard, "Expense", "Saving", "200", "", null);
        dashboard = addEntry(dashboard, "Expense", "Food", "999", "", day(-45));

        // Saving is an expense category, yet it is also reported on its own as 200. In hand is
        // income minus expense, 1000 - 500 = 500, so the saving is not taken off twice.
        assertEquals("\u20B9 1000", text(dashboard, R.id.tv_income));
        assertEquals("\u20B9 500", text(dashboard, R.id.tv_expense));
        assertEquals("\u20B9 200", text(dashboard, R.id.tv_saving));
        assertEquals("\u20B9 500", text(dashboard, R.id.tv_inhand));
        // Each pie row is name, amount and percent of its kind: Food 300 of 500 is 60.00, Saving
        // 200 of 500 is 40.00, and Salary is all the income, 100.00.
        assertTrue(chart(dashboard, R.id.incomechart), chart(dashboard, R.id.incomechart).contains("['Salary', 1000.0, 100.00]"));
        String expense = chart(dashboard, R.id.expensechart);
        assertTrue(expense, expense.contains("['Food', 300.0, 60.00]") && expense.contains("['Saving', 200.0, 40.00]"));
        String bar = chart(dashboard, R.id.chartbar);
        // Bar rows carry the three totals, with Saving counted inside Expense as well.
        assertTrue(bar, bar.contains("['Income', 1000.0],['Expense', 500.0],['Saving', 200.0]"));
        assertTrue(view(dashboard, R.id.chartbar).isShown());
    }

    @Test
    public void choosingAPeriodReloadsTheFiguresForItsDates() throws Exception {
        DashboardActivity dashboard = loggedIn();
        addCategory(dashboard, "Income", "Salary");
        // Incomes of 100 yesterday, 50 today and 7 twenty days back; the default period holds all
        // three, 157.
        dashboard = addEntry(dashboard, "Income", "Salary", "100", "", day(-1));
        dashboard = addEntry(dashboard, "Income", "Salary", "50", "", null);
        dashboard = addEntry(dashboard, "Income", "Salary", "7", "", day(-20));
        assertEquals("\u20B9 157", text(dashboard, R.id.tv_income));

        // Each pair is a period label and the income it must show: Today 50, Yesterday 100, Last 7
        // days 100 + 50 = 150, Last 30 days all three, 157.
        String[][] periods = {{"Today", "\u20B9 50"}, {"Yesterday", "\u20B9 100"}, {"Last 7 days", "\u20B9 150"}, {"Last 30 days", "\u20B9 157"}};
        for (String[] period : periods) {
            // Choosing a period starts the dashboard anew, so the figures are read from the
            // activity that Host.next returns, not from the old one.
            click(view(dashboard, R.id.tv_selected_date));
            tap(dashboard, period[0]);
            dashboard = (DashboardActivity) Host.next();
            assertEquals(period[0], period[1], text(dashboard, R.id.tv_income));
        }
        // After "Last 30 days" the stored start date is thirty days back, in the yyyy-MM-dd form
        // that day() gives.
        assertEquals(day(-30), prefs().getStartDate());

        click(view(dashboard, R.id.tv_selected_date));
        tap(dashboard, "Custom Range");
        // From 25 to 10 days back only the income of twenty days back falls inside, so the figure
        // is 7.
        pickDate(dashboard, R.id.tv_calender_from, day(-25));
        pickDate(dashboard, R.id.tv_calender_to, day(-10));
        tap(dashboard, "Apply");
        dashboard = (DashboardActivity) Host.next();
        assertEquals("\u20B9 7", text(dashboard, R.id.tv_income));
        assertEquals("Custom Range", text(dashboard, R.id.tv_selected_date));

        click(view(dashboard, R.id.tv_selected_date));
        // Cancel closes the calendar panel; no new dashboard is taken here.
        tap(dashboard, "Cancel");
        assertFalse(view(dashboard, R.id.layout_calender).isShown());
    }

    @Test
    public void recurringIncomesDueTomorrowAreNotified() throws Exception {
        DashboardActivity dashboard = loggedIn();
        addCategory(dashboard, "Income", "Salary");
        addCategory(dashboard, "Income", "Rent");
        // Two daily incomes. The notification has both due lines for tomorrow, joined by a
        // newline, with the same text in its big-text extra.
        dashboard = save(recurringForm(dashboard, "Income", "Salary", "500", "Daily"));
        save(recurringForm(dashboard, "Income", "Rent", "80", "Daily"));
        Notification notification = notifications().get(0);
        assertEquals("Income", notification.extras.getString(Notification.EXTRA_TITLE));
        String due = "Your Salary Income is due on " + day(1) + "\nYour Rent Income is due on " + day(1);
        assertEquals(due, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(due, notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void aRecurringExpenseDueTomorrowIsNotified() throws Exception {
        DashboardActivity dashboard = loggedIn();
        addCategory(dashboard, "Expense", "Rent");
        Activity form = recurringForm(dashboard, "Expense", "Rent", "700", "Monthly");
        // A monthly expense whose recurring date is tomorrow gives exactly one notification.
        pickDate(form, R.id.tv_recurring_date, day(1));
        save(form);
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Expense", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your Rent Expense is due on " + day(1), notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void bottomBarAndAddMenuOpenTheirScreensFromEveryScreenThatHasThem() throws Exception {
        DashboardActivity dashboard = loggedIn();
        // Every screen that has the bottom bar and the "+" menu: the dashboard, the three lists
        // and the recurring screen with their intro skipped, in hand, and settings.
        Activity[] screens = {dashboard, openList(dashboard, "Income"), openList(dashboard, "Expense"), openList(dashboard, "Saving"),
                Host.start(new Intent(dashboard, InhandActivity.class)), skipIntro(Host.start(new Intent(dashboard, RecurringActivity.class))),
                Host.start(new Intent(dashboard, SettingActivity.class))};
        // Label to tap and the simple class name that asked() must report. asked() takes the next
        // started intent off Robolectric's queue, so each tap is checked on its own.
        String[][] targets = {{"Dashboard", "DashboardActivity"}, {"Recurring", "RecurringActivity"}, {"Report", "ReportActivity"},
                {"Settings", "SettingActivity"}, {"Menu", "DrawerCategory"}};
        for (Activity screen : screens) {
            String name = screen.getClass().getSimpleName();
            for (String[] target : targets) {
                tap(screen, target[0]);
                assertEquals(name + ": " + target[0], target[1], asked());
            }
            // The add menu starts closed. After "Add Income" it may show or not, so "+" is clicked
            // again only when the menu is hidden.
            assertFalse(view(screen, R.id.layout_add).isShown());
            click(view(screen, R.id.img_add));
            tap(screen, "Add Income");
            assertEquals(name, "AddIncomeActivity", asked());
            if (!view(screen, R.id.layout_add).isShown()) {
                click(view(screen, R.id.img_add));
            }
            tap(screen, "Add Expense");
            assertEquals(name, "AddExpenseActivity", asked());
        }
    }

    @Test
    public void addChooserIsRegisteredAndOpensAddExpenseOrAddIncome() throws Exception {
        // No login here: the backend is started and the chooser is opened by intent. The manifest
        // must declare it exactly once for the query to return one match.
        Host.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddIncomeExpenseActivity.class);
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).size());
        Activity chooser = Host.start(intent);
        tap(chooser, "Add Expense");
        assertEquals("AddExpenseActivity", asked());
        chooser = Host.start(intent);
        tap(chooser, "Add Income");
        assertEquals("AddIncomeActivity", asked());
    }

    @Test
    public void firstVisitsToTheListsShowTheIntroPanelThenTheList() throws Exception {
        DashboardActivity dashboard = loggedIn();
        // Back during the intro: its timer does not go on to load the list of the screen that is gone
        tap(dashboard, "Income");
        // The intro's timer is let run for 9000 ms after Back; Host.launch then starts the app
        // again, and the next screen is the dashboard.
        Host.next();
        Host.back();
        Host.pass(9000);
        Host.launch();
        dashboard = (DashboardActivity) Host.next();
        String[] lists = {"Income", "Expense", "Saving"};
        // On each list's first visit the intro shows and Skip shows the main layout. The 9000 ms
        // pass lets the intro timer fire, which must not load the list again.
        for (String label : lists) {
            tap(dashboard, label);
            Activity list = Host.next();
            assertTrue(label, view(list, R.id.layout_gif).isShown());
            tap(list, "Skip");
            assertFalse(label, view(list, R.id.layout_gif).isShown());
            assertTrue(label, view(list, R.id.layout_main).isShown());
            Host.pass(9000);
            // loaded once: the "+" turned by 45 degrees once
            assertEquals(label, 45f, view(list, R.id.img_add).getRotation(), 0f);
        }
        // On the recurring screen Skip still leaves the intro for the next start; once that intro
        // has run its timer out, the third start shows none.
        Activity recurring = Host.start(new Intent(dashboard, RecurringActivity.class));
        tap(recurring, "Skip");
        Host.pass(9000);
        assertEquals(45f, view(recurring, R.id.img_add).getRotation(), 0f);
        recurring = Host.start(new Intent(dashboard, RecurringActivity.class));
        assertTrue(view(recurring, R.id.layout_gif).isShown());
        Host.pass(9000);
        assertTrue(view(recurring, R.id.main_layout).isShown());
        assertFalse(view(Host.start(new Intent(dashboard, RecurringActivity.class)), R.id.layout_gif).isShown());

        // The category screen is left with Back before its intro ends. The next start still shows
        // the intro, and after Skip there the following start shows none.
        Host.start(new Intent(dashboard, ShowCategory.class));
        Host.back();
        Host.pass(9000);
        Activity categories = Host.start(new Intent(dashboard, ShowCategory.class));
        assertTrue(view(categories, R.id.layout_gif).isShown());
        tap(categories, "Skip");
        assertFalse(view(categories, R.id.layout_gif).isShown());
        assertFalse(view(Host.start(new Intent(dashboard, ShowCategory.class)), R.id.layout_gif).isShown());
    }
}

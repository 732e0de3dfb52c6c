/*
 * Checks two date rules through the dashboard and settings. Last Month and This Month store
 * calendar bounds and sum only the entries inside them. Recurring entries notify only when they
 * fall due within the coming days, and stop once notifications are switched off.
 */
package com.miralio.trackiesNew;

import android.app.Activity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import standin.Host;

import static org.junit.Assert.assertEquals;

/** The rules that the jobs rest on: period dates and due dates. */
public class RulesTest extends AppTestCase {

    @Test
    public void thisMonthAndLastMonthCoverTheirCalendarMonths() throws Exception {
        // The entries sit on this month's first day and on last month's first and last days, the
        // edges each period must include or exclude.
        LocalDate lastMonth = LocalDate.now().minusMonths(1).withDayOfMonth(1);
        DashboardActivity dashboard = loggedIn();
        addCategory(dashboard, "Income", "Salary");
        dashboard = addEntry(dashboard, "Income", "Salary", "10", "", lastMonth.toString());
        dashboard = addEntry(dashboard, "Income", "Salary", "20", "", lastMonth.withDayOfMonth(lastMonth.lengthOfMonth()).toString());
        dashboard = addEntry(dashboard, "Income", "Salary", "40", "", LocalDate.now().withDayOfMonth(1).toString());

        click(view(dashboard, R.id.tv_selected_date));
        tap(dashboard, "Last Month");
        dashboard = (DashboardActivity) Host.next();
        // Stored dates are not zero-padded: month 3 is written "-3-", and a 30-day month ends on
        // "-30".
        assertEquals(lastMonth.getYear() + "-" + lastMonth.getMonthValue() + "-01", prefs().getStartDate());
        assertEquals(lastMonth.getYear() + "-" + lastMonth.getMonthValue() + "-" + lastMonth.lengthOfMonth(), prefs().getEndDate());
        // 10 + 20 from last month's first and last days gives 30. The 40 from this month's first
        // day is left out.
        assertEquals("\u20B9 30", text(dashboard, R.id.tv_income));

        click(view(dashboard, R.id.tv_selected_date));
        tap(dashboard, "This Month");
        dashboard = (DashboardActivity) Host.next();
        // This Month ends today, and only the 40 falls inside it.
        assertEquals(day(0), prefs().getEndDate());
        assertEquals("\u20B9 40", text(dashboard, R.id.tv_income));
    }

    @Test
    public void onlyEntriesFallingDueInTheNextDaysAreNotifiedWhileNotificationsAreOn() throws Exception {
        DashboardActivity dashboard = loggedIn();
        addCategory(dashboard, "Expense", "Gym");
        addCategory(dashboard, "Expense", "Rent");
        Activity form = recurringForm(dashboard, "Expense", "Rent", "700", "Monthly");
        // Monthly Rent due five days ahead raises no notification yet, as the next assertion
        // shows.
        pickDate(form, R.id.tv_recurring_date, day(5));
        dashboard = save(form);
        assertEquals(0, DashboardJobsTest.notifications().size());

        form = recurringForm(dashboard, "Expense", "Gym", "30", "Weekly");
        // Weekly Gym falls on the weekday two days ahead, so it is due inside the window and
        // notifies with that date.
        choose(form, R.id.spinner_recurring_day, LocalDate.now().plusDays(2).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        save(form);
        assertEquals(1, DashboardJobsTest.notifications().size());
        assertEquals("Your Gym Expense is due on " + day(2), DashboardJobsTest.notifications().get(0).extras.getString("android.text"));

        Activity settings = Host.start(new android.content.Intent(dashboard, SettingActivity.class));
        // Tapping Notifications switches them off, since they start on. Reopening the dashboard
        // then adds none, so the count stays at 1.
        tap(settings, "Notifications");
        tap(settings, "Save");
        answer("OK");
        Host.start(new android.content.Intent(dashboard, DashboardActivity.class));
        assertEquals(1, DashboardJobsTest.notifications().size());
    }
}

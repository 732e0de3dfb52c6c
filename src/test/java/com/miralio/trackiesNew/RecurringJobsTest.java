/*
 * Drives the recurring-entry list end to end. The dashboard creates two recurring entries and one
 * plain entry, and the test checks the list's rows. It then checks that edit and delete are
 * refused while an entry is disabled, that editing works after re-enabling, and that deleting
 * works. Last, it opens three lists on the same entry and deletes it from one, so that a switch or
 * delete from the other two changes nothing.
 */
package com.miralio.trackiesNew;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RecurringJobsTest extends AppTestCase {

    @Test
    public void recurringListEditsDeletesAndSwitchesEntriesAndRefusesWhileDisabled() throws Exception {
        DashboardActivity dashboard = loggedIn();
        addCategory(dashboard, "Income", "Salary");
        addCategory(dashboard, "Expense", "Rent");
        dashboard = save(recurringForm(dashboard, "Income", "Salary", "500", "Daily"));
        dashboard = save(recurringForm(dashboard, "Expense", "Rent", "300", "Weekly"));
        // The plain 20 Rent entry is not recurring, so the list below holds only the two recurring
        // ones.
        dashboard = addEntry(dashboard, "Expense", "Rent", "20", "", null);

        tap(dashboard, "Recurring");
        Activity list = skipIntro(Host.next());
        assertEquals(2, rowCount(list, R.id.recurring_lv));
        assertTrue(Host.texts(row(list, R.id.recurring_lv, 0)).contains("Daily"));
        assertTrue(Host.texts(row(list, R.id.recurring_lv, 1)).contains("Weekly"));

        // Disabling reloads the list, so rows are looked up again in the new activity instead of
        // reusing the old views.
        click(row(list, R.id.recurring_lv, 0).findViewById(R.id.iv_recurringDesable));
        assertEquals("Congratulations! Selected Recurring Entry has been disabled successfully.", ShadowToast.getTextOfLatestToast());
        list = skipIntro(Host.next());
        View salary = row(list, R.id.recurring_lv, 0);
        assertTrue(Host.texts(salary), Host.texts(salary).contains("Disabled"));
        click(salary.findViewById(R.id.iv_editRecurring));
        assertTrue(dialog().contains("Please enable recurring to perform action"));
        answer("OK");
        click(salary.findViewById(R.id.iv_deleteRecurring));
        assertTrue(dialog().contains("Please enable recurring to perform action"));
        answer("OK");
        assertNull(asked());

        // The enable icon sits on the row view taken before the two refused actions, which left
        // the list unchanged.
        click(salary.findViewById(R.id.iv_enablerecurring));
        assertEquals("Congratulations! Selected Recurring Entry has been enabled successfully.", ShadowToast.getTextOfLatestToast());
        list = skipIntro(Host.next());
        click(row(list, R.id.recurring_lv, 0).findViewById(R.id.iv_editRecurring));
        Activity edit = Host.next();
        // The edit form starts with the saved 500. Saving 550 ends on the income screen, not on
        // the list, so the list is started again to see the new amount.
        assertEquals("500", text(edit, R.id.et_amount));
        type(edit, R.id.et_amount, "550");
        tap(edit, "Save");
        answer("Ok");
        assertTrue(Host.next() instanceof ShowIncomeActivity);

        list = Host.start(new android.content.Intent(list, RecurringActivity.class));
        list = skipIntro(list);
        assertTrue(Host.texts(row(list, R.id.recurring_lv, 0)).contains("550"));
        // Row 1 is the weekly Rent entry, and after its deletion only Salary remains.
        click(row(list, R.id.recurring_lv, 1).findViewById(R.id.iv_deleteRecurring));
        assertTrue(dialog().contains("Are you sure to delete this Expense?"));
        answer("Yes");
        list = skipIntro(Host.next());
        assertEquals(1, rowCount(list, R.id.recurring_lv));

        // another list deletes the entry while two lists still show it: the server refuses their switch and delete
        Activity stale = list, stale2 = skipIntro(Host.start(new android.content.Intent(list, RecurringActivity.class)));
        list = skipIntro(Host.start(new android.content.Intent(list, RecurringActivity.class)));
        click(row(list, R.id.recurring_lv, 0).findViewById(R.id.iv_deleteRecurring));
        answer("Yes");
        assertEquals("Your entry is successfully deleted", snackbar(list));
        int toasts = ShadowToast.shownToastCount();
        // An unchanged toast count shows that the disable on the already deleted entry was
        // refused.
        click(row(stale, R.id.recurring_lv, 0).findViewById(R.id.iv_recurringDesable));
        assertEquals(toasts, ShadowToast.shownToastCount());
        click(row(stale2, R.id.recurring_lv, 0).findViewById(R.id.iv_deleteRecurring));
        answer("Yes");
        // An empty snackbar means the second delete reported no success, and the reloaded list is
        // empty.
        assertEquals("", snackbar(stale2));
        assertEquals(0, rowCount(skipIntro(Host.next()), R.id.recurring_lv));
    }
}

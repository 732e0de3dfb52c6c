/*
 * Checks the add income and add expense forms and the income, expense, saving and in-hand lists.
 * Each test logs in a new user, adds its categories and entries through the "+" menu, then reads
 * lists through the RecyclerView helpers. Form checks surface as Snackbar, dialog or Toast
 * messages, read with the AppTestCase helpers. Pictures come from pickPicture's gallery. After
 * each edit or delete the list screen opens again, so the fresh activity is taken from Host.next
 * and its intro passed with skipIntro before totals are read.
 */
package com.miralio.trackiesNew;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EntryJobsTest extends AppTestCase {

    @Test
    public void addIncomeChecksAmountAndTypeThenSavesWeeklyRecurringIncome() throws Exception {
        DashboardActivity dashboard = loggedIn();
        click(view(dashboard, R.id.img_add));
        tap(dashboard, "Add Income");
        Activity form = Host.next();
        // No income category exists yet, so an amount of 5 still fails with the select-type
        // Snackbar. The dashboard's "+" is then clicked again to toggle the add menu before
        // entryForm clicks it itself.
        type(form, R.id.et_amount, "5");
        tap(form, "Save");
        assertEquals("no income type yet", "Select Income Type", snackbar(form));
        click(view(dashboard, R.id.img_add));

        addCategory(dashboard, "Income", "Salary");
        addCategory(dashboard, "Income", "Bonus");
        // The placeholder item leaves no type chosen and the amount empty; the amount is checked
        // first, then the type.
        form = entryForm(dashboard, "Income", "Select Income Type", "", "June", null);
        tap(form, "Save");
        assertEquals("Amount Required", snackbar(form));
        type(form, R.id.et_amount, "1200");
        tap(form, "Save");
        assertEquals("Select Income Type", snackbar(form));

        choose(form, R.id.spinner_type, "Bonus");
        // "." is not empty, so it passes the required check, but it is no number and Save asks for
        // a valid amount.
        type(form, R.id.et_amount, ".");
        tap(form, "Save");
        assertEquals("Enter a valid amount", snackbar(form));
        type(form, R.id.et_amount, "1200");
        // A weekly income on Friday with the note "June"; its row must show type, amount, Weekly
        // and the note.
        click(view(form, R.id.switch_recurring));
        tap(form, "Weekly");
        choose(form, R.id.spinner_recurring_day, "Friday");
        tap(form, "Save");
        assertTrue(dialog(), dialog().contains("Your Income is successfully added"));
        answer("Ok");

        Activity list = openList(Host.next(), "Income");
        assertEquals(1, rowCount(list, R.id.income_lv));
        String row = Host.texts(row(list, R.id.income_lv, 0));
        assertTrue(row, row.contains("Bonus") && row.contains("\u20B9 1200") && row.contains("Weekly") && row.contains("June"));
    }

    @Test
    public void incomeListShowsThePeriodsIncomesAndEditsAndDeletesOne() throws Exception {
        DashboardActivity dashboard = loggedIn();
        addCategory(dashboard, "Income", "Salary");
        // 1000 today, 250 three days back, 99 forty days back. Only the first two fall in the
        // default period, so the total is 1250.0, shown with one decimal.
        dashboard = addEntry(dashboard, "Income", "Salary", "1000", "", null);
        dashboard = addEntry(dashboard, "Income", "Salary", "250", "tips", day(-3));
        dashboard = addEntry(dashboard, "Income", "Salary", "99", "old", day(-40));

        Activity list = openList(dashboard, "Income");
        assertEquals(2, rowCount(list, R.id.income_lv));
        assertEquals("\u20B9 1250.0", ((android.widget.TextView) view(list, R.id.tv_totalincome)).getText().toString());
        // After the intro timer has run out the total is still 1250.0, not counted twice.
        Host.pass(9000);
        assertEquals("\u20B9 1250.0", text(list, R.id.tv_totalincome));

        // Row 1 is the 1000 income, as the edit form shows, so rows are not in the order added.
        // 1100 makes the total 1250 + 100 = 1350.0.
        click(row(list, R.id.income_lv, 1).findViewById(R.id.iv_editExpense));
        Activity edit = Host.next();
        assertTrue(screen(edit), screen(edit).contains("Edit Income") && screen(edit).contains("1000"));
        type(edit, R.id.et_amount, "1100");
        tap(edit, "Save");
        answer("Ok");
        list = skipIntro(Host.next());
        assertEquals("\u20B9 1350.0", ((android.widget.TextView) view(list, R.id.tv_totalincome)).getText().toString());

        // Row 0 is the 250 income; deleting it leaves 1100.0.
        click(row(list, R.id.income_lv, 0).findViewById(R.id.iv_deleteExpense));
        answer("Yes");
        answer("OK");
        list = skipIntro(Host.next());
        assertEquals(1, rowCount(list, R.id.income_lv));
        assertEquals("\u20B9 1100.0", ((android.widget.TextView) view(list, R.id.tv_totalincome)).getText().toString());
    }

    @Test
    public void addExpenseUploadsAPictureThatTheExpenseListOpensThenEditsAndDeletes() throws Exception {
        DashboardActivity dashboard = loggedIn();
        // Accented names and notes check that such text survives the save and the list.
        addCategory(dashboard, "Expense", "Caf\u00e9");
        addCategory(dashboard, "Expense", "Travel");
        Activity form = entryForm(dashboard, "Expense", "Caf\u00e9", "300", "cr\u00e8me br\u00fbl\u00e9e", day(-2));
        tap(form, "Attach picture");
        // pickPicture answers the gallery request with an 8 by 8 PNG named bill.png, and the form
        // shows that file name.
        pickPicture(form, "bill.png");
        assertEquals("bill.png", text(form, R.id.tv_filename));
        tap(form, "Save");
        assertTrue(dialog(), dialog().contains("Your Expense is successfully added"));
        answer("Ok");
        dashboard = (DashboardActivity) Host.next();
        dashboard = addEntry(dashboard, "Expense", "Travel", "45.5", "", null);

        // 300 and 45.5 give a total of 345.5, still the same after the intro timer runs out.
        ShowExpenseActivity list = (ShowExpenseActivity) openList(dashboard, "Expense");
        assertEquals(2, rowCount(list, R.id.expense_lv));
        assertEquals("\u20B9 345.5", text(list, R.id.tv_totalexpense));
        Host.pass(9000);
        assertEquals("\u20B9 345.5", text(list, R.id.tv_totalexpense));
        // Row 0 is the Café expense. Its picture is read from the URL the expense holds, as
        // ISO-8859-1 so that each byte maps to one char and the later read can be compared with
        // it.
        View row = row(list, R.id.expense_lv, 0);
        assertTrue(Host.texts(row), Host.texts(row).contains("Caf\u00e9") && Host.texts(row).contains("cr\u00e8me br\u00fbl\u00e9e"));
        click(row.findViewById(R.id.tv_attachment));
        assertTrue(view(list, R.id.layout_attachment).isShown());
        String attachment = list.expenseList.get(0).getIes_Attachment();
        String bill = new java.util.Scanner(new java.net.URL(attachment).openStream(), "ISO-8859-1").useDelimiter("\\A").next();
        tap(list, "Close");
        assertFalse(view(list, R.id.layout_attachment).isShown());

        // Editing the Café expense shows its amount, date and file name. Opening and closing the
        // picture in the form, then saving 320, must leave the stored picture and its URL as they
        // were.
        click(row(list, R.id.expense_lv, 0).findViewById(R.id.iv_editExpense));
        Activity edit = Host.next();
        assertEquals("300", text(edit, R.id.et_amount));
        assertEquals(day(-2), text(edit, R.id.tv_date));
        assertEquals("bill.png", text(edit, R.id.tv_filename));
        click(view(edit, R.id.tv_filename));
        tap(edit, "Close");
        type(edit, R.id.et_amount, "320");
        tap(edit, "Save");
        answer("Ok");
        list = (ShowExpenseActivity) skipIntro(Host.next());
        assertEquals("\u20B9 365.5", text(list, R.id.tv_totalexpense));
        // the picture that was opened in the form is the one on the server, and stays as it was
        assertEquals(attachment, list.expenseList.get(0).getIes_Attachment());
        assertEquals(bill, new java.util.Scanner(new java.net.URL(attachment).openStream(), "ISO-8859-1").useDelimiter("\\A").next());

        // Row 1 is the 45.5 expense; deleting it leaves 320.0.
        click(row(list, R.id.expense_lv, 1).findViewById(R.id.iv_deleteExpense));
        answer("Yes");
        answer("OK");
        list = (ShowExpenseActivity) skipIntro(Host.next());
        assertEquals(1, rowCount(list, R.id.expense_lv));
        assertEquals("\u20B9 320.0", text(list, R.id.tv_totalexpense));
    }

    @Test
    public void addExpenseChecksAmountAndType() throws Exception {
        DashboardActivity dashboard = loggedIn();
        addCategory(dashboard, "Expense", "Food");
        // An empty amount, then the type placeholder, are each refused with a Snackbar and no
        // dialog.
        Activity form = entryForm(dashboard, "Expense", "Food", "", "", null);
        tap(form, "Save");
        assertEquals("Amount Required", snackbar(form));
        type(form, R.id.et_amount, "10");
        choose(form, R.id.spinner_type, "Select Expense Type");
        tap(form, "Save");
        assertEquals("Select Expense Type", snackbar(form));
        assertEquals("", dialog());

        tap(form, "Attach picture");
        // A picked item with no file path gives a Toast, and nothing is uploaded.
        pickPicture(form, null);
        assertEquals("You must select image from gallery before you try to upload", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.spinner_type, "Food");
        // Here "." gives the valid-amount message in a dialog, where the income form showed a
        // Snackbar; after Ok no other screen was asked for.
        type(form, R.id.et_amount, ".");
        tap(form, "Save");
        assertTrue(dialog(), dialog().contains("Enter a valid amount"));
        answer("Ok");
        assertNull("the form stays", asked());
    }

    @Test
    public void savingListShowsSavingsOnlyAndEditsAndDeletesOne() throws Exception {
        DashboardActivity dashboard = loggedIn();
        // Saving is added as an expense category. The saving list holds only the two saving
        // entries, 200 + 50 = 250.0, and leaves out the Food 100.
        addCategory(dashboard, "Expense", "Saving");
        addCategory(dashboard, "Expense", "Food");
        dashboard = addEntry(dashboard, "Expense", "Saving", "200", "fund", null);
        dashboard = addEntry(dashboard, "Expense", "Saving", "50", "", day(-1));
        dashboard = addEntry(dashboard, "Expense", "Food", "100", "", null);

        Activity list = openList(dashboard, "Saving");
        assertEquals(2, rowCount(list, R.id.saving_lv));
        assertEquals("\u20B9 250.0", text(list, R.id.tv_totalexpense));
        Host.pass(9000);
        assertEquals("\u20B9 250.0", text(list, R.id.tv_totalexpense));

        // Row 1 is the 200 saving. 210 makes the total 260.0, and the list opened after the edit
        // is the saving list again.
        click(row(list, R.id.saving_lv, 1).findViewById(R.id.iv_editExpense));
        Activity edit = Host.next();
        assertEquals("200", text(edit, R.id.et_amount));
        type(edit, R.id.et_amount, "210");
        tap(edit, "Save");
        answer("Ok");
        list = skipIntro(Host.next());
        assertTrue(list instanceof ShowSavingActivity);
        assertEquals("\u20B9 260.0", text(list, R.id.tv_totalexpense));

        // Row 0 is the 50 saving; deleting it leaves 210.0.
        click(row(list, R.id.saving_lv, 0).findViewById(R.id.iv_deleteExpense));
        answer("Yes");
        answer("OK");
        list = skipIntro(Host.next());
        assertEquals(1, rowCount(list, R.id.saving_lv));
        assertEquals("\u20B9 210.0", text(list, R.id.tv_totalexpense));
    }

    @Test
    public void inHandListsBothKindsAndTheBalance() throws Exception {
        DashboardActivity dashboard = loggedIn();
        addCategory(dashboard, "Income", "Salary");
        addCategory(dashboard, "Expense", "Rent");
        dashboard = addEntry(dashboard, "Income", "Salary", "1000", "", day(-2));
        // In hand lists the income and the expense as two rows, the expense with a minus sign, and
        // totals 1000 - 300 = 700.0.
        dashboard = addEntry(dashboard, "Expense", "Rent", "300", "flat", null);

        tap(dashboard, "In hand");
        Activity inhand = Host.next();
        assertEquals(2, rowCount(inhand, R.id.inhande_lv));
        String rows = Host.texts(row(inhand, R.id.inhande_lv, 0)) + Host.texts(row(inhand, R.id.inhande_lv, 1));
        assertTrue(rows, rows.contains("1000") && rows.contains("-300") && rows.contains("flat"));
        assertEquals("\u20B9 700.0", text(inhand, R.id.tv_totalincome));
    }
}

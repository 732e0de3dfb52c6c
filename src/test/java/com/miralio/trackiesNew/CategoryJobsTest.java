/*
 * Drives the category screens from end to end with the AppTestCase helpers, against the backend
 * that Host starts. The test registers and logs in, then checks the empty list and the offline
 * panel. It adds an income and an expense category and checks that the form refuses a blank name
 * and a name that differs only in case. It then renames a category that an income uses and sees
 * the new name in the income list. Deleting is refused for that category, while the unused one is
 * deleted after confirmation.
 */
package com.miralio.trackiesNew;

import android.app.Activity;

import org.junit.Test;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CategoryJobsTest extends AppTestCase {

    @Test
    public void categoriesAreAddedOnceEditedAndDeletedOnlyWhenUnused() throws Exception {
        DashboardActivity dashboard = loggedIn();
        tap(dashboard, "Menu");
        Activity categories = openList(Host.next(), "Categories");
        assertTrue(screen(categories), screen(categories).contains("No category yet"));
        assertFalse(view(categories, R.id.list_layout).isShown());
        // The category screen is started again with the network gone, so it shows the no-internet
        // panel instead of the list. offline(false) puts back the network info that offline(true)
        // saved before anything else talks to the backend.
        offline(true);
        categories = Host.start(new android.content.Intent(categories, ShowCategory.class));
        assertTrue(view(categories, R.id.layout_internet).isShown());
        assertFalse(view(categories, R.id.list_layout).isShown());
        offline(false);

        addCategory(dashboard, "Income", "Salary");
        // Only the screen returned by the second addCategory is kept, since it is the reloaded
        // list that holds both rows; rowTexts ends each row with " / ".
        categories = addCategory(dashboard, "Expense", "Food");
        assertEquals("Salary | Income | / Food | Expense | / ", rowTexts(categories, R.id.lv_category));

        tap(categories, "Add Category");
        Activity form = Host.next();
        // Income is chosen but the name is left empty, so Save gives the Snackbar. Then "salary"
        // in lower case is refused as a duplicate of "Salary".
        choose(form, R.id.spinnerCategory, "Income");
        tap(form, "Save");
        assertEquals("Category Name required", snackbar(form));
        type(form, R.id.categoryName, "salary");
        tap(form, "Save");
        assertTrue(dialog(), dialog().contains("Category Already Exist..!!"));
        answer("OK");

        // An income under Salary makes the category used, which later blocks its delete and lets
        // the rename show in the income list.
        dashboard = addEntry(dashboard, "Income", "Salary", "900", "", null);
        click(rowStarting(categories, R.id.lv_category, "Salary |").findViewById(R.id.iv_editCategory));
        Activity edit = Host.next();
        assertTrue(screen(edit).contains("Edit Category"));
        type(edit, R.id.categoryName, "Wages & Tips");
        tap(edit, "Save");
        assertTrue(dialog(), dialog().contains("Your entry is successfully updated"));
        answer("OK");
        categories = Host.next();
        assertEquals("Wages & Tips | Income | / Food | Expense | / ", rowTexts(categories, R.id.lv_category));
        Activity incomes = openList(dashboard, "Income");
        // The only income is the 900 one, and its row reads the new name, so the rename reaches
        // entries already saved.
        assertTrue(Host.texts(row(incomes, R.id.income_lv, 0)).contains("Wages & Tips"));

        // The icons are clicked on the list from the edit step; because an income uses it, its
        // delete ends in a notice, while Food is deleted after Yes.
        click(rowStarting(categories, R.id.lv_category, "Wages & Tips |").findViewById(R.id.iv_deleteCategory));
        assertTrue(dialog(), dialog().contains("Income exist for this record"));
        answer("OK");
        click(rowStarting(categories, R.id.lv_category, "Food |").findViewById(R.id.iv_deleteCategory));
        assertTrue(dialog(), dialog().contains("Are you sure to delete this Category?"));
        answer("Yes");
        assertTrue(dialog(), dialog().contains("Your entry is successfully deleted"));
        answer("OK");
        assertEquals("Wages & Tips | Income | / ", rowTexts(categories, R.id.lv_category));
    }
}

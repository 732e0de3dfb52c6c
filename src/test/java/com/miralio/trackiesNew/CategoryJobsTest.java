package com.miralio.trackiesNew;

import android.app.Activity;

import org.junit.Test;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CategoryJobsTest extends AppTestCase {

    @Test
    public void categoriesAreAddedOnceEditedAndDeletedOnlyWhenUnused() throws Exception {
        DashboardActivity dashboard = loggedIn();
        addCategory(dashboard, "Income", "Salary");
        Activity categories = addCategory(dashboard, "Expense", "Food");
        assertEquals("Salary | Income | / Food | Expense | / ", rowTexts(categories, R.id.lv_category));

        tap(categories, "Add Category");
        Activity form = Host.next();
        choose(form, R.id.spinnerCategory, "Income");
        tap(form, "Save");
        assertEquals("Category Name required", snackbar(form));
        type(form, R.id.categoryName, "salary");
        tap(form, "Save");
        assertTrue(dialog(), dialog().contains("Category Already Exist..!!"));
        answer("OK");

        dashboard = addEntry(dashboard, "Income", "Salary", "900", "", null);
        click(rowStarting(categories, R.id.lv_category, "Salary |").findViewById(R.id.iv_editCategory));
        Activity edit = Host.next();
        assertTrue(screen(edit).contains("Edit Category"));
        type(edit, R.id.categoryName, "Wages");
        tap(edit, "Save");
        assertTrue(dialog(), dialog().contains("Your entry is successfully updated"));
        answer("OK");
        categories = Host.next();
        assertEquals("Wages | Income | / Food | Expense | / ", rowTexts(categories, R.id.lv_category));
        Activity incomes = openList(dashboard, "Income");
        assertTrue(Host.texts(row(incomes, R.id.income_lv, 0)).contains("Wages"));

        click(rowStarting(categories, R.id.lv_category, "Wages |").findViewById(R.id.iv_deleteCategory));
        assertTrue(dialog(), dialog().contains("Income exist for this record"));
        answer("OK");
        click(rowStarting(categories, R.id.lv_category, "Food |").findViewById(R.id.iv_deleteCategory));
        assertTrue(dialog(), dialog().contains("Are you sure to delete this Category?"));
        answer("Yes");
        assertTrue(dialog(), dialog().contains("Your entry is successfully deleted"));
        answer("OK");
        assertEquals("Wages | Income | / ", rowTexts(categories, R.id.lv_category));
    }
}

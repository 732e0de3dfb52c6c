package com.miralio.trackiesNew;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CategoryJobsTest extends AppTestCase {

    static String names(Activity categories) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rowCount(categories, R.id.lv_category); i++) {
            names.append(Host.texts(row(categories, R.id.lv_category, i))).append(" / ");
        }
        return names.toString();
    }

    static View rowOf(Activity categories, String name) {
        for (int i = 0; i < rowCount(categories, R.id.lv_category); i++) {
            if (Host.texts(row(categories, R.id.lv_category, i)).startsWith(name + " |")) {
                return row(categories, R.id.lv_category, i);
            }
        }
        throw new AssertionError(name + " is not listed: " + names(categories));
    }

    @Test
    public void categoriesAreAddedOnceEditedAndDeletedOnlyWhenUnused() throws Exception {
        DashboardActivity dashboard = loggedIn();
        addCategory(dashboard, "Income", "Salary");
        Activity categories = addCategory(dashboard, "Expense", "Food");
        assertEquals("Salary | Income | / Food | Expense | / ", names(categories));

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
        click(rowOf(categories, "Salary").findViewById(R.id.iv_editCategory));
        Activity edit = Host.next();
        assertTrue(screen(edit).contains("Edit Category"));
        type(edit, R.id.categoryName, "Wages");
        tap(edit, "Save");
        assertTrue(dialog(), dialog().contains("Your entry is successfully updated"));
        answer("OK");
        categories = Host.next();
        assertEquals("Wages | Income | / Food | Expense | / ", names(categories));
        Activity incomes = openList(dashboard, "Income");
        assertTrue(Host.texts(row(incomes, R.id.income_lv, 0)).contains("Wages"));

        click(rowOf(categories, "Wages").findViewById(R.id.iv_deleteCategory));
        assertTrue(dialog(), dialog().contains("Income exist for this record"));
        answer("OK");
        click(rowOf(categories, "Food").findViewById(R.id.iv_deleteCategory));
        assertTrue(dialog(), dialog().contains("Are you sure to delete this Category?"));
        answer("Yes");
        assertTrue(dialog(), dialog().contains("Your entry is successfully deleted"));
        answer("OK");
        assertEquals("Wages | Income | / ", names(categories));
    }
}

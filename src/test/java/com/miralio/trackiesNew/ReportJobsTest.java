/*
 * Checks the report screen. A shared setup adds income and expense entries on several days. Each
 * test then chooses a report type and date range and lists the matching entries with an All row
 * first. It ticks or unticks rows, then checks the report list and the data given to the pie and
 * bar chart web views.
 */
package com.miralio.trackiesNew;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportJobsTest extends AppTestCase {

    /**
     * Four entries: Salary 1000 two days back, Bonus 200 yesterday, Food 300 today and Food 40
     * sixty days back.
     */
    DashboardActivity withEntries() throws Exception {
        DashboardActivity dashboard = loggedIn();
        addCategory(dashboard, "Income", "Salary");
        addCategory(dashboard, "Income", "Bonus");
        addCategory(dashboard, "Expense", "Food");
        dashboard = addEntry(dashboard, "Income", "Salary", "1000", "", day(-2));
        dashboard = addEntry(dashboard, "Income", "Bonus", "200", "", day(-1));
        dashboard = addEntry(dashboard, "Expense", "Food", "300", "", null);
        return addEntry(dashboard, "Expense", "Food", "40", "", day(-60));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "de-rDE") // a decimal comma does not reach the charts' numbers
    public void reportShowsTheTickedEntriesOfTheRangeWithCharts() throws Exception {
        DashboardActivity dashboard = withEntries();
        tap(dashboard, "Report");
        Activity reports = Host.next();
        choose(reports, R.id.spinner_report_type, "IES Report");
        tap(reports, "Show entries");
        assertEquals(4, rowCount(reports, R.id.lv_option));
        assertEquals("All |", Host.texts(row(reports, R.id.lv_option, 0)));

        // Unticking Bonus leaves Salary and Food for the report.
        click(rowStarting(reports, R.id.lv_option, "Bonus").findViewById(R.id.iv_check));
        tap(reports, "View Report");
        Activity report = Host.next();
        assertTrue(screen(report).contains("IES Report Data"));
        String rows = rowTexts(report, R.id.lv_report);
        assertTrue(rows, rows.contains("Salary") && rows.contains("Food") && !rows.contains("Bonus"));
        assertEquals(2, rowCount(report, R.id.lv_report));
        String pie = shadowOf((WebView) view(report, R.id.peichart)).getLastLoadData().data;
        // Each share is taken of the ticked total of 1300: 1000/1300 gives 76.92 and 300/1300
        // gives 23.08. Food shows 300, not 340, so the entry from sixty days back is outside the
        // range.
        assertTrue(pie, pie.contains("[\"Salary\", 1000, 76.92]") && pie.contains("[\"Food\", 300, 23.08]"));
        assertTrue(shadowOf((WebView) view(report, R.id.barchart)).getLastLoadData().data.contains("[\"Food\", 300]"));
    }

    @Test
    public void rowZeroClearsAndTicksAllAndTheTypeAndRangeChooseTheEntries() throws Exception {
        DashboardActivity dashboard = withEntries();
        tap(dashboard, "Report");
        Activity reports = Host.next();
        choose(reports, R.id.spinner_report_type, "Income");
        // With type Income and a start of yesterday, only Bonus 200 qualifies, because Salary two
        // days back falls before the range.
        pickDate(reports, R.id.tv_datefrom, day(-1));
        tap(reports, "Show entries");
        assertEquals(2, rowCount(reports, R.id.lv_option));
        assertTrue(Host.texts(row(reports, R.id.lv_option, 1)).startsWith("Bonus"));

        // Row 0's tick clears every row, so the report that follows has no data to show.
        click(row(reports, R.id.lv_option, 0).findViewById(R.id.iv_check));
        assertFalse(row(reports, R.id.lv_option, 1).findViewById(R.id.iv_check).isShown());
        tap(reports, "View Report");
        assertTrue(view(Host.next(), R.id.layout_nodata).isShown());

        // Back: the list is loaded again with every row ticked; row 0 clears them all, one is ticked, then row 0 ticks them all
        assertEquals(reports, Host.back());
        assertTrue(row(reports, R.id.lv_option, 1).findViewById(R.id.iv_check).isShown());
        click(row(reports, R.id.lv_option, 0).findViewById(R.id.iv_check));
        click(row(reports, R.id.lv_option, 1).findViewById(R.id.iv_uncheck));
        click(row(reports, R.id.lv_option, 0).findViewById(R.id.iv_uncheck));
        assertTrue(row(reports, R.id.lv_option, 1).findViewById(R.id.iv_check).isShown());
        tap(reports, "View Report");
        // Only Bonus lies in the range, so re-ticking all gives the single Bonus row.
        assertEquals(day(-1) + " | 200 | Income | Bonus | / ", rowTexts(Host.next(), R.id.lv_report));
        Host.back();
        // Going back a second time leaves row 1 ticked, and the same report follows.
        assertTrue(row(reports, R.id.lv_option, 1).findViewById(R.id.iv_check).isShown());
        tap(reports, "View Report");
        assertEquals(day(-1) + " | 200 | Income | Bonus | / ", rowTexts(Host.next(), R.id.lv_report));

        Host.back();
        // A start of tomorrow leaves no entries, so the list has no rows at all, not even All.
        pickDate(reports, R.id.tv_datefrom, day(1));
        tap(reports, "Show entries");
        assertEquals(0, rowCount(reports, R.id.lv_option));
    }
}

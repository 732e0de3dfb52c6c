/*
 * Keeps login flags, user identity fields, the chosen currency symbol, a date range and period,
 * and four GIF flags in the app's default SharedPreferences. Callers usually go through
 * getInstance, which builds one shared object on its first call. Each setter puts one key and
 * commits it before returning, and the matching getter reads that key back. A key that was never
 * stored reads as an empty string or false. All writes pass through one static editor, which the
 * most recent constructor call installs.
 */
package com.miralio.trackiesNew.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TrakiesPreference {
    /**
     * Used only for reads; default shared preferences resolve to the same file for any context of
     * the app.
     */
    private SharedPreferences prefs;
    /**
     * Static, so every instance writes through the editor made by whichever instance was
     * constructed last. Those writes still reach the same default preferences file.
     */
    public static SharedPreferences.Editor prefs_edit;
    @SuppressLint("StaticFieldLeak")
    private static TrakiesPreference instance;

    public TrakiesPreference(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs_edit = prefs.edit();
    }

    /**
     * Builds the object only while none exists; the context passed on any later call is ignored.
     */
    public static TrakiesPreference getInstance(Context context) {
        if (instance == null) {
            instance = new TrakiesPreference(context);
        }
        return instance;
    }

    public void setSplashLogin(boolean SplashLogin) {

        prefs_edit.putBoolean("SplashLogin", SplashLogin);
        // commit writes synchronously on the calling thread, so getSplashLogin sees the new value
        // at once. The success flag it returns is discarded.
        prefs_edit.commit();
    }

    public boolean getSplashLogin() {
        return prefs.getBoolean("SplashLogin", false);
    }

    public void setRegisterLogin(boolean RegisterLogin) {

        prefs_edit.putBoolean("RegisterLogin", RegisterLogin);
        prefs_edit.commit();
    }

    public boolean getRegisterLogin() {
        return prefs.getBoolean("RegisterLogin", false);
    }

    public void setUserId(String UserId) {

        prefs_edit.putString("UserId", UserId);
        prefs_edit.commit();
    }

    public String getUserId() {
        // A missing key yields an empty string, the same result as a stored empty id.
        return prefs.getString("UserId", "");
    }

    public void setCurrencySymbol(String CurrencySymbol) {

        prefs_edit.putString("CurrencySymbol", CurrencySymbol);
        prefs_edit.commit();
    }

    public String getCurrencySymbol() {
        return prefs.getString("CurrencySymbol", "");
    }

    public void setUserName(String UserName) {

        prefs_edit.putString("UserName", UserName);
        prefs_edit.commit();
    }

    public String getUserName() {
        return prefs.getString("UserName", "");
    }

    /**
     * The dates and calendar period are stored verbatim, with no parsing or format check.
     */
    public void setStartDate(String StartDate) {

        prefs_edit.putString("StartDate", StartDate);
        prefs_edit.commit();
    }

    public String getStartDate() {
        return prefs.getString("StartDate", "");
    }

    public void setEndDate(String EndDate) {

        prefs_edit.putString("EndDate", EndDate);
        prefs_edit.commit();
    }

    public String getEndDate() {
        return prefs.getString("EndDate", "");
    }

    public void setCalenderPeriod(String CalenderPeriod) {

        prefs_edit.putString("CalenderPeriod", CalenderPeriod);
        prefs_edit.commit();
    }

    public String getCalenderPeriod() {
        return prefs.getString("CalenderPeriod", "");
    }

    public void setUserEmail(String UserEmail) {

        prefs_edit.putString("UserEmail", UserEmail);
        prefs_edit.commit();
    }

    public String getUserEmail() {
        return prefs.getString("UserEmail", "");
    }

    public void setUniqeid(String Uniqeid) {

        prefs_edit.putString("Uniqeid", Uniqeid);
        prefs_edit.commit();
    }

    public String getUniqeid() {
        return prefs.getString("Uniqeid", "");
    }

    public void setCheckRecurring(String CheckRecurring) {

        prefs_edit.putString("CheckRecurring", CheckRecurring);
        prefs_edit.commit();
    }

    public String getCheckRecurring() {
        return prefs.getString("CheckRecurring", "");
    }

    /**
     * Like the other GIF flags, this reads false until something stores true under its own key.
     */
    public void setIncomeGIF(boolean IncomeGIF) {

        prefs_edit.putBoolean("IncomeGIF", IncomeGIF);
        prefs_edit.commit();
    }

    public boolean getIncomeGIF() {
        return prefs.getBoolean("IncomeGIF", false);
    }

    public void setExpenseGIF(boolean ExpenseGIF) {

        prefs_edit.putBoolean("ExpenseGIF", ExpenseGIF);
        prefs_edit.commit();
    }

    public boolean getExpenseGIF() {
        return prefs.getBoolean("ExpenseGIF", false);
    }

    public void setRecurringGIF(boolean RecurringGIF) {

        prefs_edit.putBoolean("RecurringGIF", RecurringGIF);
        prefs_edit.commit();
    }

    public boolean getRecurringGIF() {
        return prefs.getBoolean("RecurringGIF", false);
    }

    public void setCategoryGIF(boolean CategoryGIF) {

        prefs_edit.putBoolean("CategoryGIF", CategoryGIF);
        prefs_edit.commit();
    }

    public boolean getCategoryGIF() {
        return prefs.getBoolean("CategoryGIF", false);
    }


}

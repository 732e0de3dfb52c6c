package com.miralio.trackiesNew.util;

public class FinalClass {
    /*Api*/
    public static String BASEURL = "https://api.budget-app.example/";
    /**
     * Each endpoint is built from BASEURL once, when the class loads, so reassigning BASEURL later
     * leaves these URLs unchanged.
     */
    public static String GETCOUNTRY = BASEURL + "country.php";
    public static String GETREGISTER = BASEURL + "register.php";
    public static String GETUSERLOGIN = BASEURL + "user_login.php";
    public static String GETFORGETPASS = BASEURL + "forgot_id.php";
    public static String ADDINCOME = BASEURL + "add_user_income.php";
    public static String UPDATEINCOME = BASEURL + "user_income_edit.php";
    public static String DELETEINCOME = BASEURL + "user_income_delete.php";
    public static String GETRECURRING = BASEURL + "get_ies_list.php";
    public static String DELETERECURRRING = BASEURL + "user_income_delete.php";
}

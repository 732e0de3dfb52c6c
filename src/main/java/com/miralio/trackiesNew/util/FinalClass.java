package com.miralio.trackiesNew.util;

public class FinalClass {
    /*Api*/
    /**
     * The server address; the system property api.baseurl, when set, points it elsewhere (such as
     * a server on this machine). Each endpoint is built from BASEURL once, when the class loads, so
     * the property must be set before that, and reassigning BASEURL later leaves these URLs unchanged.
     */
    public static String BASEURL = System.getProperty("api.baseurl", "https://api.budget-app.example/");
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

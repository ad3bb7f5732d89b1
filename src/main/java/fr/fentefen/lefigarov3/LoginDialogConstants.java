/*
 * Integer codes for the reasons a login dialog can be opened, plus the key under which a label
 * parameter is passed.
 */
package fr.fentefen.lefigarov3;

public class LoginDialogConstants {

    public static final int LOGIN_FROM_CLOSE_ADS = 1;
    public static final int LOGIN_FROM_COMMENTS = 2;
    public static final int LOGIN_PREMIUM_ARTICLE = 3;
    public static final int LOGIN_FROM_REPORT_ISSUE = 4;

    public static final String PARAM_LABEL = "label";
}

package com.galridex.reader.utility;

/**
 * The shared static helpers under the name most screens use; every member stands in AppUtility.
 */
public class AppUtils extends AppUtility {

    /** An amount rounded to two decimals, e.g. 699.004 gives 699.0. */
    public static double applyPrecision(double amount) {
        return roundTwoDecimals(amount);
    }

    public static double roundTwoDecimals(double value) {
        return Math.round(value * 100) / 100.0;
    }

    public static void showAlert(android.content.Context context, String title, String message) {
        showAlertDialog(context, title, message);
    }

    /** The server refused the order as a conflict (the order exists already): the checkout closes. */
    public static void onCheckoutConflict(android.app.Activity activity) {
        activity.finish();
    }
}

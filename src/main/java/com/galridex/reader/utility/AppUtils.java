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

    /** The percent off the MRP that a price gives, as the store cards show it: "0" when none or not a number. */
    public static String getDiscount(String mrp, String price) {
        try {
            double m = Double.parseDouble(mrp), p = Double.parseDouble(price);
            return String.valueOf(m > p && m > 0 ? Math.round((m - p) * 100 / m) : 0);
        } catch (NumberFormatException | NullPointerException e) {
            return "0";
        }
    }

    /** A date as the checkout's notices show it, e.g. 05 Jan 2027. */
    public static String formatShortDate(long millis) {
        return formatDate(millis, "dd MMM yyyy");
    }

    /** The server refused the order as a conflict (the order exists already): the checkout closes. */
    public static void onCheckoutConflict(android.app.Activity activity) {
        activity.finish();
    }
}

// Stands in for the progress-button library's showProgress/hideProgress where the code calls them
// through ui.ViewStateUtils: hands on to the stand-in in ha.c_2.
package ui;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ViewStateUtils {

    private ViewStateUtils() {
    }

    public static void showProgress(TextView button, Function1<? super ha.e_2, Unit> params) {
        ha.c_2.k(button, params);
    }

    public static void hideProgress(TextView button, String newText) {
        ha.c_2.e(button, newText);
    }
}

// Stands in for the progress-button library's attachTextChangeAnimator where SwitchOrgActivity
// calls it through ui.ButtonStyleUtils: hands on to the stand-in in ha.b_2.
package ui;

import android.widget.TextView;

public final class ButtonStyleUtils {

    private ButtonStyleUtils() {
    }

    public static void applyStyle(TextView button) {
        ha.b_2.g(button);
    }
}

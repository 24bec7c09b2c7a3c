// Stands in for the progress-button library's bindProgressButton where SwitchOrgActivity calls it
// through ui.KeyboardUtils: hands on to the stand-in in ha.h_2.
package ui;

import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void bindKeyboardToButton(LifecycleOwner owner, TextView button) {
        ha.h_2.d(owner, button);
    }
}

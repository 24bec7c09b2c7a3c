// Stands in for the progress-button library's bindProgressButton (ha.h_2, not served): ties a
// button's progress state to a lifecycle, clearing it when the owner is destroyed.
package ha;

import android.widget.TextView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class h_2 {

    private h_2() {
    }

    /** bindProgressButton */
    public static void d(LifecycleOwner owner, TextView button) {
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner source) {
                c_2.clear(button);
            }
        });
    }
}

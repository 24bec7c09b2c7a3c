// Stands in for the progress-button library's attachTextChangeAnimator (ha.b_2, not served): the
// button's text fades out and in when the progress state changes its text.
package ha;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class b_2 {

    private b_2() {
    }

    /** attachTextChangeAnimator with the default timings */
    public static void g(TextView button) {
        c_2.animators.put(button, new j_2());
    }

    /** attachTextChangeAnimator(params) */
    public static void i(TextView button, Function1<? super j_2, Unit> configure) {
        j_2 params = new j_2();
        configure.invoke(params);
        c_2.animators.put(button, params);
    }
}

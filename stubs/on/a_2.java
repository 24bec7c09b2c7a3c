// Stands in for RxJavaPlugins under its shortened name (on.a_2); l() is onError() and hands on to it.
package on;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class a_2 {

    private a_2() {
    }

    /** onError */
    public static void l(Throwable error) {
        RxJavaPlugins.onError(error);
    }
}

// Stands in for RxJava's ExceptionHelper under its shortened name (app.rx.d_2): the field a is
// TERMINATED, a() is addThrowable() and e() is terminate(); each hands on to it.
package app.rx;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.internal.util.ExceptionHelper;

public final class d_2 {

    /** TERMINATED */
    public static final Throwable a = ExceptionHelper.TERMINATED;

    private d_2() {
    }

    /** addThrowable */
    public static boolean a(AtomicReference<Throwable> field, Throwable error) {
        return ExceptionHelper.addThrowable(field, error);
    }

    /** terminate */
    public static Throwable e(AtomicReference<Throwable> field) {
        return ExceptionHelper.terminate(field);
    }
}

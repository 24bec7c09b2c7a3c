// Stands in for the progress-button library's showProgress/hideProgress (ha.c_2, not served): a
// spinning progress drawable takes the button's place while work runs, and the given text comes
// back after it.
package ha;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import java.util.Map;
import java.util.WeakHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class c_2 {

    static final Map<TextView, j_2> animators = new WeakHashMap<>();
    private static final Map<TextView, CircularProgressDrawable> progress = new WeakHashMap<>();

    private c_2() {
    }

    /** showProgress(params) */
    public static void k(TextView button, Function1<? super e_2, Unit> configure) {
        e_2 params = new e_2();
        configure.invoke(params);
        CircularProgressDrawable drawable = new CircularProgressDrawable(button.getContext());
        drawable.setColorSchemeColors(params.progressColor);
        drawable.setStrokeWidth(params.progressStrokeWidth > 0
                ? params.progressStrokeWidth * button.getResources().getDisplayMetrics().density
                : button.getTextSize() / 8f);
        int size = Math.round(button.getTextSize() * 1.4f);
        drawable.setBounds(0, 0, size, size);
        progress.put(button, drawable);
        if (params.gravity == e_2.GRAVITY_CENTER) {
            setText(button, "");
            button.setCompoundDrawables(drawable, null, null, null);
        } else if (params.gravity == e_2.GRAVITY_TEXT_START) {
            button.setCompoundDrawables(drawable, null, null, null);
        } else {
            button.setCompoundDrawables(null, null, drawable, null);
        }
        drawable.start();
    }

    /** hideProgress(newText) */
    public static void e(TextView button, String newText) {
        clear(button);
        setText(button, newText);
    }

    static void clear(TextView button) {
        CircularProgressDrawable drawable = progress.remove(button);
        if (drawable != null) {
            drawable.stop();
            Drawable none = null;
            button.setCompoundDrawables(none, null, null, null);
        }
    }

    private static void setText(TextView button, CharSequence text) {
        j_2 animator = animators.get(button);
        if (animator == null) {
            button.setText(text);
            return;
        }
        button.animate().cancel();
        button.animate().alpha(0f).setDuration(animator.fadeOutMills).withEndAction(() -> {
            button.setText(text);
            button.animate().alpha(1f).setDuration(animator.fadeInMills).start();
        }).start();
    }

    static boolean isShowing(View button) {
        return progress.containsKey(button);
    }
}

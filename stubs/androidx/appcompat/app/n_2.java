// Stands in for AppCompatDialog under its shortened name (androidx.appcompat.app.n_2): the real
// class.
package androidx.appcompat.app;

import android.content.Context;

public class n_2 extends AppCompatDialog {

    public n_2(Context context) {
        super(context);
    }

    public n_2(Context context, int theme) {
        super(context, theme);
    }
}

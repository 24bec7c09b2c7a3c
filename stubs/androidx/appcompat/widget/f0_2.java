// Stands in for PopupMenu under its shortened name (androidx.appcompat.widget.f0_2), with the
// members the code calls by their shortened names; hands on to the real PopupMenu.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

public class f0_2 extends PopupMenu {

    public f0_2(Context context, View anchor) {
        super(context, anchor);
    }

    /** getMenu */
    public Menu a() {
        return getMenu();
    }

    /** getMenuInflater */
    public MenuInflater b() {
        return getMenuInflater();
    }

    /** setOnMenuItemClickListener */
    public void d(OnMenuItemClickListener listener) {
        setOnMenuItemClickListener(listener);
    }

    /** show */
    public void e() {
        show();
    }
}

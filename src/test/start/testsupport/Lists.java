package testsupport;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** What a list shows, read as a user reads it. */
public final class Lists {

    private Lists() {}

    /** The texts of the view with this id in each row of the list, top to bottom (laid out on a phone-sized screen). */
    public static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        if (list == null || list.getAdapter() == null) return out;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }
}

// Stands in for the expandable-RecyclerView library's ChildViewHolder (q6.a_2; the served library
// is built on the old support RecyclerView, not AndroidX's).
package q6;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class a_2 extends RecyclerView.ViewHolder {

    public a_2(View itemView) {
        super(itemView);
    }
}

/*
 * Lists VerticalFilter options as tinted checkboxes and writes each toggle straight back onto the
 * filter object, so the caller reads the selections from the same list it passed in. The list is a
 * public field with no setter or notify call of its own, and the constructor does not keep the
 * context argument. Each bind resets the checkbox from the filter's selected flag before it
 * attaches a listener for that filter.
 */
package app.reader.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.galridex.reader.models.VerticalFilter;

import java.util.ArrayList;

import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;

public class LibraryFilterAdapter extends RecyclerView.Adapter {

    /**
     * This list is public and shared with the caller, and the checkbox listeners change its
     * filters in place.
     */
    public ArrayList items;

    public LibraryFilterAdapter(Context context, ArrayList items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int id) {
        return (long) id;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vH, int position) {
        FilterViewHolder holder = (FilterViewHolder) vH;
        VerticalFilter filter = (VerticalFilter) items.get(position);
        holder.bind(filter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(LayoutRes.item_library_filter, parent, false);
        return new FilterViewHolder(view);
    }

    private class FilterViewHolder extends RecyclerView.ViewHolder {

        MaterialCheckBox checkBox;

        public FilterViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(IdRes.checkbox);
        }

        /**
         * This copies the new checked state onto the filter, and it is the only place the adapter
         * changes a filter.
         */
        private static void setFilterChecked(VerticalFilter filter, CompoundButton buttonView, boolean isChecked) {
            filter.setSelected(isChecked);
        }

        public void bind(VerticalFilter filter) {

            // The negative attribute id matches the unchecked state, and the positive one matches
            // checked. Colours pair with states by index, so unchecked takes colorNeutral95 and
            // checked takes colorPrimary.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked}
            };
            int[] colors = new int[]{
                    ContextCompat.getColor(itemView.getContext(), ColorRes.colorNeutral95),
                    ContextCompat.getColor(itemView.getContext(), ColorRes.colorPrimary)
            };
            ColorStateList myList = new ColorStateList(states, colors);

// apply it to the checkbox
            checkBox.setSupportButtonTintList(myList);
            // The checked state is set before the new listener is attached. Any listener left on a
            // recycled holder is removed first, so that call reaches no filter.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(filter.isSelected());
            checkBox.setText(filter.getId().getGalridexResourceGalridexFilter1());
            // The lambda captures the filter bound now, and the next bind on this holder replaces
            // the listener with one for its new filter.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> setFilterChecked(filter, buttonView, isChecked));
        }
    }

}

/*
 * Shows a list of text labels, one row per element, in a single text view taken from the checklist
 * item layout. Each element is cast to CharSequence when bound, so the list must hold only strings
 * or other CharSequences. The list is public and read by reference, so whoever owns it sees the
 * same data the adapter draws.
 */
package app.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;

public class ChecklistAdapter extends RecyclerView.Adapter {

    /**
     * The list's size sets the row count. After changing it from outside, the adapter must be
     * notified or the rows and the count fall out of step.
     */
    public ArrayList items;
    private Context context;


    public ChecklistAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChecklistViewHolder viewHolder = ((ChecklistViewHolder)holder);
        // Throws ClassCastException if an element is not a CharSequence.
        viewHolder.label.setText((CharSequence) items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(LayoutRes.item_membership_checklist, parent, false);
        return new ChecklistViewHolder(view);

    }

    private class ChecklistViewHolder extends RecyclerView.ViewHolder{
        private AppCompatTextView label;

        public ChecklistViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(IdRes.txt_checklist);
        }
    }
}

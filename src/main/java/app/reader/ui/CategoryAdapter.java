/*
 * Lists store categories in a RecyclerView, one row each. Every row shows the category title
 * followed by its count in parentheses. A tap on a row passes that StoreCategoryEntity to
 * OnCategoryClickListener.
 */
package app.reader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.StoreCategoryEntity;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Untyped list, and every element must be a StoreCategoryEntity for the cast in
     * onBindViewHolder to succeed.
     */
    private ArrayList categories;
    private final OnCategoryClickListener listener;
    private ApplicationLevel applicationLevel;


    public CategoryAdapter(ArrayList categories, OnCategoryClickListener listener) {
        this.categories = categories;
        this.listener = listener;
        this.applicationLevel = ApplicationLevel.getInstance();
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //-- wrapper
        final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        //-- extract category from list
        final StoreCategoryEntity entity = (StoreCategoryEntity) categories.get(position);
        //-- populate category views
        viewHolder.bind(entity, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.category_item_list_row, parent, false);
        // There is only one row layout, so every holder is a CategoryViewHolder.
        return new CategoryViewHolder(itemView);
    }


    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView titleLabel;

        CategoryViewHolder(View itemRoot) {
            super(itemRoot);
            titleLabel = itemRoot.findViewById(IdRes.txt_title);
        }

        /**
         * The label combines title and count. For example, a title "Science" with a count of 4
         * shows as "Science (4)". The click listener is replaced on each bind, so a recycled row
         * reports its current category.
         */
        void bind(final StoreCategoryEntity entity, final OnCategoryClickListener listener) {

            //-- set the text
            titleLabel.setText(entity.getTitle() + " (" + entity.getCount() + ")");

            //-- handle item clicks
            this.itemView.setOnClickListener(view -> onItemClicked(listener, entity, view));
        }

        /**
         * The tapped view is ignored, and only the bound entity is passed on.
         */
        private static void onItemClicked(OnCategoryClickListener listener, StoreCategoryEntity entity, View view) {
            listener.onCategoryClick(entity);
        }

    }

    public interface OnCategoryClickListener {
        void onCategoryClick(StoreCategoryEntity entity);
    }

}

/*
 * Lists search suggestions or recent searches as single text rows. Each row shows a SearchItem's
 * title with a leading icon chosen by isRecent. A row tap is routed by the concrete type of the
 * Context: SearchActivity receives onSuggestionSelected, LibrarySearchActivity receives
 * onRecentSearchClicked, and any other context ignores the tap. The list and flag are kept exactly
 * as the caller passed them.
 */
package app.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.LibrarySearchActivity;
import com.galridex.reader.activity.SearchActivity;

import java.util.ArrayList;

import models.SearchItem;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;

public class SearchSuggestionAdapter extends RecyclerView.Adapter {

    private ArrayList items;
    private Context context;
    /**
     * This boxed flag is unboxed in onBindViewHolder, so it must not be null.
     */
    private Boolean isRecent;

    public SearchSuggestionAdapter(Context context,ArrayList items,Boolean isRecent){
        this.items = items;
        this.context = context;
        this.isRecent = isRecent;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_search_suggestion, parent, false);
        return new SuggestionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;

        SearchItem item = (SearchItem) items.get(position);
        suggestionViewHolder.suggestionText.setText(item.title);

        // Only a left icon is set. The zeros leave the top, right and bottom drawables empty,
        // replacing any that were there before.
        if(isRecent) suggestionViewHolder.suggestionText.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.ic_recent_search,0,0,0);
        else suggestionViewHolder.suggestionText.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.ic_search_small,0,0,0);

        // The lambda captures this position's item, so a recycled holder reports the suggestion it
        // currently shows.
        suggestionViewHolder.itemView.setOnClickListener(v -> onSuggestionClicked(item, v));
    }


    private void onSuggestionClicked(SearchItem suggestion, View view){
        // SearchActivity is checked first. The context must be the activity itself, since any
        // other Context type matches neither branch.
        if(context instanceof SearchActivity){
            ((SearchActivity)context).onSuggestionSelected(suggestion);
        }
        else if(context instanceof  LibrarySearchActivity){
            ((LibrarySearchActivity)context).onRecentSearchClicked(suggestion);
        }

    }

    private class SuggestionViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView suggestionText;


        public SuggestionViewHolder(@NonNull View itemView) {
            super(itemView);
            suggestionText = itemView.findViewById(IdRes.txt_suggestion);
        }

    }
}

/*
 * Shows trending hashtags, one row each, as "#label (count)". Tapping a row opens
 * TrendingFeedsActivity for that trend, with the label passed as FEED_ID. setItems swaps the whole
 * list and redraws every row; item ids are the positions.
 */
package app.reader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.TrendingFeedsActivity;
import com.galridex.reader.entities.TrendsFeedItem;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;

public class TrendingFeedAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of TrendsFeedItem objects, cast on each bind.
     */
    private ArrayList items;
    private Context context;

    public TrendingFeedAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The trend label doubles as the feed id extra. The view argument is not used.
     */
    private void openFeed(TrendsFeedItem item, View view) {
        Intent intent = new Intent(context, TrendingFeedsActivity.class);
        intent.putExtra("FEED_ID", item.getTrendLabel());
        context.startActivity(intent);
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow slots and not trends.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TrendViewHolder viewHolder = (TrendViewHolder) holder;
        TrendsFeedItem item = (TrendsFeedItem) items.get(position);

        // A label "books" with count 12 shows as "#books (12)".
        viewHolder.hashTagText.setText("#" + item.getTrendLabel() + " (" + item.getTrendCount() + ")");
        // Set on every bind so a recycled row opens the trend it shows now.
        viewHolder.itemView.setOnClickListener(view -> openFeed(item, view));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.trending_feed_item, parent, false);
        return new TrendViewHolder(view);
    }

    private class TrendViewHolder extends RecyclerView.ViewHolder {
        private TextView hashTagText;

        public TrendViewHolder(View itemView) {
            super(itemView);
            hashTagText = itemView.findViewById(IdRes.hash_tag);
        }
    }
}

/*
 * Shows a shipment tracking table. The first row is a fixed header, and each later row is one
 * TrackItem with a "track" link. getItemCount adds one row for the header, and bind shifts the
 * position down by one to index the list. Tapping the link builds a tracking URL from the item's
 * tracking id. The URL opens in a Custom Tab when AppUtility returns an intent, and in
 * WebviewActivity otherwise.
 */
package app.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.WebviewActivity;
import com.galridex.reader.entities.TrackItem;
import com.galridex.reader.utility.AppUtility;

import java.util.ArrayList;

import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class TrackingAdapter extends RecyclerView.Adapter {

    ArrayList items;
    Activity activity;
    ApplicationLevel appLevel;

    public TrackingAdapter(Activity activity,ArrayList items){
        this.items = items;
        this.activity = activity;
        this.appLevel = ApplicationLevel.getInstance();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_track_items, parent, false);
        return new TrackingViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // For example, 3 items give 4 rows: row 0 is the header and rows 1 to 3 show items 0 to 2.
        // An empty list still shows the header.
        return items.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TrackingViewHolder) holder).bind(position);
    }

    public class TrackingViewHolder extends RecyclerView.ViewHolder {

        TextView itemNameView;
        TextView trackView;

        TrackingViewHolder(@NonNull View itemView) {
            super(itemView);
            itemNameView = itemView.findViewById(IdRes.txt_item_name);
            trackView = itemView.findViewById(IdRes.txt_track);
        }

        public void bind(int position) {

            // The header row sets no click listener, and it clears one that a recycled
            // holder already has.
            if (position == 0) {

                // The header uses fixed labels and black text, which resets the track color that a
                // recycled item row left behind.
                itemNameView.setText("Item Name");
                trackView.setText("Status");
                trackView.setTextColor(activity.getResources().getColor(ColorRes.black));
                trackView.setOnClickListener(null);

            } else {

                // The offset of one accounts for the header at position 0.
                final TrackItem item = (TrackItem) items.get(position - 1);

                trackView.setTextColor(activity.getResources().getColor(ColorRes.track_color));
                itemNameView.setText(item.getItemName());

                trackView.setText(appLevel.getString(StringRes.track,"track"));

                // The lambda captures this row's item, so a recycled holder opens the link for the
                // item it currently shows.
                trackView.setOnClickListener(v -> openTrackingLink(item, v));
            }
        }

        private void openTrackingLink(TrackItem item,View view){

            CustomTabsIntent customTabIntent = AppUtility.getBrowserCustomTabIntent(activity);

            // When AppUtility returns null, the same URL opens in the in-app WebviewActivity with
            // an empty title.
            if (customTabIntent!= null){
                customTabIntent.launchUrl(
                        activity,
                        Uri.parse("https://www.pickrr.com/tracking/#/?tracking_id=" + item.getPickrrTrackingId())
                );

            }else {
                Intent i = new Intent(activity, WebviewActivity.class);
                i.putExtra("TITLE", "");
                i.putExtra("URL", "https://www.pickrr.com/tracking/#/?tracking_id=" + item.getPickrrTrackingId());
                activity.startActivity(i);
            }

        }
    }
}

/*
 * Lists past purchases as cards showing items, order and transaction ids, amount, date and a cover
 * image, and pages in more purchases as the user scrolls. Binding the last row asks the listener
 * to load more, guarded by the static loadingMore flag. The track button either passes one
 * tracking id to the listener or, when a purchase has several tracked items, shows a dialog
 * listing them. Tapping the card opens the transaction screen with the whole purchase as an extra.
 */
package app.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.card.MaterialCardView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.PurchaseTransactionActivity;
import com.galridex.reader.entities.PurchaseHistoryEntity;
import com.galridex.reader.fragments.TrackItemsDialog;

import java.util.ArrayList;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class PurchaseHistoryAdapter extends RecyclerView.Adapter {

    private final PurchaseHistoryListener listener;
    ArrayList purchases;
    private final ApplicationLevel applicationLevel;
    /**
     * Static, so every instance shares it. It is set to true here when a page request starts and
     * is never cleared in this class.
     */
    public static boolean loadingMore = false;
    private final AppCompatActivity activity;
    /**
     * Glide request manager tied to the activity's lifecycle, reused for each cover load.
     */
    private final RequestManager requestManager;

    public PurchaseHistoryAdapter(AppCompatActivity activity, ArrayList purchases, PurchaseHistoryListener listener) {
        this.listener = listener;
        this.purchases = purchases;
        applicationLevel = ApplicationLevel.getInstance();
        this.activity = activity;
        requestManager = Glide.with(activity);
    }



    /**
     * Requests the next page only when the list holds at least 12 items beyond the listener's
     * loaded count. With getLoadedCount() of 24, a list of 35 returns early and a list of 36 calls
     * requestLoad(true).
     */
    private void loadMore() {
        if (purchases.size() < listener.getLoadedCount() + 12) {
            return;
        }

        loadingMore = true;
        listener.requestLoad(true);

    }

    /**
     * True only for the final index; with 10 purchases that is index 9.
     */
    private boolean isLastItem(int index) {
        return purchases.size() - 1 == index;
    }

    @Override
    public int getItemCount() {
        return purchases.size();
    }

    /**
     * Uses the position as the item id, so the id follows the row position rather than the
     * purchase.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PurchaseHistoryViewHolder) holder).bind((PurchaseHistoryEntity) purchases.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.purchase_history_card, parent, false);
        return new PurchaseHistoryViewHolder(view);
    }

    public interface PurchaseHistoryListener {
        int getLoadedCount();

        void onTrackingClick(String trackingNumber);

        void requestLoad(boolean forceReload);
    }

    public class PurchaseHistoryViewHolder extends RecyclerView.ViewHolder {

        MaterialCardView card;
        AppCompatTextView itemsView, orderIdView, transactionIdView, amountView, dateView;
        AppCompatImageView cover;
        Button trackButton;

        PurchaseHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            card = itemView.findViewById(IdRes.card_view);
            itemsView = itemView.findViewById(IdRes.items_view);
            orderIdView = itemView.findViewById(IdRes.order_id_view);
            transactionIdView = itemView.findViewById(IdRes.transaction_id_view);
            dateView = itemView.findViewById(IdRes.date_view);
            amountView = itemView.findViewById(IdRes.amount_view);
            cover = itemView.findViewById(IdRes.cover);
            trackButton = itemView.findViewById(IdRes.track_button);
        }

        /**
         * Chooses the tracking path. A track item list with exactly one entry sends that entry's
         * tracking id to the listener. Two or more entries open a TrackItemsDialog with the list
         * passed as a serializable argument. A null or empty list falls back to the purchase's own
         * tracking id. The View parameter is not read.
         */
        private void onTrackClick(PurchaseHistoryEntity item, View v) {
            if (item.getTrackItemList() != null && !item.getTrackItemList().isEmpty()) {
                if (item.getTrackItemList().size() == 1) {
                    listener.onTrackingClick(item.getTrackItemList().get(0).getPickrrTrackingId());
                } else {
                    TrackItemsDialog dialog = new TrackItemsDialog();
                    Bundle args = new Bundle();
                    args.putSerializable("TRACK_ITEMS_LIST", item.getTrackItemList());
                    dialog.setArguments(args);
                    dialog.show(activity.getSupportFragmentManager(), dialog.getTag());
                }
            } else {
                listener.onTrackingClick(item.getPickrrTrackingId());
            }
        }

        public void bind(PurchaseHistoryEntity purchase, int position) {

            // Binding the last row is what triggers paging. While loadingMore is true, repeated
            // binds of that row make no new request.
            if (isLastItem(position) && !loadingMore) loadMore();

            itemsView.setText(purchase.getItems());
            orderIdView.setText(applicationLevel.getFormattedLabel(StringRes.order_id, "order_id", purchase.getOrderId()));
            transactionIdView.setText(applicationLevel.getFormattedLabel(StringRes.transaction_id, "transaction_id", purchase.getTransactionId()));
            amountView.setText(purchase.getAmount());
            dateView.setText(purchase.getDate());
            // The button shows when the purchase has a non-empty tracking id of its own or a
            // non-empty track item list, the two cases onTrackClick handles.
            if ((purchase.getPickrrTrackingId() != null && !purchase.getPickrrTrackingId().isEmpty()) ||
                    (purchase.getTrackItemList() != null && !purchase.getTrackItemList().isEmpty()))
                trackButton.setVisibility(View.VISIBLE);
            else
                trackButton.setVisibility(View.GONE);
            // Shows the membership cover drawable when the load fails, and cross-fades the image
            // in on success.
            requestManager.load(purchase.getThumbnailUrl())
                    .error(DrawableRes.membership_cover)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(cover);

            // Listeners are set on every bind because holders are recycled and must act on the
            // purchase now shown.
            trackButton.setOnClickListener(v -> onTrackClick(purchase, v));
            // The card opens the order summary (invoice) of this purchase.
            card.setOnClickListener(v -> activity.startActivity(new Intent(activity, PurchaseTransactionActivity.class).putExtra("Items", purchase)));
        }

    }
}

/*
 * Shows one row per SubscriptionEntity and routes paging and row actions through
 * SubscriptionCallbacks. Binding the last row calls requestNextPage unless pageLoadRequested is
 * already set, and that flag then blocks repeat requests until something outside this class clears
 * it. Each row's action button label and action code come from the lowercased status text. The
 * list passed to the constructor is kept by reference, so clearItems empties the caller's list as
 * well.
 */
package app.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.SubscriptionEntity;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * Lists the user's subscriptions. An active subscription offers to cancel at the next billing
 * date (action "0"); one whose cancellation is pending offers to revoke it (action "2").
 */
public class SubscriptionAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ApplicationLevel appLevel;
    private final SubscriptionCallbacks listener;
    private final ArrayList subscriptions;
    /**
     * Static and shared across instances; set here when a page is asked for, cleared by the
     * activity when the page has loaded.
     */
    public static boolean pageLoadRequested = false;

    public SubscriptionAdapter(Context context, SubscriptionCallbacks listener, ArrayList subscriptions) {
        this.context = context;
        this.listener = listener;
        this.subscriptions = subscriptions;
        this.appLevel = ApplicationLevel.getInstance();
    }

    // Asks for the next page once the list holds a full page past the current offset
    private void requestNextPage() {
        // Example: with getPageSize() at 24 and 30 rows, 30 < 36, so nothing is requested. With 36
        // or more rows, the flag is set and load-more is enabled.
        if (subscriptions.size() < listener.getPageSize() + 12) {
            return;
        }
        // Set before load-more is enabled, so later binds of the last row skip requestNextPage. No
        // code in this class sets it back to false.
        pageLoadRequested = true;
        // The adapter fetches nothing itself; this call to the listener is its only request for
        // more rows.
        listener.setLoadMoreEnabled(true);
    }

    public void clearItems() {
        // Every position disappears at once, so a full data-set change is the notification that
        // fits here.
        subscriptions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.subscription_item, parent, false);
        return new SubscriptionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SubscriptionViewHolder) holder).bind(position);
    }

    public interface SubscriptionCallbacks {
        void onSubscriptionAction(SubscriptionEntity entity, String action);
        int getPageSize();
        void setLoadMoreEnabled(boolean enabled);
    }

    private class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText, planText, statusText, dateText, billingText, paidText;
        private final ImageView thumbnail;
        private final Button actionButton;

        SubscriptionViewHolder(View view) {
            super(view);
            titleText = view.findViewById(IdRes.subscription_title);
            planText = view.findViewById(IdRes.subscription_plan);
            statusText = view.findViewById(IdRes.subscription_status);
            dateText = view.findViewById(IdRes.subscription_date);
            billingText = view.findViewById(IdRes.subscription_next_billing);
            paidText = view.findViewById(IdRes.subscription_paid_count);
            thumbnail = view.findViewById(IdRes.subscription_thumbnail);
            actionButton = view.findViewById(IdRes.subscription_action);
        }

        void bind(int position) {
            // Only the final index can trigger paging, and an empty list binds no rows, so an
            // empty list never asks for a page from here.
            if (position == subscriptions.size() - 1 && !pageLoadRequested) {
                requestNextPage();
            }
            // The cast requires every element to be a SubscriptionEntity; any other type throws
            // ClassCastException while binding.
            SubscriptionEntity entity = (SubscriptionEntity) subscriptions.get(position);
            titleText.setText(entity.getTitle());
            planText.setText(entity.getPlan());
            statusText.setText(entity.getStatus());
            dateText.setText(entity.getDate());
            // The localized label and the value are joined with a single space. Through string
            // concatenation, a null date or count shows as the text "null".
            billingText.setText(appLevel.getLocalizedString(StringRes.next_billing_date, "next_billing_date") + " " + entity.getNextBillingDate());
            paidText.setText(appLevel.getLocalizedString(StringRes.payments_made, "payments_made") + " " + entity.getPaidCount());
            if (entity.getThumbnailUrl() != null) {
                Glide.with(context).load(entity.getThumbnailUrl()).into(thumbnail);
            } else {
                // Clearing the pending load and the drawable keeps a recycled row from showing, or
                // later receiving, the previous subscription's thumbnail.
                Glide.with(context).clear(thumbnail);
                thumbnail.setImageDrawable(null);
            }

            // A null status becomes empty and so falls to the hidden-button branch. Lowercasing
            // lets "Active" or "ACTIVE" match as well.
            String status = entity.getStatus() == null ? "" : entity.getStatus().toLowerCase();
            // The exact match is tested first. A status such as "cancelled" or "pending
            // cancellation" reaches the revoke branch only because it contains "cancel", while
            // "inactive" matches neither and hides the button.
            if (status.equals("active")) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(appLevel.getLocalizedString(StringRes.cancel_subscription, "cancel_subscription"));
                // The lambda captures this bind's entity, so a recycled row reports the
                // subscription it currently shows, not an earlier one.
                actionButton.setOnClickListener(v -> listener.onSubscriptionAction(entity, "0"));
            } else if (status.contains("cancel")) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(appLevel.getLocalizedString(StringRes.revoke_cancellation, "revoke_cancellation"));
                actionButton.setOnClickListener(v -> listener.onSubscriptionAction(entity, "2"));
            } else {
                actionButton.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Lists payment transactions, each row showing a profile picture, the user's name and phone, the
 * items, the order id, the date, the amount and one status label. The status label texts are
 * looked up once in the constructor and reused for every row. Binding the last row while the
 * static loadingMore flag is false runs requestMoreIfNearEnd. That method sets the flag and calls
 * setLoadingMore(true) only when the list holds at least the total count plus 12 items. The flag
 * is static and shared by all instances, and only outside code clears it.
 */
package app.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.TransactionEntity;

import java.util.ArrayList;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class TransactionAdapter extends RecyclerView.Adapter {

    /**
     * This inflater is built from the constructor's Context and reused for every row, instead of
     * the parent view's context.
     */
    private final LayoutInflater inflater;
    private final ArrayList items;
    private final PagingListener listener;
    private final RequestManager glide;

    /**
     * These labels are read once at construction, so a later change in what ApplicationLevel
     * returns shows up only in a new adapter.
     */
    private final String successText;
    private final String failedText;
    private final String initiatedText;

    public static boolean loadingMore = false;

    public interface PagingListener {
        int getTotalCount();
        void setLoadingMore(boolean loadingMore);
    }

    public TransactionAdapter(Context context, ArrayList items, PagingListener listener) {

        inflater = LayoutInflater.from(context);
        glide    = Glide.with(context);

        ApplicationLevel app = ApplicationLevel.getInstance();
        successText = app.getString(StringRes.success,"success");
        failedText = app.getString(StringRes.failed,"failed");
        initiatedText = app.getString(StringRes.initiated,"initiated");

        this.items    = items;
        this.listener = listener;
    }

    /**
     * Returns without signalling whenever the size is less than the total plus 12. For example,
     * with a total of 50, a list of 40 items gives 40 < 62, so nothing happens. Only 62 or more
     * items set the flag.
     */
    private void requestMoreIfNearEnd() {
        int chunkSize = 12;
        int available = listener.getTotalCount();

        if (items.size() < available + chunkSize) {
            return;
        }

        loadingMore = true;
        listener.setLoadingMore(true);
    }

    private boolean isLastPosition(int position){
            return items.size() - 1 == position;
    }

    /**
     * Rebinds every visible row. Call it after changing the shared items list.
     */
    public void refresh() {
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TransactionViewHolder) holder).bindTransaction((TransactionEntity) items.get(position), position, listener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.transaction_list_item, parent, false);
        return new TransactionViewHolder(view);
    }

    private class TransactionViewHolder extends RecyclerView.ViewHolder {

        private final TextView itemsView;
        private final TextView orderIdView;
        private final TextView dateView;
        private final TextView amountView;
        private final TextView nameView;

        private final TextView successView;
        private final TextView failedView;
        private final TextView initiatedView;

        private final ImageView picView;

        private TransactionViewHolder(@NonNull View itemView) {

            super(itemView);

            this.itemsView = itemView.findViewById(IdRes.transaction_items);
            this.orderIdView = itemView.findViewById(IdRes.order_id_label);
            this.dateView = itemView.findViewById(IdRes.date_view);
            this.amountView = itemView.findViewById(IdRes.amount_view);
            this.nameView = itemView.findViewById(IdRes.profile_name);

            this.successView = itemView.findViewById(IdRes.success_label);
            this.failedView = itemView.findViewById(IdRes.failed_label);
            this.initiatedView = itemView.findViewById(IdRes.initiated_label);

            this.picView = itemView.findViewById(IdRes.profile_pic);
        }

        public void bindTransaction(TransactionEntity transaction, int position, PagingListener listener) {

            if (isLastPosition(position) && !loadingMore) {
                requestMoreIfNearEnd();
            }

            // The picture is cropped to a circle, and the avatar drawable is shown when loading
            // fails.
            if (glide != null) {
                glide.load(transaction.getProfilePicUrl())
                        .apply(RequestOptions.circleCropTransform())
                        .error(DrawableRes.avatar)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(picView);
            }

            // For example, the name "A" with the phone "123" shows "A | 123".
            nameView.setText(transaction.getUserName() + " | " + transaction.getUserPhone());
            itemsView.setText(transaction.getItems());
            // No space is added before the parenthesis, so order 77 on channel "web" reads "Order
            // Id : 77(web)".
            orderIdView.setText("Order Id : " + transaction.getOrderId() + "(" + transaction.getChannel() + ")");
            dateView.setText(transaction.getDate());
            amountView.setText(transaction.getAmount());

            // All three labels are hidden first, so a recycled row shows exactly one status and
            // never the previous one.
            successView.setVisibility(View.GONE);
            failedView.setVisibility(View.GONE);
            initiatedView.setVisibility(View.GONE);

            // The match is exact and case-sensitive. "TXN_SUCCESS" shows success, "TXN_FAILURE"
            // shows failed, and any other value shows initiated.
            if (transaction.getStatus().equals("TXN_SUCCESS")) {
                successView.setText(successText);
                successView.setVisibility(View.VISIBLE);
            } else if (transaction.getStatus().equals("TXN_FAILURE")) {
                failedView.setText(failedText);
                failedView.setVisibility(View.VISIBLE);
            } else {
                initiatedView.setText(initiatedText);
                initiatedView.setVisibility(View.VISIBLE);
            }
        }
    }
}

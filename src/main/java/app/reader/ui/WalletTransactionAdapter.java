/*
 * Lists wallet transactions in one of two row styles, chosen once by showExpiry. The expiring
 * style shows only the title, an optional expiry date and the amount with its currency code. The
 * full style adds the date, closing balance, an add/remove icon and a signed, colored amount.
 * Binding the last row may ask the callback for another page through a static isLoadingMore flag
 * that all instances share.
 */
package app.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.WalletTransactionEntity;

import java.util.ArrayList;

import resources.ColorRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class WalletTransactionAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ApplicationLevel appLevel;
    private final String currencyCode;
    /**
     * Raw list of WalletTransactionEntity elements. It must be non-null, since getItemCount calls
     * size without a check.
     */
    private ArrayList transactions;
    private final WalletListCallback listener;
    /**
     * Separate from the course adapter's flag, but shared by every wallet adapter. This class only
     * sets it to true.
     */
    public static boolean isLoadingMore = false;
    /**
     * Final, so every row of one adapter uses the same layout and the same bind branch. Views
     * hidden in one branch therefore never need to be re-shown for another.
     */
    private final boolean showExpiry;

    public WalletTransactionAdapter(Context context, WalletListCallback listener, ArrayList transactions, boolean showExpiry, String currencyCode) {
        this.context = context;
        this.transactions = new ArrayList<>();
        this.listener = listener;
        this.transactions = transactions;
        this.showExpiry = showExpiry;
        this.currencyCode = currencyCode;
        this.appLevel = ApplicationLevel.getInstance();
    }

    // Asks the listener to load more once the list is long enough
    private void triggerLoadMore() {
        // Same threshold as the course list: with a page size of 20, at least 32 transactions must
        // be loaded before another page is requested.
        if (transactions.size() < listener.getPageSize() + 12) {
            return;
        }
        isLoadingMore = true;
        listener.setLoadingMore(isLoadingMore);
    }

    private boolean isLastItem(int position) {
        return transactions.size() - 1 == position;
    }

    @Override
    public int getItemCount() {
        return this.transactions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((WalletViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (showExpiry) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.expiring_wallet_transaction_item, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.wallet_transaction_item, parent, false);
        }

        return new WalletViewHolder(itemView);
    }

    /**
     * getPageSize feeds the load-more threshold, and setLoadingMore receives true when another
     * page should be fetched.
     */
    public interface WalletListCallback {
        int getPageSize();
        void setLoadingMore(boolean isLoadingMore);
    }

    private class WalletViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView titleText, dateText, closingBalanceText, amountText, expiryDateText;
        private final AppCompatImageView typeIcon;

        public WalletViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(IdRes.transaction_title);
            this.dateText = view.findViewById(IdRes.transaction_date);
            this.closingBalanceText = view.findViewById(IdRes.closing_balance);
            this.amountText = view.findViewById(IdRes.transaction_amount);
            this.expiryDateText = view.findViewById(IdRes.expiry_date);
            this.typeIcon = view.findViewById(IdRes.transaction_type_icon);

        }

        public void bind(int position) {
            // Checked before binding, and only when the last row is bound with no request pending.
            if (isLastItem(position) && !isLoadingMore) {
                triggerLoadMore();
            }

            WalletTransactionEntity transaction = (WalletTransactionEntity) transactions.get(position);
            titleText.setText(transaction.getTitle());
            dateText.setText(transaction.getDate());

            // getExpiryDate must be non-null; an empty string hides the expiry line.
            if (transaction.getExpiryDate().isEmpty()) {
                expiryDateText.setVisibility(View.GONE);
            } else {
                expiryDateText.setText(transaction.getExpiryDate());
                expiryDateText.setVisibility(View.VISIBLE);
            }

            // The expiring style hides the balance, date and icon and shows the amount, a space
            // and the currency code, with no sign prefix.
            if (showExpiry) {
                closingBalanceText.setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);
                typeIcon.setVisibility(View.GONE);
                amountText.setText(transaction.getAmount() + " " + currencyCode);
            } else {
                closingBalanceText.setText(appLevel.formatLabel(StringRes.closing_balance,"closing_balance", transaction.getClosingBalance()));

                // Only a strictly positive amount gets the add icon, a plus sign and the
                // colorCheckGreen color. An amount of 0 falls to the else branch and shows as "-0"
                // with the remove icon.
                if (transaction.getAmount() > 0) {
                    typeIcon.setImageDrawable(WalletTransactionAdapter.this.context.getResources().getDrawable(DrawableRes.ic_wallet_add));
                    amountText.setText("+" + transaction.getAmount());
                    amountText.setTextColor(WalletTransactionAdapter.this.context.getResources().getColor(ColorRes.colorCheckGreen));
                } else {
                    typeIcon.setImageDrawable(WalletTransactionAdapter.this.context.getResources().getDrawable(DrawableRes.ic_wallet_remove));
                    // A minus sign is prefixed to the absolute amount, so a negative amount
                    // shows a single minus sign.
                    amountText.setText("-" + Math.abs(transaction.getAmount()));
                    amountText.setTextColor(WalletTransactionAdapter.this.context.getResources().getColor(ColorRes.colorError60));
                }
            }
        }
    }
}

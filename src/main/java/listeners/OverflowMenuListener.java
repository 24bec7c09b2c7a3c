package listeners;

import android.app.Activity;
import android.view.View;

import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.utility.BookPurchaseHelper;
import com.galridex.reader.utility.SessionUtility;

import resources.StringRes;

/**
 * Opens the buy menu of a store card's overflow button. The adapters keep the card's BookEntity as
 * the button's tag; the price is labelled with the org's currency.
 */
public class OverflowMenuListener implements View.OnClickListener {
    private final Activity activity;

    public OverflowMenuListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String currency = SessionUtility.getInstance(activity).getOrganisationCurrencyCode();
        if (currency == null || currency.isEmpty()) {
            currency = activity.getString(StringRes.currency_symbol);
        }
        BookPurchaseHelper.showBuyOverflowMenu((BookEntity) view.getTag(), activity, true, view, currency);
    }
}

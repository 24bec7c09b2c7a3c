/*
 * Shows one order's summary in a single pass through onCreate. It reads a PurchaseHistoryEntity
 * from the "Items" intent extra and lists that entity's purchased items with PurchaseItemsAdapter.
 * It then fills the order, transaction, date, amount and promo fields and wires a contact button
 * that starts an email about the order. The extra must be present, since its getters are called
 * without a null check.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.PurchaseHistoryEntity;
import com.galridex.reader.entities.PurchaseItemEntity;
import com.galridex.reader.utility.SessionUtility;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SupportInfo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import resources.StringRes;
import resources.IdRes;
import resources.LayoutRes;

import app.reader.ui.PurchaseItemsAdapter;

public class PurchaseTransactionActivity extends AppCompatActivity {

    /**
     * The unused View parameter lets this method serve as the toolbar's navigation listener
     * through a method reference.
     */
    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    /**
     * Passes an empty body and a fixed chooser title to AppUtility.sendEmail; the support address
     * arrives as enquiryId.
     */
    private void onContactUsClicked(String enquiryId, String subject, View v) {
        String message = "";
        String mail_prompt_title = "Complete action using";
        AppUtility.sendEmail(this, enquiryId, subject, message, mail_prompt_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();

        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview.
        if (applicationLevel.isSecureScreenEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(LayoutRes.activity_purchase_transaction);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        RecyclerView recyclerView = findViewById(IdRes.recycler_view);
        Button contactUsButton = findViewById(IdRes.contact_us_button);

        setSupportActionBar(toolbar);
        // getSupportActionBar may return null, hence the guard. The toolbar's navigation listener
        // set below handles the up arrow.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(applicationLevel.getLabel(StringRes.order_summary,
                    "order_summary"));
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClicked);

        Intent intent = getIntent();
        PurchaseHistoryEntity purchaseHistoryEntity =
                (PurchaseHistoryEntity) intent.getSerializableExtra("Items");

        // The item list comes from the same entity the history screen built, so it is unset when
        // that transaction had no items.
        ArrayList<PurchaseItemEntity> purchaseHistoryEntityListList =
                purchaseHistoryEntity.getPurchasedItemsList();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        PurchaseItemsAdapter mAdapter = new PurchaseItemsAdapter(this,
                purchaseHistoryEntityListList);
        recyclerView.setAdapter(mAdapter);

        TextView orderId = findViewById(IdRes.order_id_view);
        TextView transaction_id = findViewById(IdRes.transaction_id_view);
        TextView date = findViewById(IdRes.date_view);
        TextView amount = findViewById(IdRes.amount_view);
        TextView promoCode = findViewById(IdRes.promo_code_view);
        TextView promoDiscount = findViewById(IdRes.promo_discount_view);

        orderId.setText(purchaseHistoryEntity.getOrderId());
        transaction_id.setText(purchaseHistoryEntity.getTransactionId());
        // This expects a UTC timestamp with milliseconds and a literal Z. A date that is no such
        // timestamp (the history list hands it on already formatted) is shown as it is.
        DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        mDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date mDate = mDateFormat.parse(purchaseHistoryEntity.getDate());
            // The output is day-month-year on a 12-hour clock with an AM/PM marker, in the
            // device's time zone.
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
            dateFormat.setTimeZone(TimeZone.getDefault());
            String formattedDate = dateFormat.format(mDate);

            date.setText(formattedDate);

        } catch (ParseException e) {
            date.setText(purchaseHistoryEntity.getDate());
        }
        amount.setText(purchaseHistoryEntity.getAmount());
        // A missing or zero discount hides two layouts instead of showing empty promo values.
        if (purchaseHistoryEntity.getPromoDiscount() != null && purchaseHistoryEntity.getPromoDiscount() != 0.0) {
            promoCode.setText(purchaseHistoryEntity.getPromoCode());
            promoDiscount.setText((purchaseHistoryEntity.getPromoDiscount()).toString());
        } else {
            findViewById(IdRes.linear_layout5).setVisibility(View.GONE);
            findViewById(IdRes.linear_layout6).setVisibility(View.GONE);
        }

        // The subject is a localized label filled with this order's id.
        String emailSubject = applicationLevel.getFormattedLabel(StringRes.enquiry_for_order_id,
                "enquiry_for_order_id",
                purchaseHistoryEntity.getOrderId());

        // An empty organisation value falls back to SupportInfo.supportEmail.
        String contactUs = SessionUtility.getInstance(this).getOrgString("supportEmailBCC");
        if (contactUs.length() <= 0) {
            contactUs = SupportInfo.supportEmail;
        }
        // The copy is needed because contactUs is reassigned above, and a lambda may only capture
        // effectively final locals.
        String finalContactUs = contactUs;
        contactUsButton.setOnClickListener(v -> onContactUsClicked(finalContactUs, emailSubject, v));
    }
}

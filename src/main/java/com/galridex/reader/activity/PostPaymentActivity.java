/*
 * Shows the outcome of a payment from the extras of the launching intent. The RESPONSE extra is
 * turned into one success flag, and that flag sets the toolbar title, what "Continue" does and, in
 * onBackPressed, what back does. On success, both "Continue" and back go through openLibrary,
 * which restarts HomeActivity in a fresh task on the library tab. On failure, both simply close
 * this screen. All fixed labels come from ApplicationLevel's localized strings, and the message,
 * order id and amount are shown exactly as the gateway sent them.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;

import app.tabs.HomeTab;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * The screen after a gateway reports a payment: the gateway's message, the order id and the
 * amount; "Continue" opens the library, where the purchased items appear. A RESPONSE other than
 * "success" shows the failure instead.
 */
public class PostPaymentActivity extends AppCompatActivity {

    private ApplicationLevel appLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before the first getLocalizedString call below, which depends on it.
        appLevel = ApplicationLevel.getInstance();
        setContentView(LayoutRes.activity_post_payment);
        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // Calling equalsIgnoreCase on the literal makes a missing RESPONSE (null) count as failure
        // without throwing. "SUCCESS" or "Success" count as success.
        boolean success = "success".equalsIgnoreCase(intent.getStringExtra("RESPONSE"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(success
                    ? appLevel.getLocalizedString(StringRes.payment_successful, "payment_successful")
                    : appLevel.getLocalizedString(StringRes.payment_failed, "payment_failed"));
        }

        TextView paymentStatus = findViewById(IdRes.pos_payment_status);
        TextView orderId = findViewById(IdRes.orderIdText);
        TextView subTotal = findViewById(IdRes.subTotalText);
        TextView subTotalLabel = findViewById(IdRes.subTotalLabel);
        Button continueButton = findViewById(IdRes.continue_button);

        paymentStatus.setText(intent.getStringExtra("MESSAGE"));
        orderId.setText(intent.getStringExtra("ORDER_ID"));
        subTotalLabel.setText(appLevel.getLocalizedString(StringRes.amount, "amount"));
        subTotal.setText(intent.getStringExtra("SUB_TOTAL"));
        continueButton.setText(appLevel.getLocalizedString(StringRes.continue_label, "continue_label"));
        // The click action is chosen once here from the same flag as the title, so the button and
        // the title always agree.
        continueButton.setOnClickListener(success ? this::openLibrary : v -> finish());
    }

    private void openLibrary(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        // The tab is passed as the enum constant's name string, e.g. "LIBRARY".
        intent.putExtra("GO_TO_TAB", HomeTab.LIBRARY.name());
        // NEW_TASK together with CLEAR_TASK empties the back stack, so back from home cannot
        // return to this screen or the payment gateway.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back after a payment goes on to the library as "Continue" does, never back to the gateway
        if ("success".equalsIgnoreCase(getIntent().getStringExtra("RESPONSE"))) {
            // The view argument is unused by openLibrary, so null is passed.
            openLibrary(null);
        } else {
            super.onBackPressed();
        }
    }
}

package com.galridex.reader.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;

import resources.StringRes;

/**
 * Checkout through the esewa gateway. No payment is made: the screen says so and returns to the
 * checkout unpaid.
 */
public class EsevaActivity extends BasePaymentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, ApplicationLevel.getInstance().getLocalizedString(StringRes.payment_gateway_support_alert,
                "payment_gateway_support_alert"), Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}

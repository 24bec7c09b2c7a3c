package com.galridex.reader.activity;

/**
 * The post-payment screen of the second checkout (organisations with "checkoutV2"); it shows the
 * same order summary and leads to the library as PostPaymentActivity.
 */
public class CheckoutV2PostPaymentActivity extends PostPaymentActivity {
}

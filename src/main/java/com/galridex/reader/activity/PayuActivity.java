/*
 * Runs a checkout through a hosted payment gateway page shown in a WebView. onCreate picks the
 * merchant key and gateway variant from session config and builds the order fields from the
 * launching Intent, then starts HashTask, which posts those fields to a hash endpoint on a
 * background thread. When the hash comes back, onPostExecute calls loadPaymentPage, which posts an
 * auto-submitting form to the gateway. The page then reports its outcome through PaymentJsBridge,
 * whose success path opens PostPaymentActivity. Fields filled in onCreate are shared by all later
 * steps, so they must be set before HashTask runs.
 */
package com.galridex.reader.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import resources.StringRes;

public class PayuActivity extends BasePaymentActivity {
	private WebView webView;

	private ApplicationLevel _appLevel;
	private SessionUtility session;
	private ProgressDialog progressDialog;

	private String merchantKey;
	private String baseUrl;
	private String hashPath;
	private String paymentHash;
	private String orderId;
	/**
	 * Raw map filled in onCreate with String values only; loadPaymentPage casts each lookup back
	 * to String.
	 */
	private Map paymentParams;

	private String promoCodeId = "";
	private String promoCode = "";
	private String email = "";
	private String phone = "";
	private String name = "";
	private String currencySymbol = "";
	private String formattedAmount;
	private String productInfo = "";
	private int itemCount;
	private String itemIds = "";

	/**
	 * True only on the course platform when the organisation gateway is "payumoney"; it selects
	 * the hash endpoint, the return URLs and whether a service_provider field is posted.
	 */
	boolean usePayuPaisa = false;

	public PayuActivity(){
		merchantKey = "";
		baseUrl = "";
	}

	/**
	 * Called only after the hash request succeeds, because it reads paymentHash; it configures the
	 * WebView and then posts the form to baseUrl plus "/_payment".
	 */
	private void loadPaymentPage(){

		String paymentUrl = baseUrl.concat("/_payment");

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The dialog is nulled after dismissal, so a later check here or in
				// HashTask.onPostExecute finds nothing to dismiss.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Load errors are ignored
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// A certificate error aborts the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// UPI deep links go to openUpiApp, and true is returned so the WebView does not
				// try to load them itself; every other URL gets the default handling.
				if (url.startsWith("intent://") || url.startsWith("upi://")) {
					openUpiApp(url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(true);
		webView.clearHistory();
		webView.clearCache(true);

		// Enable JavaScript
		webView.getSettings().setJavaScriptEnabled(true);

		// Set Zoom Controls
		webView.getSettings().setSupportZoom(true);

		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setLoadWithOverviewMode(false);

		// Debug
		WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		// Remote debugging of web contents is on only for debuggable builds; the bridge registered
		// here lets the gateway page call success, failure or cancel, which needs the JavaScript
		// setting enabled above.
		webView.addJavascriptInterface(new PaymentJsBridge(), "PayUMoney");

		// Payment Params
		Map<String, String> params = new HashMap<String, String>();
		// Key and hash come from fields rather than paymentParams; HashTask fetched this hash by
		// sending the same key, txnid, amount, firstname, email, phone, productinfo and udf1 to
		// udf4 values that are posted here.
		params.put("key", merchantKey);
		params.put("hash", paymentHash);
		// Each field falls back to an empty string when it is missing or whitespace only; for
		// example a phone of "  " is posted as "".
		params.put("txnid", isBlank((String) paymentParams.get("txnid")) ? "" : (String) paymentParams.get("txnid"));
		if (usePayuPaisa) {
			params.put("service_provider", "payu_paisa");
		}
		params.put("amount", isBlank((String) paymentParams.get("amount")) ? "" : (String) paymentParams.get("amount"));
		params.put("firstname", isBlank((String) paymentParams.get("firstname")) ? "" : (String) paymentParams.get("firstname"));
		params.put("email", isBlank((String) paymentParams.get("email")) ? "" : (String) paymentParams.get("email"));
		params.put("phone", isBlank((String) paymentParams.get("phone")) ? "" : (String) paymentParams.get("phone"));
		params.put("productinfo", isBlank((String) paymentParams.get("productinfo")) ? "" : (String) paymentParams.get("productinfo"));
		params.put("surl", isBlank((String) paymentParams.get("surl")) ? "" : (String) paymentParams.get("surl"));
		params.put("furl", isBlank((String) paymentParams.get("furl")) ? "" : (String) paymentParams.get("furl"));
		params.put("curl", isBlank((String) paymentParams.get("curl")) ? "" : (String) paymentParams.get("curl"));
		params.put("udf1", isBlank((String) paymentParams.get("udf1")) ? "" : (String) paymentParams.get("udf1"));
		params.put("udf2", isBlank((String) paymentParams.get("udf2")) ? "" : (String) paymentParams.get("udf2"));
		params.put("udf3", isBlank((String) paymentParams.get("udf3")) ? "" : (String) paymentParams.get("udf3"));
		params.put("udf4", isBlank((String) paymentParams.get("udf4")) ? "" : (String) paymentParams.get("udf4"));

		postAutoSubmitForm(webView, paymentUrl, params.entrySet());
	}

	/**
	 * Treats null, empty and whitespace-only strings alike: "  " is blank, " a " is not.
	 */
	public boolean isBlank(String str) {
		return str == null || str.trim().equals("");
	}

	/**
	 * When the URL mentions one of the four listed package names, checked in the order written,
	 * the Intent is pinned to that app; otherwise Android resolves the link to any app that
	 * handles it.
	 */
	public void openUpiApp(String url) {
		String packageName = "";
		if (url.contains("in.org.npci.upiapp")){
			packageName = "in.org.npci.upiapp";
		}else if (url.contains("com.google.android.apps.nbu.paisa.user")){
			packageName = "com.google.android.apps.nbu.paisa.user";
		}else if(url.contains("com.phonepe.app")){
			packageName = "com.phonepe.app";
		}else if(url.contains("net.one97.paytm")){
			packageName = "net.one97.paytm";
		}

		// Convert intent:// links into a upi://pay link
		String paymentUrl = url;
		if (url.startsWith("intent://") && url.indexOf("?") >= 0 && url.indexOf("&/") > url.indexOf("?")){
			int startIndex = paymentUrl.indexOf("?");
			int endIndex = paymentUrl.indexOf("&/");
			StringBuffer sb = new StringBuffer(paymentUrl.substring(startIndex, endIndex));
			sb.insert(0, "upi://pay");
			paymentUrl = sb.toString();
		}

		try {
			Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);
			upiPayIntent.setData(Uri.parse(paymentUrl));

			// Check & Add intent package information
			if(!packageName.isEmpty()){
				upiPayIntent.setPackage(packageName);
			}

			startActivity(upiPayIntent);
		} catch (Exception e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Coudln't open", Toast.LENGTH_SHORT).show();
		}
	}

	// Loads an HTML form that posts the given fields to url as soon as it is shown
	public void postAutoSubmitForm(WebView wv, String url, Collection<Map.Entry<String, String>> postData){
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><meta http-equiv=\"Content-type\" value=\"text/html; charset=utf-8\"></head>");
		// The body's onload handler submits the form at once, so the redirect text shows only
		// until the gateway page replaces it.
		sb.append("<body onload='form1.submit()'>");
		sb.append(String.format("<form id='form1' action='%s' method='%s'>", url, "post"));
		for (Map.Entry<String, String> item : postData) {
			// Keys and values are HTML-encoded so quotes or angle brackets in user data stay
			// inside the value attribute.
			sb.append(String.format("<input name='%s' type='hidden' value='%s' />",
					TextUtils.htmlEncode(String.valueOf(item.getKey())),
					TextUtils.htmlEncode(String.valueOf(item.getValue()))));
		}
		sb.append("</form>");
		sb.append("Redirecting to payment gateway...");
		sb.append("</body></html>");

		// loadData renders the built HTML directly; nothing goes to the gateway until the form
		// submits.
		wv.loadData(sb.toString(), "text/html", "utf-8");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);

		_appLevel = ApplicationLevel.getInstance();

		session = SessionUtility.getInstance(this);

	    // The gateway name is read from a different session source depending on platform, and it
	    // is compared only on the course platform below.
	    String paymentGateway = session.isCoursePlatform() ? session.getOrganisationPaymentGateway() : session.getOrgString("paymentGateway");

		if(session.isCoursePlatform()){
            try {
				String countryCode = session.getCountryCode();
				JSONObject orgConfig;
            	// The key set under countryPG for this country is used only for the default
            	// country code with checkoutV2 off. A missing object or key throws JSONException,
            	// which shows an error, finishes and returns, so the hash request is never
            	// started.
            	if(session.isDefaultCountryCode() && countryCode != null && !session.getOrgBoolean("checkoutV2", false)){
            	    orgConfig = session.getOrganisationConfig().getJSONObject("countryPG");
            	    orgConfig = orgConfig.getJSONObject(countryCode);
                }else{
            	    orgConfig = session.getOrganisationConfig();
                }
                if(paymentGateway.equalsIgnoreCase("payumoney")) {
					usePayuPaisa = true;
					merchantKey = orgConfig.getString("payumoneyKey");
				}else {
					usePayuPaisa = false;
					merchantKey = orgConfig.getString("payubizKey");
				}
            } catch (JSONException e) {
                e.printStackTrace();
				Toast.makeText(PayuActivity.this, _appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
				finish();
				return;
            }
        }else {
			// Outside the course platform the key comes from resources and usePayuPaisa stays
			// false, so the payub paths are used.
			merchantKey = getResources().getString(StringRes.merchant_key);
		}
		if(usePayuPaisa){
			hashPath = "/payum/hash";
		}else{
			hashPath = "/payub/hash";
		}
		baseUrl = getResources().getString(StringRes.base_url);

		Intent paymentIntent = getIntent();
		email = paymentIntent.getStringExtra("EMAIL_ID");
		phone = paymentIntent.getStringExtra("PHONE_NUMBER");
		name = paymentIntent.getStringExtra("NAME");
		promoCode = paymentIntent.getStringExtra("PROMO_CODE");
		promoCodeId = paymentIntent.getStringExtra("PROMO_CODE_ID");
		orderId = paymentIntent.getStringExtra("ORDER_ID");
		productInfo = paymentIntent.getStringExtra("PRODUCT_INFO");
		// ITEM_COUNT defaults to 1 when absent; the string extras stay null if they are missing.
		itemCount = paymentIntent.getIntExtra("ITEM_COUNT", 1);
		itemIds = paymentIntent.getStringExtra("ITEM_IDS");

		currencySymbol = session.getOrganisationCurrencyCode();
		// Falls back to the bundled currency symbol when the organisation gives an empty code.
		if(currencySymbol.isEmpty()) {
			currencySymbol = getResources().getString(StringRes.currency_symbol);
		}
		double receivedAmount = paymentIntent.getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0);
		// Always two decimals with a dot, whatever the device locale: 1234.567 becomes "1234.57",
		// 5 becomes "5.00", and 0.5 becomes ".50" because # drops a zero integer part. The same
		// string goes into the hash request, the form and the success message.
		formattedAmount = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(receivedAmount);

		/*
		 * Add all the required parameters to be posted to PayU in paymentParams Map
		 */
		paymentParams = new HashMap<String, String>();
		paymentParams.put("key", merchantKey);
		paymentParams.put("txnid", orderId);
		paymentParams.put("amount", formattedAmount);
		// Only the first space-separated word of the name is sent, so "Asha Rao" gives "Asha";
		// HashTask repeats this split so both values agree.
		paymentParams.put("firstname", name.split(" ")[0]);
		paymentParams.put("email", email);
		paymentParams.put("phone", phone);
		//Setting udf fields to send details to PayU
		paymentParams.put("udf1", _appLevel.getUdf1Value());
		// udf2 repeats the order id, and udf4 is the fixed value "WAP".
		paymentParams.put("udf2",orderId);
		paymentParams.put("udf3", _appLevel.getUdf3Value()); //This is for sending info to payu
		paymentParams.put("udf4", "WAP");
		// Return URLs are built on the server base URL; the payum and payub variants differ in
		// path, and of these only the payub success path includes "mobile".
		if(usePayuPaisa){
			paymentParams.put("service_provider", "payu_paisa");
			paymentParams.put("surl",ServerUrls.INSTANCE.getServerUrl(ServerUrlType.BASE_URL.name())+"payum/checkout/final");
			paymentParams.put("furl",ServerUrls.INSTANCE.getServerUrl(ServerUrlType.BASE_URL.name())+"payum/checkout/failure");
			paymentParams.put("curl",ServerUrls.INSTANCE.getServerUrl(ServerUrlType.BASE_URL.name())+"payum/checkout/cancel");
		}else {
			paymentParams.put("surl",ServerUrls.INSTANCE.getServerUrl(ServerUrlType.BASE_URL.name())+"payub/mobile/checkout/final");
			paymentParams.put("furl",ServerUrls.INSTANCE.getServerUrl(ServerUrlType.BASE_URL.name())+"payub/checkout/failure");
			paymentParams.put("curl",ServerUrls.INSTANCE.getServerUrl(ServerUrlType.BASE_URL.name())+"payub/checkout/cancel");
		}

		// Product info is cut to its first 100 characters before it is stored, so HashTask and the
		// form both see the shortened text.
		if(productInfo.length() > 100)
			productInfo = productInfo.substring(0, 100);
		paymentParams.put("productinfo", productInfo);

		// Must start only after every field above is set, because doInBackground reads those
		// fields from another thread.
		HashTask hashTask = new HashTask();
		hashTask.execute();
	}

	private class HashTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			// If doPost throws, this placeholder response is kept, and its status code then
			// decides the result below.
			ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
			Map<String,String> hashMap = new HashMap<>();
			hashMap.put("key", merchantKey);
			hashMap.put("txnid", orderId);
			hashMap.put("amount", formattedAmount);
			hashMap.put("firstname", name.split(" ")[0]);
			hashMap.put("email", email);
			hashMap.put("phone", phone);
			//Setting udf fields to send details to PayU
			hashMap.put("udf1", _appLevel.getUdf1Value());
			hashMap.put("udf2",orderId);
			hashMap.put("udf3", _appLevel.getUdf3Value());
			hashMap.put("udf4", "WAP");
			hashMap.put("productinfo", productInfo);
			try {
				// Goes to /payum/hash or /payub/hash as chosen in onCreate; service_provider and
				// the return URLs are not part of this request.
				response = ApiClient.doPost(hashPath, hashMap);
			} catch (IllegalStateException| IOException e) {
				e.printStackTrace();
			}
			// Only status 200 counts as success; the whole body is stored as paymentHash, and the
			// string result is compared in onPostExecute.
			if(response.getStatusCode() == 200){
				paymentHash = response.getBody();
				return "true";
			}else
				return "false";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The spinner is dismissed whether or not the hash was fetched.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// On failure a generic error is shown and the activity closes without loading the
			// gateway page.
			if (result.equals("true")){
				loadPaymentPage();
			}else{
				Toast.makeText(PayuActivity.this, _appLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
				finish();
			}
		}

		@Override
		protected void onPreExecute() {
			// Reuses a dialog that is still held; it cannot be cancelled, so the user cannot
			// dismiss it while the hash request runs.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(PayuActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(_appLevel.getLocalizedString(StringRes.initiating_payment, "initiating_payment"));
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	/**
	 * Called from the gateway page's JavaScript; cancel and failure only close this screen.
	 */
	public class PaymentJsBridge {

		@JavascriptInterface
		public void cancel() {
			finish();
		}

		@JavascriptInterface
		public void failure() {
			finish();
		}

		@JavascriptInterface
		public void success() {
			// Clears the stored utm_params preference, then builds the success message from the
			// currency symbol and formatted amount.
			session.setPref("utm_params","");

			String message = _appLevel.getLocalizedFormattedString(StringRes.payment_success_msg, "payment_success_msg", currencySymbol, formattedAmount);
			Intent error = new Intent(PayuActivity.this, PostPaymentActivity.class);
			error.putExtra("ORDER_ID", orderId);
			error.putExtra("RESPONSE", "success");
			error.putExtra("MESSAGE", message);
			error.putExtra("PROMO_CODE", promoCode);
			error.putExtra("PROMO_CODE_ID", promoCodeId);
			// Discount, total and items are read again from the launching Intent rather than from
			// fields; SUB_TOTAL joins symbol and amount, so "$" and "499.00" give "$499.00".
			error.putExtra("PROMO_DISCOUNT", getIntent().getDoubleExtra("PROMO_DISCOUNT", 0));
			error.putExtra("TOTAL_PAYABLE_AMOUNT", getIntent().getDoubleExtra("TOTAL_PAYABLE_AMOUNT", 0));
			error.putExtra("SUB_TOTAL", currencySymbol+formattedAmount);
			error.putExtra("EMAIL_ID", email);
			error.putExtra("NAME", name);
			error.putExtra("PHONE_NUMBER", phone);
			error.putExtra("PAYMENT_GATEWAY", "payumoney");
			error.putExtra("ITEM_COUNT", itemCount);
			error.putExtra("ITEM_IDS", itemIds);
			error.putExtra("ITEMS", getIntent().getParcelableArrayListExtra("ITEMS"));
			// finish follows startActivity, so pressing back on the next screen does not return to
			// the gateway page.
			startActivity(error);
			finish();
		}
	}
}

/*
 * Shows the refer-and-earn screen: the user's referral code, a terms list rendered as HTML in a
 * WebView, and a button that shares an invitation text through an ACTION_SEND intent. Both the
 * terms and the share text are built from the organisation config's "referEarnSettings". Its
 * "newSignup" and "firstTransaction" objects hold "referrer" and "referee" reward amounts, while
 * "walletSettings.creditValue" gives the credit's value per currency code. Texts come from
 * ApplicationLevel by resource id plus key, with the session's credits alias filled in.
 */
package com.galridex.reader.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.BaseActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.SessionUtility;

import org.json.JSONException;
import org.json.JSONObject;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class ReferNEarnActivity extends BaseActivity {

    private WebView webView;
    private TextView referralCodeView, pageTitleView;
    private Button moreOptionsButton;
    private ApplicationLevel appLevel;

    /**
     * Builds the share text from a heading with the shown referral code and app name, then at most
     * one reward sentence, then a download link. The sentence depends on which referee rewards are
     * above zero: when both are, the combined message is used; otherwise the sign-up or
     * first-transaction message is used on its own. Example: newSignup.referee "50" and
     * firstTransaction.referee "" give 50 and 0, so the sign-up sentence with 50 and the credit
     * alias is used.
     */
    private void shareReferral(SessionUtility session,String credit,View v) {
        StringBuilder builder = new StringBuilder();
        builder.append(appLevel.getFormattedString(StringRes.referral_message_heading, "referral_message_heading", referralCodeView.getText(), getString(StringRes.app_name)));
        try {
            JSONObject referEarnSF = session.getOrganisationConfig().getJSONObject("referEarnSettings");
            // A missing object or an empty string counts as 0. Other non-numeric text makes
            // Integer.parseInt throw NumberFormatException, which the handler below does not
            // catch.
            int referralReward = referEarnSF.has("newSignup")?(referEarnSF.getJSONObject("newSignup").getString("referee").isEmpty()?0:Integer.parseInt(referEarnSF.getJSONObject("newSignup").getString("referee"))):0;
            int referralRewardTxn = referEarnSF.has("firstTransaction")?(referEarnSF.getJSONObject("firstTransaction").getString("referee").isEmpty()?0:Integer.parseInt(referEarnSF.getJSONObject("firstTransaction").getString("referee"))):0;
            if (referralReward > 0 && referralRewardTxn > 0) {
                builder.append(" ");
                builder.append(appLevel.getFormattedString(StringRes.referral_message, "referral_message", referralReward, credit, referralRewardTxn, credit));
            } else if (referralReward > 0) {//signUP Msg
                builder.append(" ");
                builder.append(appLevel.getFormattedString(StringRes.referral_message_signup, "referral_message_signup", referralReward, credit));
            } else if (referralRewardTxn > 0) {//first transaction Msg
                builder.append(" ");
                builder.append(appLevel.getFormattedString(StringRes.referral_message_first_transaction, "referral_message_first_transaction", referralRewardTxn, credit));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the user's referCodeDeepLink when it is non-empty, otherwise a store listing URL
        // built from the packageName string.
        String applink = session.getUserJsonString("referCodeDeepLink").length()>0?session.getUserJsonString("referCodeDeepLink"): "https://play.google.com/store/apps/details?id=" + getResources().getString(StringRes.packageName);
        builder.append(" ").append(appLevel.getFormattedString(StringRes.app_download_link, "app_download_link", applink));

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
        startActivity(sendIntent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.refer_n_earn_fragment);
        referralCodeView = (TextView) findViewById(IdRes.refral_code);

        AppUtility.setupToolbar(this, ApplicationLevel.getInstance().getString(StringRes.referearn, "referearn"), DrawableRes.ic_refer_and_earn_big_new);
        webView = (WebView) findViewById(IdRes.webview);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        pageTitleView = (TextView) findViewById(IdRes.page_title);
        moreOptionsButton = (Button) findViewById(IdRes.more_options_button);
        appLevel = ApplicationLevel.getInstance();
        pageTitleView.setText(appLevel.getString(StringRes.rne_page_heading, "rne_page_heading"));
        moreOptionsButton.setText(appLevel.getString(StringRes.invite_friends, "invite_friends"));
        SessionUtility session = SessionUtility.getInstance(this);
        referralCodeView.setText(session.getUserJsonString("referCode"));
        String creditAlias = session.getCreditsAlias();

        // session and creditAlias are captured when the screen is created, so the share text uses
        // the alias read here.
        moreOptionsButton.setOnClickListener(v -> shareReferral(session, creditAlias, v));
        try {
            JSONObject referEarnSF = session.getOrganisationConfig().getJSONObject("referEarnSettings");
            // Each configured rule becomes one list item, and the unique-device item is always
            // included.
            StringBuilder sbHtml = new StringBuilder("<html><body><p><b>" + appLevel.getString(StringRes.term_n_condition, "term_n_condition") + "</b></p><ul >");
            if (referEarnSF.has("maxReferralCount")) {
                sbHtml.append("<li style=\"margin-top: 15px;\">").append(appLevel.getFormattedString(StringRes.refer_a_friend_message, "refer_a_friend_message", referEarnSF.getInt("maxReferralCount"))).append("</li>");
            }
            sbHtml.append("<li style=\"margin-top: 15px;\">").append(appLevel.getString(StringRes.unique_device_label, "unique_device_label")).append("</li>");

            if (referEarnSF.has("newSignup")) {
                JSONObject referEarnSignUP = referEarnSF.getJSONObject("newSignup");

                // optInt returns 0 for a missing or non-numeric value, so the sign-up item appears
                // only when at least one side earns a positive reward.
                if (referEarnSignUP.optInt("referrer", 0) > 0 || referEarnSignUP.optInt("referee", 0) > 0) {
                    sbHtml.append("<li style=\"margin-top: 15px;\">").append(appLevel.getString(StringRes.new_signup_msg, "new_signup_msg"));
                    if (referEarnSignUP.optInt("referrer", 0) > 0) {
                        sbHtml.append(appLevel.getFormattedString(StringRes.referrer_msg, "referrer_msg", referEarnSignUP.getInt("referrer"), creditAlias));
                    }
                    if (referEarnSignUP.optInt("referee", 0) > 0) {
                        sbHtml.append(appLevel.getFormattedString(StringRes.referee_msg, "referee_msg", referEarnSignUP.getInt("referee"), creditAlias)).append("</li>");
                    }
                }
            }
            if (referEarnSF.has("firstTransaction")) {
                JSONObject referEarnSFTxn = referEarnSF.getJSONObject("firstTransaction");
                if (referEarnSFTxn.optInt("referrer", 0) > 0 || referEarnSFTxn.optInt("referee", 0) > 0) {
                    sbHtml.append("<li style=\"margin-top: 15px;\">").append(appLevel.getString(StringRes.rne_first_transaction_label, "rne_first_transaction_label"));
                }
                if (referEarnSFTxn.optInt("referrer", 0) > 0) {
                    sbHtml.append(appLevel.getFormattedString(StringRes.referrer_msg, "referrer_msg", referEarnSFTxn.getInt("referrer"), creditAlias));
                }
                if (referEarnSFTxn.optInt("referee", 0) > 0) {
                    sbHtml.append(appLevel.getFormattedString(StringRes.referee_msg, "referee_msg", referEarnSFTxn.getInt("referee"), creditAlias)).append("</li>");
                }
            }
            // An empty organisation country code falls back to "INR", which serves both as the key
            // into creditValue and for the currency symbol.
            String shopCode = session.getOrganisationCountryCode();
            if (shopCode.isEmpty())
                shopCode = "INR";
            // Stays 1 when walletSettings, creditValue or the entry for this code is missing.
            // Example: creditValue {"INR":0.5} gives "1 <alias> = <symbol>0.5", and a stored 2
            // prints as "2.0" because a double is appended.
            double quatoReward = 1;
            JSONObject walletSettings = session.getOrganisationConfig().optJSONObject("walletSettings");
            if (walletSettings != null && walletSettings.has("creditValue")) {
                quatoReward = walletSettings.getJSONObject("creditValue").optDouble(shopCode, 1);
            }
            sbHtml.append("<li style=\"margin-top: 15px;\"><b>1 ").append(session.getCreditsAlias()).append(" = ").append(AppUtility.getCurrencySymbol(shopCode)).append(quatoReward).append("</b>");
            // Loads the HTML with the server's base URL as the page origin and UTF-8 as its
            // encoding.
            webView.loadDataWithBaseURL(ServerUrls.Companion.getServerUrl(ServerUrlType.BASE_URL.name()), sbHtml.toString(), "text/html", "UTF-8", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

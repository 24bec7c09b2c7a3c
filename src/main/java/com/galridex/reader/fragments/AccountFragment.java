/*
 * Builds the account screen and keeps it in step with the stored session. onCreateView inflates
 * the layout, caches its views, sets localized labels and wires click handlers that each open
 * another screen. onResume then fills in the user's details and calls refreshProfile, which shows
 * or hides sections from session and organisation settings. When the wallet is enabled, a
 * WalletBalanceTask fetches the latest balance on a thread pool, stores it in walletCredits and
 * writes it to the balance label; the wallet screen later receives the same value. Two static
 * flags let a balance reload or a logout be requested for the next resume.
 */
package com.galridex.reader.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.MySubscriptionsActivity;
import com.galridex.reader.activity.MyWishListActivity;
import com.galridex.reader.activity.ProfileActivity;
import com.galridex.reader.activity.PurchaseHistoryActivity;
import com.galridex.reader.activity.RedeemCouponActivity;
import com.galridex.reader.activity.WalletTransactionsActivity;
import com.galridex.reader.home.activities.AffiliateActivity;
import com.galridex.reader.home.activities.SettingsActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.Endpoints;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class AccountFragment extends Fragment {
    private ImageView profilePicView;
    private TextView initialsView;
    private TextView nameView;
    private TextView emailView;
    private TextView phoneView;
    private TextView walletBalanceView;
    private LinearLayoutCompat userLayout;
    public AppCompatTextView affiliateView;
    public AppCompatImageButton editButton;
    public AppCompatTextView logoutView;
    private View affiliateDivider;
    private LinearLayoutCompat referNEarnLayout;
    public AppCompatTextView referEarnView;
    public AppCompatTextView redeemCouponView;
    /**
     * Static, so one value is shared by every instance; onResume clears it before logging out, so
     * each setting triggers one logout.
     */
    public static boolean showDialogOnResume = false;
    private ApplicationLevel appLevel;
    private SessionUtility session;
    /**
     * Holds the latest balance task so it can be cancelled before another replaces it; null until
     * the first fetch.
     */
    private WalletBalanceTask balanceTask;
    /**
     * Last balance read from the server, 0 until a fetch succeeds. It is written on the background
     * thread and read on the main thread, both when the label is set and when the wallet screen
     * opens.
     */
    private long walletCredits = 0;
    /**
     * When set and the wallet is enabled, onResume clears it and starts a balance fetch.
     */
    public static boolean walletReloadPending = false;

    // Reads the balance from the most recent wallet transaction.
    public class WalletBalanceTask extends AsyncTask<Void, Void, String> {

        /**
         * Requests one transaction (limit 1, skip 0) and takes its balance field as the wallet
         * total. If the request throws, apiRes keeps the response built before the try, and only a
         * 200 status reaches the parsing. An empty data array or a malformed body throws
         * JSONException, which is logged and leaves walletCredits at its previous value; a missing
         * balance field gives 0. The result is "true" on every path, so the label is refreshed
         * even when nothing new was read.
         */
        protected String fetchBalance(Void... params) {

            ApiResponse apiRes = new ApiResponse("", AppUtility.pendingCount);
            Map<String, String> data = new HashMap<String, String>();
            data.put("limit", "1");
            data.put("skip", "0");

            try {
                apiRes = app.network4.ApiClient.doGet("users/wallet/transactions/get", data);

            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }

            switch (apiRes.getStatusCode()) {
                case 200:
                    JSONObject res = null;
                    try {
                        res = new JSONObject(apiRes.getBody());
                        JSONObject wallet = res.getJSONArray("data").getJSONObject(0);
                        long totalBalance = wallet.optLong("balance", 0L);
                        walletCredits = totalBalance;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

            return "true";
        }

        /**
         * Runs on the main thread after the fetch. It returns early once the fragment has no
         * activity, so a late result does not touch its views; otherwise the label is formatted
         * from walletCredits and the session's credits alias.
         */
        protected void showBalance(String s) {

            super.onPostExecute(s);
            if (getActivity() == null)
                return;
            if (s.equals("true")) {
                walletBalanceView.setText(appLevel.getLocalizedFormattedString(StringRes.my_credits_label, "my_credits_label", walletCredits, session.getCreditsAlias()));
                walletBalanceView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchBalance(params);
        }

        @Override
        protected void onPostExecute(String s) {
            showBalance(s);
        }
    }

    private void openRedeemCoupon(View v) {

        startActivity(new Intent(getActivity(), RedeemCouponActivity.class));
    }

    private void openSettings(View v) {

        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        getActivity().startActivity(intent);

    }

    private void openWalletTransactions(View v) {

        Intent intent = new Intent(getActivity(), WalletTransactionsActivity.class);
        // Sends the last fetched balance as a long; before any successful fetch the wallet screen
        // receives 0.
        intent.putExtra("USER_CREDITS", walletCredits);
        getActivity().startActivity(intent);
    }

    private void openSubscriptions(View v) {

        Intent intent = new Intent(getActivity(), MySubscriptionsActivity.class);
        getActivity().startActivity(intent);
    }

    private void openReferAndEarn(View v) {

        Intent intent = new Intent(getActivity(), ReferNEarnActivity.class);
        getActivity().startActivity(intent);
    }

    private void openPurchaseHistory(View v) {

        Intent intent = new Intent(getActivity(), PurchaseHistoryActivity.class);
        getActivity().startActivity(intent);
    }

    private void openWishlist(View v) {

        Intent intent = new Intent(getActivity(), MyWishListActivity.class);
        getActivity().startActivity(intent);
    }


    /**
     * Registered as the profile picture's click listener; setting a listener makes the view
     * clickable, so taps on the picture are consumed with no effect.
     */
    private static void doNothing(View v) {

    }

    public static AccountFragment newInstance() {
        // The arguments Bundle is empty; the fragment takes all its data from the session.
        Bundle args = new Bundle();
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void logout(View v) {

        // requireActivity throws IllegalStateException when the fragment is not attached.
        AppUtility.logoutWithMessage(requireActivity());
    }

    private void openLogin(View v) {

        Intent it = new Intent(requireActivity(), LoginActivity.class);
        it.putExtra("IS_CART_READY", "false");
        // CLEAR_TOP finishes the activities above an existing LoginActivity in the task instead of
        // stacking another copy.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is added alongside the CLEAR_TOP set just before, so both flags apply.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("IS_CART_READY", "false");
        requireActivity().startActivity(it);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.fragment_account, container, false);
        appLevel = ApplicationLevel.getInstance();
        profilePicView = (ImageView) v.findViewById(IdRes.my_profile_pic);
        referNEarnLayout = (LinearLayoutCompat) v.findViewById(IdRes.ll_refer_n_earn);
        nameView = (TextView) v.findViewById(IdRes.my_profile_name);
        initialsView = (TextView) v.findViewById(IdRes.txt_initials);
        emailView = (TextView) v.findViewById(IdRes.my_profile_email);
        phoneView = (TextView) v.findViewById(IdRes.my_profile_phone);
        walletBalanceView = (TextView) v.findViewById(IdRes.my_wallet_balance);
        AppCompatTextView titleView = v.findViewById(IdRes.title);
        affiliateDivider = v.findViewById(IdRes.divider_affiliate);
        userLayout = v.findViewById(IdRes.ll_user);
        affiliateView = v.findViewById(IdRes.txt_affiliate);
        editButton = v.findViewById(IdRes.ib_edit);
        logoutView = v.findViewById(IdRes.txt_logout);
        AppCompatTextView walletView = v.findViewById(IdRes.my_wallet_view);
        AppCompatTextView settingsView = v.findViewById(IdRes.txt_settings);
        AppCompatTextView subscriptionView = v.findViewById(IdRes.subscription_view);
        referEarnView = v.findViewById(IdRes.refer_and_earn_view);
        redeemCouponView = v.findViewById(IdRes.redeem_coupon_view);
        AppCompatTextView purchaseHistoryView = v.findViewById(IdRes.purchase_history_view);
        AppCompatTextView wishlistView = v.findViewById(IdRes.wishlist_container);
        RelativeLayout languageView = v.findViewById(IdRes.language_view);
        AppCompatSpinner languageSpinner = v.findViewById(IdRes.language_spinner);

        // Kept in a field for onResume; refreshProfile fetches it again from requireContext.
        session = SessionUtility.getInstance(getActivity());
        // Each label gets its text from appLevel, given both a resource id and the matching key
        // name.
        titleView.setText(appLevel.getLocalizedString(StringRes.profile, "profile"));
        affiliateView.setText(appLevel.getLocalizedString(StringRes.affiliate_dashboard, "affiliate_dashboard"));
        settingsView.setText(appLevel.getLocalizedString(StringRes.settings, "settings"));
        logoutView.setText(appLevel.getLocalizedString(StringRes.logout, "logout"));
        walletView.setText(appLevel.getLocalizedString(StringRes.wallet, "wallet"));
        subscriptionView.setText(appLevel.getLocalizedString(StringRes.subscriptions, "subscriptions"));
        wishlistView.setText(appLevel.getLocalizedString(StringRes.wishlist, "wishlist"));
        redeemCouponView.setText(appLevel.getLocalizedString(StringRes.redeem_access_code, "redeem_access_code"));
        referEarnView.setText(appLevel.getLocalizedString(StringRes.referearn, "referearn"));
        purchaseHistoryView.setText(appLevel.getLocalizedString(StringRes.purchasehistory, "purchasehistory"));

        editButton.setOnClickListener(view -> {
            Intent intent = new Intent(requireActivity(), ProfileActivity.class);
            intent.putExtra("IS_ZOOM", true);
            startActivity(intent);
        });

        affiliateView.setOnClickListener(view -> {
            startActivity(new Intent(requireActivity(), AffiliateActivity.class));
        });

        // Each row is bound to a method reference; the wallet row reads walletCredits at the
        // moment of the click.
        redeemCouponView.setOnClickListener(this::openRedeemCoupon);
        settingsView.setOnClickListener(this::openSettings);
        walletView.setOnClickListener(this::openWalletTransactions);
        subscriptionView.setOnClickListener(this::openSubscriptions);
        referEarnView.setOnClickListener(this::openReferAndEarn);
        purchaseHistoryView.setOnClickListener(this::openPurchaseHistory);
        wishlistView.setOnClickListener(this::openWishlist);
        profilePicView.setOnClickListener(AccountFragment::doNothing);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These fields are set unconditionally first; refreshProfile then sets them again and
        // hides any that are empty.
        nameView.setText(session.getUserJsonString("fname"));
        phoneView.setText(session.getUserJsonString("phone"));
        emailView.setText(session.getLoggedInEmail());
        // The flag is cleared before the fetch starts, so one request causes one reload here.
        // refreshProfile below also starts a fetch when the wallet is enabled, cancelling the task
        // begun here.
        if (walletReloadPending && session.isWallet()) {
            walletReloadPending = false;
            if (balanceTask != null) {
                balanceTask.cancel(true);
            }
            balanceTask = new WalletBalanceTask();
            balanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        refreshProfile();
        // The logout comes last, after the screen has been refreshed, and the flag is cleared
        // first so a later resume does not repeat it.
        if (showDialogOnResume) {
            showDialogOnResume = false;
            AppUtility.performLogout(requireActivity());
        }
    }

    /**
     * Logged-out users return early, leaving the row and divider as they were. Otherwise both
     * start visible and are hidden by role: when learner affiliates are allowed and the role is
     * "student", they stay only if isAffiliate is true; in every other case they stay only for the
     * role "affiliate". For example, an allowed student with isAffiliate false loses the row, and
     * a student when learner affiliates are not allowed loses it too, because "student" is not
     * "affiliate".
     */
    void updateAffiliateVisibility() {
        if (!session.isLoggedIn()) {
            return;
        }
        affiliateView.setVisibility(View.VISIBLE);
        affiliateDivider.setVisibility(View.VISIBLE);
        if (session.isAffiliateLearnerAllowed() && session.getUserJsonString("role").equals("student")) {
            if (!session.getUserJsonBoolean("isAffiliate")) {
                affiliateView.setVisibility(View.GONE);
                affiliateDivider.setVisibility(View.GONE);
            }
        } else if (!session.getUserJsonString("role").equals("affiliate")) {
            affiliateView.setVisibility(View.GONE);
            affiliateDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onResume, which runs after onCreateView, so getView() returns the inflated
     * layout used below.
     */
    void refreshProfile() {
        session = SessionUtility.getInstance(requireContext());
        // A view hidden here for an empty value is shown again once the value is filled in.
        if (session.getUserJsonString("fname").length() > 0) {
            nameView.setText(session.getUserJsonString("fname"));
            nameView.setVisibility(View.VISIBLE);
        } else {
            nameView.setVisibility(View.GONE);
        }
        if (session.getUserJsonString("phone").length() > 0) {
            phoneView.setText(session.getUserJsonString("phone"));
            phoneView.setVisibility(View.VISIBLE);
        } else {
            phoneView.setVisibility(View.GONE);
        }
        if (session.getLoggedInEmail().length() > 0) {
            emailView.setText(session.getLoggedInEmail());
            emailView.setVisibility(View.VISIBLE);
        } else {
            emailView.setVisibility(View.GONE);
        }
        // With no profilePicVersion, the picture is replaced by initials taken from fname.
        if (session.getUserJsonString("profilePicVersion").isEmpty()) {
            profilePicView.setVisibility(View.GONE);
            initialsView.setVisibility(View.VISIBLE);
            try {
                // Splits on single spaces: "Jane Doe" gives "JD", "Jane" gives "J", and "Ann Marie
                // Lee" gives "AM". An empty name, a leading space or a double space yields an
                // empty element whose charAt(0) throws, and the catch shows "NA".
                String[] name = session.getUserJsonString("fname").split(" ");
                if (name.length == 1) {
                    initialsView.setText("" + name[0].charAt(0));
                } else {
                    initialsView.setText("" + name[0].charAt(0) + name[1].charAt(0));
                }
            } catch (Exception e) {
                initialsView.setText("NA");
                e.printStackTrace();
            }
        } else {
            profilePicView.setVisibility(View.VISIBLE);
            initialsView.setVisibility(View.GONE);
            // The version goes into the query string, so a new version gives a different URL and
            // Glide loads the image again rather than reusing what it cached for the old URL.
            String url = ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name()) + "profile/" + appLevel.getUserId() + "/thumb?&v=" + session.getUserJsonString("profilePicVersion");
            // The load is skipped when the fragment is detached; a failed load shows the avatar
            // drawable.
            if (getActivity() != null) {
                Glide.with(getActivity()).load(url).transition(DrawableTransitionOptions.withCrossFade()).error(DrawableRes.avatar).into(profilePicView);
            }
        }

        if (session.isWallet()) {
            getView().findViewById(IdRes.rl_wallet).setVisibility(View.VISIBLE);
            // A running task is cancelled with interruption before a new one replaces it, so only
            // one task reference is kept.
            if (balanceTask != null) {
                balanceTask.cancel(true);
            }
            balanceTask = new WalletBalanceTask();
            balanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            getView().findViewById(IdRes.rl_wallet).setVisibility(View.GONE);
        }
        // getOrgBoolean defaults to true, so a missing accessCodeSupport or wishlistSupport
        // setting leaves that row shown.
        if (!session.getOrgBoolean("accessCodeSupport", true)) {
            redeemCouponView.setVisibility(View.GONE);
            getView().findViewById(IdRes.divider_redeem_access_code).setVisibility(View.GONE);
        } else {
            redeemCouponView.setVisibility(View.VISIBLE);
            getView().findViewById(IdRes.divider_redeem_access_code).setVisibility(View.VISIBLE);
        }
        if (!session.getOrgBoolean("wishlistSupport", true)) {
            getView().findViewById(IdRes.ll_wishlist).setVisibility(View.GONE);
        } else {
            getView().findViewById(IdRes.ll_wishlist).setVisibility(View.VISIBLE);
        }
        updateAffiliateVisibility();
        if (session.isReferralMarketing() && session.isLoggedIn()) {
            referNEarnLayout.setVisibility(View.VISIBLE);
        } else {
            referNEarnLayout.setVisibility(View.GONE);
        }
        // The same view serves as logout or login. Its text, icons and click handler are swapped
        // on every refresh, so a change in login state shows on the next resume.
        if (session.isLoggedIn()) {
            logoutView.setText(appLevel.getLocalizedString(StringRes.logout, "logout"));
            logoutView.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.ic_logout_new, 0, DrawableRes.ic_arrow_right_new, 0);
            userLayout.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            logoutView.setOnClickListener(this::logout);
        } else {
            logoutView.setText(appLevel.getLocalizedString(StringRes.login, "login"));
            logoutView.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.ic_login_new, 0, DrawableRes.ic_arrow_right_new, 0);
            userLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            logoutView.setOnClickListener(this::openLogin);
        }
    }
}

/*
 * Shows a dialog announcing updated terms, whose message holds two clickable links to the terms of
 * use and privacy policy pages of the session's domain. The link URLs are built in onViewCreated
 * from the stored domain name. Tapping accept starts a background POST to users/giveConsent,
 * copies the organization's terms version into the stored user data without waiting for that
 * request, and closes the dialog. Outside taps do not close it, and onStart widens the window to
 * the full screen width.
 */
package com.galridex.reader.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.galridex.reader.activity.WebviewActivity;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.SessionUtility;

import java.io.IOException;
import java.util.HashMap;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class TermsUpdatedDialog extends DialogFragment {

    private void setupTermsText() {
        // getView is non-null here because this method runs from onViewCreated.
        AppCompatTextView txt_tnc_desc = (AppCompatTextView) getView().findViewById(IdRes.txt_terms_desc);

        SessionUtility sessionUtility = SessionUtility.getInstance(requireActivity());
        String domainName = sessionUtility.getDomainName();
        if(!domainName.startsWith("http")) {
            domainName = "https://"+domainName;
        }
        String termsURL = domainName +"/termsofuse?mobile";
        String privacyURL = domainName +"/privacypolicy?mobile";
        String spannableValue = getString(StringRes.terms_updated_message);

        SpannableString s = new SpannableString(spannableValue);
        // Uses a Custom Tab when AppUtils returns one; otherwise it opens WebviewActivity with the
        // page title and URL as extras.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                CustomTabsIntent cl = AppUtils.getBrowserCustomTabIntent(requireActivity());
                if (cl != null) {
                    cl.launchUrl(requireActivity(), Uri.parse(termsURL));
                } else {
                    Intent i = new Intent(requireActivity(), WebviewActivity.class);
                    i.putExtra("TITLE", getString(StringRes.termsofuse));
                    i.putExtra("URL", termsURL);
                    startActivity(i);
                }
            }


        };
        // Opens the privacy page in the same way the terms link opens the terms page.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                CustomTabsIntent cl = AppUtils.getBrowserCustomTabIntent(requireActivity());
                if (cl != null) {
                    cl.launchUrl(requireActivity(), Uri.parse(privacyURL));
                } else {
                    Intent i = new Intent(requireActivity(), WebviewActivity.class);
                    i.putExtra("TITLE", getString(StringRes.privacypolicy));
                    i.putExtra("URL", privacyURL);
                    startActivity(i);
                }
            }

        };
        // The offsets are character positions in the terms_updated_message text, and each range
        // gets click, color and underline spans. Editing that string means updating these numbers,
        // and the text must be at least 57 characters long or setSpan throws.
        s.setSpan(clickableSpan, 18, 38, 0);
        s.setSpan(clickableSpan2, 43, 57, 0);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes.galridex_blue)), 18, 38, 0);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes.galridex_blue)), 43, 57, 0);
        s.setSpan(new UnderlineSpan(), 18, 38, 0);
        s.setSpan(new UnderlineSpan(), 43, 57, 0);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        txt_tnc_desc.setMovementMethod(LinkMovementMethod.getInstance());
        txt_tnc_desc.setText(s,TextView.BufferType.SPANNABLE);
        txt_tnc_desc.setSelected(true);
    }

    /**
     * Sends the consent request off the main thread and turns the outcome into the string "200" or
     * "failure".
     */
    private class ConsentTask extends AsyncTask<String,Integer,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Starts from a default response built with AppUtils.URL_NOT_FOUND, so when doPost
            // throws, that default's status code decides the result.
            ApiResponse apiResponse = new ApiResponse("",AppUtils.URL_NOT_FOUND);
            // The consent POST carries an empty form body.
            HashMap<String, String> data = new HashMap<>();
            try {
                apiResponse = ApiClient.doPost("users/giveConsent",data);
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
            // Only status 200 exactly counts as success; any other code, or a thrown exception,
            // yields "failure".
            if (apiResponse.getStatusCode() == 200) {
                return "200";
            }
            return "failure";
        }

        @Override
        protected void onPostExecute(String result) {
            // Delivered on the main thread to onConsentResult.
            onConsentResult(result);
        }
        protected void onConsentResult(String result) {
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.dialog_terms_updated, container, false);
        // Removes the title bar; this must happen before the dialog's content view is set, which
        // the fragment does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only outside taps are blocked here; the back key can still cancel the dialog.
        getDialog().setCanceledOnTouchOutside(false);

        MaterialButton acceptButton = (MaterialButton) view.findViewById(IdRes.btn_accept);
        acceptButton.setOnClickListener(v -> {
            ConsentTask consentTask = new ConsentTask();
            // THREAD_POOL_EXECUTOR runs the task in parallel rather than queueing it behind other
            // AsyncTasks on the serial default executor.
            consentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            SessionUtility sessionUtility = SessionUtility.getInstance(requireActivity());

            String termsVersion;
            // The "course-admin" role uses graphyTermsOfUseVersion, and any other role uses
            // termsOfUseVersion.
            if(!sessionUtility.getUserJsonString("role").equals("course-admin")) {
                termsVersion = "termsOfUseVersion";
            } else {
                termsVersion = "graphyTermsOfUseVersion";
            }
            // Copies the organization's version, default 0, into the user data under the same key
            // right away, whatever the consent request later returns.
            sessionUtility.putUserJsonInt(termsVersion, sessionUtility.getOrgInt(termsVersion, 0));
            dismiss();
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Called here rather than in onCreateView because setupTermsText looks the text view up
        // through getView.
        setupTermsText();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Applied in onStart, once the dialog window exists, so the dialog fills the screen
            // width while its height follows its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
    }
}

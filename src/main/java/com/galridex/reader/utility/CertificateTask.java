/*
 * Fetches certificate details for one course on a background thread, then acts on the result on
 * the UI thread. A "true" reply whose certificateDetails flag is set opens the certificate URL in
 * a browser. When an animation view was given, the browser opens only after that animation ends. A
 * "true" reply without details shows a locked sheet carrying the server's message, and any other
 * outcome shows a localized error toast. The title and hasDetails fields carry the parsed reply
 * from the background step to the result step.
 */
package com.galridex.reader.utility;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.CertificateLockedSheet;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.StringRes;

public class CertificateTask extends AsyncTask {
    private final Context context;
    private final String courseId;
    private LottieAnimationView animationView;
    private final ApplicationLevel appLevel;
    private String baseUrl;
    /**
     * Written by fetchCertificateDetails and read by handleCertificateResult. They stay at their
     * defaults unless the reply was "true".
     */
    String title;
    boolean hasDetails = false;

    public CertificateTask(Context context, String courseId) {
        this.context = context;
        this.courseId = courseId;
        appLevel = ApplicationLevel.getInstance();
        // The base URL is fixed when the task is built, from the domain SessionUtility reports at
        // that moment.
        baseUrl = "https://" + SessionUtility.getInstance(context).getDomainName() + "/readerapi";
    }

    public CertificateTask(Context context, String courseId, LottieAnimationView animationView) {
        this.context = context;
        this.courseId = courseId;
        this.animationView = animationView;
        appLevel = ApplicationLevel.getInstance();
        baseUrl = "https://" + SessionUtility.getInstance(context).getDomainName() + "/readerapi";
    }

    /**
     * Appends the auth token, user id and org id from ApplicationLevel as query parameters,
     * without URL encoding, and hands the URL to whatever app handles ACTION_VIEW.
     */
    private void openCertificate() {
        String endPoint = "/courses/" + courseId + "/certificate";
        String query = "?mobile=mobile&authToken=" + appLevel.getAuthToken()
                + "&userId=" + appLevel.getUserId()
                + "&orgId=" + appLevel.getOrgId();
        String destination = baseUrl + endPoint + query;
        Intent browser = new Intent(Intent.ACTION_VIEW);
        browser.setData(Uri.parse(destination));
        context.startActivity(browser);
    }

    /**
     * When the request throws, the placeholder response created above is what the status check
     * sees. The method returns "true" only for a 200 status whose JSON "response" field is the
     * string "true". A missing field makes getString throw, which is caught, and the method then
     * returns "false".
     */
    protected String fetchCertificateDetails(Void... param) {
        String endPoint = "v1/courses/" + courseId + "/certificate/details";
        ApiResponse response = new ApiResponse("", AppUtils.pendingCount);
        HashMap queryMap = new HashMap();

        try {
            response = ApiClient.doGetWithSession(endPoint, queryMap, true);
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }

        if(response.getStatusCode() == 200) {
            try {
                JSONObject obj = new JSONObject(response.getBody());
                String answer = obj.getString("response");
                if(answer.equals("true")) {
                    title = obj.optString("message", "");
                    hasDetails = obj.optBoolean("certificateDetails", false);
                    return "true";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "false";
    }

    /**
     * The branches depend on both the result string and the hasDetails flag set in the background
     * step.
     */
    protected void handleCertificateResult(String result) {
        super.onPostExecute(result);
        if(result.equals("true")) {
            if(hasDetails) {
                if(animationView == null) this.openCertificate(); else {
                    // The listener removes itself when the animation ends, so replaying the same
                    // view later does not open the certificate again.
                    this.animationView.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            animationView.removeAnimatorListener(this);
                            openCertificate();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    // The view is made visible before play starts. openCertificate then waits
                    // until the animation ends.
                    this.animationView.setVisibility(View.VISIBLE);
                    this.animationView.playAnimation();
                }
            } else {
                CertificateLockedSheet certificateLockedSheet = new CertificateLockedSheet();
                Bundle args = new Bundle();
                args.putString("TITLE", title);
                certificateLockedSheet.setArguments(args);
                // The cast requires the context to be an AppCompatActivity. The sheet receives the
                // server message under the TITLE key.
                certificateLockedSheet.show(((AppCompatActivity)context).getSupportFragmentManager(), certificateLockedSheet.getTag());
            }
        } else {
            Toast.makeText(context, appLevel.getLocalizedString(StringRes.somethingwentwrong2,"somethingwentwrong2"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes no input; the course comes from the constructor.
     */
    protected Object doInBackground(Object[] param) {
        return this.fetchCertificateDetails();
    }

    protected void onPostExecute(Object result) {
        this.handleCertificateResult((String) result);
    }
}

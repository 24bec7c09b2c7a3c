/*
 * Shows a bottom sheet where the user rates a course with stars, may add text, and posts both to
 * the course's review endpoint on a background task. Submit stays gray and disabled until the star
 * rating is above zero. Posting disables it and shows a spinner until the task reports back on the
 * main thread. On success the rating form is swapped for a submitted panel, the two buttons become
 * done and view review, and the ReviewListener set through setListener is told when the sheet
 * closes. No-network and other failures dismiss the sheet with a toast.
 */
package com.galridex.reader.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.idlestar.ratingstar.RatingStarView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.GenUtil;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;
import resources.StyleRes;

public class AddReviewBottomSheet extends BottomSheetDialogFragment {

    private RatingStarView ratingBar;
    private AppCompatEditText reviewEditText;
    private MaterialButton postButton, cancelButton;
    private LinearLayoutCompat ratingLayout, submittedLayout;
    private ProgressBar progressBar;
    /**
     * The latest submit task, kept so that a second submit cancels the first before starting.
     */
    private SubmitReviewTask submitTask;
    private ApplicationLevel level;
    private String courseId;
    /**
     * Must be set through setListener before posting, because onSubmitClick ignores clicks while
     * it is null.
     */
    private ReviewListener listener;

    public interface ReviewListener {
        void onDone();
        void onDismissed();
    }

    /**
     * The id is put into the POST path, giving "/courses/<id>/review/add".
     */
    public AddReviewBottomSheet(String courseId) {
        this.courseId = courseId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleRes.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.add_review_bottom_sheet, container, false);

        ratingBar = v.findViewById(IdRes.add_user_rating_bar);
        reviewEditText = v.findViewById(IdRes.add_review_edit_text);
        postButton = v.findViewById(IdRes.post_review_button);
        ratingLayout = v.findViewById(IdRes.ll_rating);
        submittedLayout = v.findViewById(IdRes.ll_rating_submitted);
        cancelButton = v.findViewById(IdRes.btn_cancel);
        progressBar = v.findViewById(IdRes.progress_bar);

        // The spinner stays hidden until a submit starts.
        progressBar.setVisibility(View.GONE);
        level = ApplicationLevel.getInstance();
        postButton.setText(level.getLocalizedString(StringRes.submit, "submit"));
        if (getString(StringRes.packageName).contains("stucor")) {
            postButton.setAllCaps(true);
        }
        reviewEditText.setHint(level.getLocalizedString(StringRes.write_a_review_hint, "write_a_review_hint"));

        // The rating is checked 200 ms after the click, not in the click itself. The isAdded check
        // skips the update if the sheet was removed during that delay.
        ratingBar.setOnClickListener(v1 -> {
            new Handler().postDelayed(() -> {
                if (isAdded()) {
                    updateSubmitButton();
                }
            }, 200);
        });

        postButton.setOnClickListener(this::onSubmitClick);
        cancelButton.setOnClickListener(this::onCancelClick);

        return v;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The submitted panel is visible only after a successful post, so the listener hears of a
        // dismissal only for a sheet that posted a review.
        if (submittedLayout.getVisibility() == View.VISIBLE) {
            listener.onDismissed();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void updateSubmitButton() {
        // A rating of 0 keeps Submit disabled, so an empty rating is never sent.
        if (ratingBar.getRating() > 0) {
            enableSubmitButton();
        } else {
            disableSubmitButton();
        }
    }

    private void onSubmitClick(View v) {
        if (listener == null) {
            return;
        }

        // After success, the post button reads done, and a click on it only closes the sheet.
        if (submittedLayout.getVisibility() == View.VISIBLE) {
            dismiss();
            return;
        }
        // The button is disabled here and re-enabled in handleResult whatever the outcome, so
        // double taps cannot start a second request while one is running.
        postButton.setTextColor(getResources().getColor(ColorRes.colorPrimary));
        postButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        if (submitTask != null) {
            submitTask.cancel(true);
        }
        // The rating is truncated to an int before sending, so 3.5 stars is posted as 3.
        submitTask = new SubmitReviewTask((int)ratingBar.getRating());
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{reviewEditText.getText().toString()});
    }

    private void onCancelClick(View v) {
        // After success, this button reads view review. A click reports onDone and then dismisses,
        // and the dismissal also triggers onDismissed through onDismiss.
        if (submittedLayout.getVisibility() == View.VISIBLE) {
            listener.onDone();
        }
        dismiss();
    }

    public void disableSubmitButton() {
        postButton.setTextColor(getResources().getColor(ColorRes.gray2));
        postButton.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), ColorRes.gray));
        postButton.setEnabled(false);
        postButton.setText(level.getLocalizedString(StringRes.submit, "submit"));
    }

    public void enableSubmitButton() {
        postButton.setTextColor(getResources().getColor(ColorRes.white));
        postButton.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), ColorRes.colorPrimary));
        postButton.setEnabled(true);
        postButton.setText(level.getLocalizedString(StringRes.submit, "submit"));
    }

    @Override
    public int getTheme() {
        return StyleRes.CustomBottomSheetDialog;
    }

    /**
     * Hides the rating form, shows the submitted panel and relabels both buttons. Later clicks and
     * dismissals are routed by this panel's visibility.
     */
    public void showSubmittedState() {
        ratingLayout.setVisibility(View.GONE);
        submittedLayout.setVisibility(View.VISIBLE);
        cancelButton.setText(level.getLocalizedString(StringRes.view_review, "view_review"));
        postButton.setText(level.getLocalizedString(StringRes.done, "done"));
    }

    public void setListener(ReviewListener listener) {
        this.listener = listener;
    }

    public class SubmitReviewTask extends AsyncTask {
        int rating;

        private SubmitReviewTask(int rating) {
            this.rating = rating;
        }

        /**
         * Runs on the worker thread and returns "true" for an HTTP 200, "no_internet" when there
         * is no connection, and "false" otherwise, including when the request throws.
         */
        protected String postReview(String...params) {
            String postedDetails = "false";
            try {
                if (AppUtils.isNetworkConnected(getActivity())) {
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("rating", String.valueOf(rating));
                    // params[0] is the review text taken from the edit field at click time, and it
                    // may be empty.
                    paramMap.put("text", params[0]);
                    ApiResponse response = ApiClient.doPost("/courses/" + courseId +"/review/add", paramMap);
                    if (response.getStatusCode() == 200) {
                        postedDetails = "true";
                    }
                } else {
                    postedDetails = "no_internet";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return postedDetails;
        }

        protected void handleResult(String postedDetails) {
            super.onPostExecute(postedDetails);

            // The request can finish after the sheet was closed or the activity began finishing.
            // In that case the views are left untouched.
            if (!isAdded() || requireActivity().isFinishing()) {
                return;
            }

            progressBar.setVisibility(View.GONE);
            GenUtil.flag = true;
            // The button is restored before the outcome is handled, so it is usable again on every
            // path.
            enableSubmitButton();

            // Only "true" keeps the sheet open, in its submitted state. Every other result
            // dismisses it with a toast.
            switch (postedDetails) {
                case "Auth token do not match":
                    cancel(true);
                    Toast.makeText(getActivity(), level.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
                    dismiss();
                    break;
                case "true":
                    showSubmittedState();
                    break;
                case "no_internet":
                    dismiss();
                    Toast.makeText(getActivity(), level.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    dismiss();
                    Toast.makeText(getActivity(), level.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postReview((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }
    }
}

/*
 * Displays assessment cards in a RecyclerView and sends each card's two buttons to the screens
 * that act on them. Each bind writes the row's adapter position into both button tags. The click
 * handlers read that tag back and look the entity up in the current list, so a click resolves
 * against whatever list setAssessments last installed. Taking a test is handed to the host
 * activity, while viewing a report starts the analytics screen directly with extras built from the
 * entity.
 */
package app.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.AssessmentAnalyticsActivity;
import com.galridex.reader.activity.AssessmentDetailActivity;
import com.galridex.reader.entities.AssessmentEntity;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class AssessmentGridAdapter extends RecyclerView.Adapter {

    private ArrayList assessments;
    private Context context;
    private ApplicationLevel applicationLevel;
    private AssessmentDetailActivity assessmentDetailActivity;
    public static String selectedTitle = "";
    public static boolean autoSelect = true;
    public static boolean hasSelection;

    /**
     * The context is cast to AssessmentDetailActivity here, so the adapter can only be created
     * from that activity; any other context throws ClassCastException at construction. The list
     * may be null, which getItemCount reports as zero rows.
     */
    public AssessmentGridAdapter(Context context, ArrayList assessments) {
        this.assessments = assessments;
        this.context = context;
        applicationLevel = ApplicationLevel.getInstance();
        assessmentDetailActivity = (AssessmentDetailActivity) context;
    }

    /**
     * Replaces the whole list reference and redraws every row with no diffing, so the positions
     * stored in button tags are rewritten by the rebinds that follow.
     */
    public void setAssessments(ArrayList assessments) {
        this.assessments = assessments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (assessments != null) {
            return assessments.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AssessmentViewHolder) holder).bind((AssessmentEntity) assessments.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's parameters resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.assessment_gridview_collumn_item, parent, false);
        return new AssessmentViewHolder(view);
    }

    private class AssessmentViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, totalTimeView, questionCountView, takeTestButton, showReportButton;
        View separatorView;

        public AssessmentViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(IdRes.asmt_title);
            totalTimeView = (TextView) view.findViewById(IdRes.asmt_total_time);
            questionCountView = (TextView) view.findViewById(IdRes.asmt_question_count);
            takeTestButton = (TextView) view.findViewById(IdRes.asmt_take_test_button);
            showReportButton = (TextView) view.findViewById(IdRes.asmt_show_report_button);
            separatorView = view.findViewById(IdRes.asmt_seperator);
        }

        /**
         * The tag is the boxed position stored by bind, so the entity is read from the list at
         * click time rather than captured in the listener. The report call is made with false and
         * an empty message.
         */
        private void onTakeTestClick(View view) {
            int position = (int) view.getTag();
            AssessmentEntity assessmentEntity = (AssessmentEntity) assessments.get(position);
            assessmentDetailActivity.startAssessmentReport(assessmentEntity, false, "");
        }

        /**
         * The analytics screen receives the entity id plus the trimmed title and type, with
         * INSTANT_REPORT fixed to false and POST_SUBMIT_MESSAGE to an empty string.
         */
        private void onShowReportClick(View view) {
            int position = (int) view.getTag();
            AssessmentEntity assessmentEntity = (AssessmentEntity) assessments.get(position);
            Intent intent = new Intent(context, AssessmentAnalyticsActivity.class);
            intent.putExtra("ASSESSMENT_id", assessmentEntity.getAssessmentId());
            intent.putExtra("ASSESSMENT_TITLE", assessmentEntity.getTitle().trim());
            intent.putExtra("ASSESSMENT_TYPE", assessmentEntity.getType().trim());
            intent.putExtra("INSTANT_REPORT", false);
            intent.putExtra("POST_SUBMIT_MESSAGE", "");
            context.startActivity(intent);
        }

        public void bind(AssessmentEntity assessmentEntity, int position) {
            titleView.setText(assessmentEntity.getTitle());

            takeTestButton.setTag(position);
            showReportButton.setTag(position);

            // The attempted flag is a string compared exactly to "true", so any other value such
            // as "TRUE" counts as not attempted, and a null value throws. Attempted live
            // assessments show only the report button, other attempted ones show both with a
            // retake label, and unattempted ones show only the take button; the separator is
            // visible only when both buttons are.
            if (assessmentEntity.getIsAttempted().equals("true")) {

                showReportButton.setVisibility(View.VISIBLE);
                if (!assessmentEntity.getType().equals("live")) {
                    takeTestButton.setVisibility(View.VISIBLE);
                    takeTestButton.setText(applicationLevel.getLocalizedString(StringRes.retaketest, "retaketest"));
                    separatorView.setVisibility(View.VISIBLE);
                } else {
                    takeTestButton.setVisibility(View.GONE);
                    separatorView.setVisibility(View.GONE);
                }
            } else {
                takeTestButton.setVisibility(View.VISIBLE);
                takeTestButton.setText(applicationLevel.getLocalizedString(StringRes.taketest, "taketest"));
                showReportButton.setVisibility(View.GONE);
                separatorView.setVisibility(View.GONE);
            }

            // The question count and the minutes are passed as format arguments to their localized
            // templates.
            questionCountView.setText(applicationLevel.formatLocalizedString(StringRes.questionscount, "questionscount", assessmentEntity.getTotalQuestionCount()));
            totalTimeView.setText(applicationLevel.formatLocalizedString(StringRes.time_in_minutes, "time_in_minutes", assessmentEntity.getTotalTime()));

            // Listeners are set again on every bind, and because they read the tag rather than the
            // bound entity, a recycled row opens the item now at its position.
            takeTestButton.setOnClickListener(v -> onTakeTestClick(v));
            showReportButton.setOnClickListener(v -> onShowReportClick(v));
        }
    }
}

/*
 * Shows recent assessment attempts, where each row has a title, a score and a percentage coloured
 * by a 60 percent line, plus two buttons. The view holder does the binding and reads the adapter's
 * list and context. Its click listeners read the row position back from a view tag and look the
 * entity up in the current list. The report button opens AssessmentAnalyticsActivity through an
 * Intent. The take test button goes through runReportTask, which starts an AssessmentLoadTask on
 * the AsyncTask thread pool.
 */
package app.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.AssessmentAnalyticsActivity;
import com.galridex.reader.entities.AssessmentRecentEntity;
import com.galridex.reader.utility.AssessmentLoadTask;

import java.text.DecimalFormat;
import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;

public class AssessmentRecentAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList items;
    /**
     * This holds only the most recently started task, and each runReportTask call replaces it.
     */
    private AssessmentLoadTask task;

    public AssessmentRecentAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list must not be null once the adapter is attached.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when rows move.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvholder, int position) {
        RecentAssessmentViewHolder holder = (RecentAssessmentViewHolder) rvholder;
        holder.bind((AssessmentRecentEntity) items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.assessment_recent_gridview_item, parent, false);
        return new RecentAssessmentViewHolder(view);
    }

    public void runReportTask(AssessmentRecentEntity entity, boolean isInstanceReport, String postSubmitMessage) {
        // The title and id are read straight from the entity's fields rather than through its
        // getters.
        task = new AssessmentLoadTask(context, entity.assessmentTitle, entity.assessmentId, isInstanceReport, postSubmitMessage);
        // The thread pool executor lets tasks run in parallel instead of queuing on AsyncTask's
        // default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class RecentAssessmentViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView scoreText;
        TextView percentText;
        View separatorView;
        TextView takeTestButton;
        TextView showReportButton;

        public RecentAssessmentViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(IdRes.asmt_title);
            scoreText = itemView.findViewById(IdRes.asmt_score);
            percentText = itemView.findViewById(IdRes.asmt_percent);
            separatorView = itemView.findViewById(IdRes.asmt_seperator);
            takeTestButton = itemView.findViewById(IdRes.asmt_take_test_button);
            showReportButton = itemView.findViewById(IdRes.asmt_show_report_button);
        }

        public void bind(AssessmentRecentEntity entity, int position) {
            titleText.setText(entity.getAssessmentTitle());
            String mmarks;
            Double per;
            // Without a stored total, the maximum is questions times 3. For example, 10 questions
            // give 30, and 18 marks give 18 / 30 * 100 = 60.0. Zero questions make a floating
            // division by 0.0, which gives NaN or Infinity and does not throw.
            if (entity.getAssessmentTotalMarks() == null) {
                // without a total, each question is worth 3 marks
                mmarks = String.valueOf(entity.getTotalQuestions() * 3);
                Double obtainedMarks = entity.getMarksObtained();
                Double totalMarks = (double) (entity.getTotalQuestions() * 3);
                per = (obtainedMarks / totalMarks) * 100;
            } else {
                mmarks = String.valueOf(entity.getAssessmentTotalMarks());
                // This is a double division, so 20 marks out of 50 gives 40.0 and not a truncated
                // integer.
                per = ((entity.getMarksObtained() / entity.getAssessmentTotalMarks()) * 100.0);
            }

            String marksColor, percentColor;

            // Two fixed decimals with a leading zero, so 45 shows as 45.00 and 0.5 as
            // 0.50.
            DecimalFormat formatter = new DecimalFormat("0.00");
            // Below 60 percent, both the marks and the percentage are red; at 60 or above, both
            // are green. For example, 59.99 is red and 60.00 is green. A percentage of zero or
            // less prints as a bare 0% instead of 0.00%.
            if (per < 60) {
                marksColor = "<font color='#EB5054'>" + formatter.format(entity.getMarksObtained()) + "</font>";
                if (per <= 0) {
                    percentColor = "<font color='#EB5054'>0%</font>";
                } else {
                    percentColor = "<font color='#EB5054'>" + formatter.format(per) + "%</font>";
                }
            } else {
                marksColor = "<font color='#4CAF79'>" + formatter.format(entity.getMarksObtained()) + "</font>";
                percentColor = "<font color='#4CAF79'>" + formatter.format(per) + "%</font>";
            }

            // fromHtml turns the font tags into coloured spans, so only the numbers take the
            // colour. The maximum stays plain, as in Your Score : 18.00/30.
            scoreText.setText(Html.fromHtml(("Your Score : " + marksColor + "/" + mmarks)));
            percentText.setText(Html.fromHtml(("Percentage : " + percentColor)));
            // Live assessments hide the take test button and its separator; other rows show them,
            // so a recycled holder does not keep them hidden.
            if (entity.getAssessmentType().equalsIgnoreCase("live")) {
                separatorView.setVisibility(View.GONE);
                takeTestButton.setVisibility(View.GONE);
            } else {
                separatorView.setVisibility(View.VISIBLE);
                takeTestButton.setVisibility(View.VISIBLE);
            }

            // Each button's tag carries the position from this bind, and its listener reads it
            // back from the clicked view.
            showReportButton.setTag(position);
            takeTestButton.setTag(position);

            // Each bind sets a new listener, which replaces the one from the row this holder
            // showed before.
            showReportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    AssessmentRecentEntity assessmentRecentEntity = (AssessmentRecentEntity) items.get(position);
                    Intent intent = new Intent(context, AssessmentAnalyticsActivity.class);
                    intent.putExtra("ASSESSMENT_id", assessmentRecentEntity.getAssessmentId());
                    // The title and type are trimmed before they go into the extras, and this path
                    // always sends INSTANT_REPORT false with an empty POST_SUBMIT_MESSAGE.
                    intent.putExtra("ASSESSMENT_TITLE", assessmentRecentEntity.getAssessmentTitle().trim());
                    intent.putExtra("ASSESSMENT_TYPE", assessmentRecentEntity.getAssessmentType().trim());
                    intent.putExtra("INSTANT_REPORT", false);
                    intent.putExtra("POST_SUBMIT_MESSAGE", "");
                    context.startActivity(intent);
                }
            });

            takeTestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    // This passes the same values as the report extras, false and an empty
                    // message, and the task gets the adapter's context.
                    runReportTask((AssessmentRecentEntity) items.get(position), false, "");
                }
            });
        }
    }
}

/*
 * Lists upcoming assessments, each with a title, subject, total time and a start button. Tapping
 * the row passes the entity to AssessmentListener.onTakeTest. Tapping the button bypasses the
 * listener and starts an AssessmentLoadTask on AsyncTask's shared thread pool, using the
 * assessment's title and id. updateItems swaps in a new list and redraws all rows.
 */
package app.reader.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.AssessmentEntity;
import com.galridex.reader.utility.AssessmentLoadTask;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class AssessmentAdapter extends RecyclerView.Adapter {

    /**
     * Raw list; each element is cast to AssessmentEntity when bound.
     */
    private ArrayList items;
    private Context context;
    private final AssessmentListener listener;

    public interface AssessmentListener {
        void onTakeTest(AssessmentEntity assessment);
    }

    public AssessmentAdapter(Context context, ArrayList items, AssessmentListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the reference rather than copying it, and redraws every row because no change range
     * is tracked.
     */
    public void updateItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AssessmentViewHolder) holder).bind((AssessmentEntity) items.get(position), position, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.upcoming_assessment_list_item, parent, false);

        return new AssessmentViewHolder(view);
    }

    private class AssessmentViewHolder extends RecyclerView.ViewHolder {

        TextView title, subTitle, totalTime;
        Button takeTestButton;
        int defaultGravity;

        public AssessmentViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(IdRes.title);
            this.subTitle = (TextView) itemView.findViewById(IdRes.sub_title);
            this.totalTime = (TextView) itemView.findViewById(IdRes.total_time);
            this.takeTestButton = (Button) itemView.findViewById(IdRes.take_test_button);
            // Captured once from the freshly inflated layout, before any bind changes it, so
            // recycled rows can get back the layout's own gravity.
            this.defaultGravity = takeTestButton.getGravity();
        }

        private static void onItemClick(AssessmentAdapter.AssessmentListener listener, AssessmentEntity assessment, View v) {
            listener.onTakeTest(assessment);
        }

        /**
         * Uses the adapter's context, not the view's. Runs on THREAD_POOL_EXECUTOR so it can run
         * alongside other AsyncTasks instead of waiting on the serial default executor.
         */
        private void onTakeTestClick(AssessmentEntity datum, View view) {
            AssessmentLoadTask assessmentLoadTask = new AssessmentLoadTask(context,
                    datum.getTitle(), datum.getAssessmentId(), false, "");
            assessmentLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        public void bind(AssessmentEntity assessment, int position, AssessmentListener assessmentListener) {
            title.setText(assessment.getTitle());
            subTitle.setText(assessment.getSubject());
            totalTime.setText(assessment.getTotalTime());
            // The start-time value becomes the button label, which the check below compares.
            takeTestButton.setText(assessment.getStartTime());
            // Right-aligns the button text only when the start-time text equals the localized
            // "take test" string; otherwise the button's original gravity is restored.
            if (takeTestButton.getText().toString().equalsIgnoreCase(context.getString(StringRes.taketest))) {
                takeTestButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            } else {
                takeTestButton.setGravity(defaultGravity);
            }
            // Rebound on each bind so a recycled row reports its current assessment. A tap on the
            // button is handled by the button itself and does not also reach this row listener.
            itemView.setOnClickListener(v -> onItemClick(assessmentListener, assessment, v));
            takeTestButton.setOnClickListener(view -> onTakeTestClick(assessment, view));
        }
    }

}

package app.reader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.customviews.CircleProgressView;
import com.galridex.reader.entities.AssessmentGoalsEntity;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;

/**
 * The goal-wise part of an assessment report: each goal's title and its score as a circular
 * percentage, on the goal card layout (its remark line stays hidden). A goal whose percentage is "nan" was not attempted and
 * shows 0%.
 */
public class GoalWiseReportAdapter extends RecyclerView.Adapter<GoalWiseReportAdapter.GoalViewHolder> {
    private final ArrayList goals;

    public GoalWiseReportAdapter(ArrayList goals) {
        this.goals = goals;
    }

    @Override
    public int getItemCount() {
        return goals.size();
    }

    @Override
    public GoalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.goals_gridview_collumn_item, parent, false);
        return new GoalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GoalViewHolder holder, int position) {
        AssessmentGoalsEntity goal = (AssessmentGoalsEntity) goals.get(position);
        holder.titleText.setText(goal.getGoalTitle());
        String percentage = goal.getCompletePercentage();
        // The course report gives a goal's counts and no percentage: the share of its questions answered right.
        int value = percentage == null ? (goal.getTotalQuestions() == 0 ? 0 : Math.round(goal.getCorrectQuestions() * 100f / goal.getTotalQuestions()))
                : "nan".equals(percentage) ? 0 : (int) Math.round(Double.parseDouble(percentage));
        holder.progressView.setMaxValue(100);
        holder.progressView.setValue(value);
        holder.progressView.setText(value + "%");
        holder.remarkText.setVisibility(View.GONE);
    }

    static class GoalViewHolder extends RecyclerView.ViewHolder {
        final CircleProgressView progressView;
        final TextView titleText;
        final TextView remarkText;

        GoalViewHolder(View v) {
            super(v);
            progressView = v.findViewById(IdRes.circleView);
            titleText = v.findViewById(IdRes.asmt_goals_textview);
            remarkText = v.findViewById(IdRes.asmt_remark_textview);
        }
    }
}

/*
 * Shows assessment goals as grid cells, each with a circular progress view and a remark. Binding
 * parses the completion percentage and rounds it. The rounded value picks one of three color
 * schemes and its matching remark; the exact string "nan" instead gives a gray 0% cell marked
 * un-attempted. setGoals swaps in a new list and redraws every cell.
 */
package app.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.customviews.CircleProgressView;
import com.galridex.reader.entities.AssessmentGoalsEntity;

import java.util.ArrayList;

import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class GoalsAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose elements are cast to AssessmentGoalsEntity at bind. It must be non-null,
     * since getItemCount calls size without a check.
     */
    ArrayList goals;
    private Context context;

    public GoalsAdapter(Context context, ArrayList goals) {
        this.goals=goals;
        this.context=context;
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds all cells.
     */
    public void setGoals(ArrayList goals) {
        this.goals = goals;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.goals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GoalViewHolder) holder).bindGoal((AssessmentGoalsEntity) goals.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemsView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.goals_gridview_collumn_item, parent, false);
        return new GoalViewHolder(itemsView);
    }

    private class GoalViewHolder extends RecyclerView.ViewHolder {
        CircleProgressView progressView;
        TextView goalTitleText;
        TextView remarkText;

        public GoalViewHolder(View v) {
            super(v);
            progressView = (CircleProgressView)v.findViewById(IdRes.circleView);
            goalTitleText = (TextView)v.findViewById(IdRes.asmt_goals_textview);
            remarkText = (TextView)v.findViewById(IdRes.asmt_remark_textview);
        }

        public void bindGoal(AssessmentGoalsEntity asmtGoal, int position) {
            goalTitleText.setText(asmtGoal.getGoalTitle());
            String completePercentage = asmtGoal.getCompletePercentage();
            // Only the lowercase string "nan" counts as un-attempted. Any other non-numeric value
            // makes Double.parseDouble throw NumberFormatException, and a null percentage fails on
            // equals.
            if(!completePercentage.equals("nan")) {
                 // The value is rounded half up before banding. For example, "65.5" becomes 66 and
                 // lands in the top band, while "34.4" becomes 34 and lands in the bottom band.
                 int selectValue = (int) Math.round(Double.parseDouble(completePercentage));
                                      progressView.setMaxValue(100);
                                       progressView.setValue(0);

                // The bands are 66 and above, 35 to 65, and below 35. Each band sets the bar, rim
                // and unit colors and its animated value, then calls setupPaints. The remark text
                // is colored the same as the bar.
                if(selectValue>=66) {
                    progressView.setBarColor(0xff009688);
                    progressView.setRimColor(0xaa83d0c9);
                    progressView.setUnitColor(0xff009688);
                    progressView.setValueAnimated(selectValue);
                    progressView.setText(selectValue + "%");
                    progressView.setupPaints();
                    remarkText.setTextColor(0xff009688);
                    remarkText.setText(context.getResources().getString(StringRes.remark_outstanding));
                } else if(selectValue>=35) {
                    progressView.setBarColor(0xffffcf75);
                    progressView.setRimColor(0xaaffea96);
                    progressView.setUnitColor(0xffffcf75);
                    progressView.setValueAnimated(selectValue);
                    progressView.setText(selectValue + "%");
                    progressView.setupPaints();
                    remarkText.setTextColor(0xffffcf75);
                    remarkText.setText(context.getResources().getString(StringRes.remark_good_performance));
                } else {
                    progressView.setBarColor(0xfffa5c6c);
                    progressView.setRimColor(0xaaff99a7);
                    progressView.setUnitColor(0xfffa5c6c);
                    progressView.setValueAnimated(selectValue);
                    progressView.setText(selectValue + "%");
                    progressView.setupPaints();
                    remarkText.setTextColor(0xfffa5c6c);
                    remarkText.setText(context.getResources().getString(StringRes.remark_bad_performance));
                }
            } else {
                                      // Un-attempted goals get the same gray for bar and rim and a
                                      // fixed "0%", set with no animation. The remark uses the
                                      // normal text color resource, not a band color.
                                      progressView.setMaxValue(100);
                                      progressView.setBarColor(0xffd6d6d6);
                                      progressView.setRimColor(0xffd6d6d6);
                                      progressView.setText("0%");
                                      progressView.setValue(0);
                                      // This remark label comes through ApplicationLevel, while
                                      // the band remarks are read straight from string resources.
                                      remarkText.setText(ApplicationLevel.getInstance().getLabel(StringRes.remark_un_attempted, "remark_un_attempted") );
                                      remarkText.setTextColor(context.getResources().getColor(ColorRes.text_color_normal));
            }
        }
    }
}

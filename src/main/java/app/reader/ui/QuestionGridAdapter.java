/*
 * Shows a grid of numbered question cells, one for each ReviseQuestionsEntity. Each cell's status
 * string selects its background drawable and text colour. A tap reports the cell's zero-based
 * position to QuestionListener. setQuestions swaps in a new list and rebinds the whole grid.
 */
package app.reader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.ReviseQuestionsEntity;

import java.util.ArrayList;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;

public class QuestionGridAdapter extends RecyclerView.Adapter {

    private ArrayList questions;
    private QuestionListener listener;
    /**
     * These are colour ints passed straight to setTextColor. notVisitedColor is used only for the
     * "not_visited" status, and answeredColor for every other status, including unknown ones.
     */
    int notVisitedColor, answeredColor;

    public QuestionGridAdapter(ArrayList questions, QuestionListener listener, int notVisited, int answered) {
        this.questions = questions;
        this.listener = listener;
        this.notVisitedColor = notVisited;
        this.answeredColor = answered;
    }

    public void setQuestions(ArrayList questions) {
        // Keeps the caller's list by reference instead of copying it.
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //-- wrapper
        final QuestionViewHolder viewHolder = (QuestionViewHolder) holder;

        viewHolder.bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.assessment_left_grid_item, parent, false);
        return new QuestionViewHolder(itemView);
    }

    private class QuestionViewHolder extends RecyclerView.ViewHolder {
        TextView numberLabel;

        QuestionViewHolder(View itemRoot) {
            super(itemRoot);
            numberLabel = itemRoot.findViewById(IdRes.question_number_label);
        }

        private void bind(final int position) {

            // Numbers start at 1, so position 0 shows "1".
            numberLabel.setText(String.valueOf(position + 1));
            // The status is matched exactly and is case-sensitive. It must not be null, since a
            // switch on a null String throws NullPointerException.
            switch (((ReviseQuestionsEntity) questions.get(position)).getQuestionStatus()) {
                case "not_visited":
                    numberLabel.setBackgroundResource(DrawableRes.ic_not_visited);
                    numberLabel.setTextColor(notVisitedColor);
                    break;
                case "answered":
                    numberLabel.setBackgroundResource(DrawableRes.ic_answered);
                    numberLabel.setTextColor(answeredColor);
                    break;
                case "markReview":
                    numberLabel.setBackgroundResource(DrawableRes.ic_marked_for_review);
                    numberLabel.setTextColor(answeredColor);
                    break;
                case "answeredMarkReview":
                    numberLabel.setBackgroundResource(DrawableRes.ic_answer_marked);
                    numberLabel.setTextColor(answeredColor);
                    break;
                // Any status other than the four above, for example a misspelt one, gets the
                // unanswered background.
                default:
                    numberLabel.setBackgroundResource(DrawableRes.ic_unanswered);
                    numberLabel.setTextColor(answeredColor);
                    break;
            }

            // The lambda keeps the position from this bind. After setQuestions, all cells are
            // rebound, so they report their new positions.
            numberLabel.setOnClickListener(view -> onNumberClicked(position, view));
        }

        /**
         * Reports the zero-based position, not the number shown in the cell.
         */
        private void onNumberClicked(int position, View view) {
            listener.onQuestionClick(position);
        }
    }

    public interface QuestionListener {
        void onQuestionClick(int position);
    }

}

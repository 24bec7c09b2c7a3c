/*
 * Feeds a RecyclerView grid of assessment category cards. onCreateViewHolder inflates a card
 * layout, and onBindViewHolder casts the list element at the position to AssessmentCategoryEntity
 * and passes it to the holder's bind. bind fills the counts on the card face, tints both sides of
 * the card and wires the click handlers. A tap on the whole card reports its entity to the
 * CategoryClickListener given at construction, while either flip button runs flipCard on that
 * card's own views. The list is held by reference, and setItems swaps it and rebinds every visible
 * card.
 */
package app.reader.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.AssessmentCategoryEntity;

import java.util.ArrayList;

import animation.FlipAnimation;
import resources.IdRes;
import resources.LayoutRes;

public class CategoryGridAdapter extends RecyclerView.Adapter {

    /**
     * Raw list; every element must be an AssessmentCategoryEntity, or the cast in onBindViewHolder
     * throws ClassCastException. It must not be null, since getItemCount calls size() on it.
     */
    private ArrayList items;
    private Context context;
    /**
     * Palette picked by adapter position in bind, so the colours repeat every eight cards.
     */
    int[] cardColors = {Color.parseColor("#547980"),
            Color.parseColor("#45ADA8"),
            Color.parseColor("#9DE0AD"),
            Color.parseColor("#DA825F"),
            Color.parseColor("#A8AB7B"),
            Color.parseColor("#8CBF99"),
            Color.parseColor("#2F7D82"),
            Color.parseColor("#45822F")};

    /**
     * Receives the entity of the card that was tapped; flip-button taps are handled inside the
     * adapter and never reach it.
     */
    public interface CategoryClickListener {
        void onCategoryClick(AssessmentCategoryEntity category);
    }

    private final CategoryClickListener listener;

    public CategoryGridAdapter(Context context, ArrayList items, CategoryClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Stores the given list itself rather than a copy, then requests a full rebind because no
     * per-item change information is available.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView subjectTitleView;
        TextView chapterCountView;
        TextView assessmentCountView;
        TextView completedCountView;
        TextView goalsCountView;
        TextView goalsCompletedView;
        TextView totalTimeView;
        TextView accuracyView;
        TextView avgTimeView;
        View cardFaceView;
        View cardBackView;
        ImageButton flipIconButton;
        ImageButton flipImageButton;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            subjectTitleView = (TextView) itemView.findViewById(IdRes.assessment_subject_title);
            flipIconButton = (ImageButton) itemView.findViewById(IdRes.assessment_flipview_icon);
            flipImageButton = (ImageButton) itemView.findViewById(IdRes.assessment_flip_imageview);
            chapterCountView = (TextView) itemView.findViewById(IdRes.chapter_count);
            assessmentCountView = (TextView) itemView.findViewById(IdRes.assessment_count);
            completedCountView = (TextView) itemView.findViewById(IdRes.assessment_completed_count);
            goalsCountView = (TextView) itemView.findViewById(IdRes.goals_count);

            cardFaceView = itemView.findViewById(IdRes.assessment_gridview_card_face);
            cardBackView = itemView.findViewById(IdRes.assessment_gridview_card_back);

            goalsCompletedView = (TextView) itemView.findViewById(IdRes.asmt_goals_completed_textview);
            totalTimeView = (TextView) itemView.findViewById(IdRes.asmt_total_time_textview);
            accuracyView = (TextView) itemView.findViewById(IdRes.asmt_accuracy_textview);
            avgTimeView = (TextView) itemView.findViewById(IdRes.asmt_avg_time_per_question_textview);

        }

        /**
         * Called on every bind, including for recycled views, so each listener is set again and
         * captures the entity now shown; a reused card never reports its previous entity. The
         * completed count is shown with a percent suffix, and the other counts get unit words.
         */
        public void bind(final AssessmentCategoryEntity entity, final int position, final CategoryClickListener listener) {
            subjectTitleView.setText(entity.getSubjectName());
            goalsCountView.setText(entity.getGoalsCount()+ " Goal(s)");
            chapterCountView.setText(entity.getChapterCount()+ " Chapter(s)");
            completedCountView.setText(entity.getCompletedCount() + " %");
            assessmentCountView.setText(entity.getAssessmentCount() + " Test(s)");
            // The colour follows the position, not the entity; for example position 10 gives 10 %
            // 8 = 2, the third colour. Face and back share it, so a flip keeps the tint.
            cardFaceView.setBackgroundColor(cardColors[position % cardColors.length]);
            cardBackView.setBackgroundColor(cardColors[position % cardColors.length]);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCategoryClick(entity);
                }
            });

            // Both flip buttons run the same flip, so whichever side is showing can turn the card
            // over.
            flipIconButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flipCard(itemView);
                }
            });

            flipImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flipCard(itemView);
                }
            });
        }

    }

    /**
     * The position serves as the id, so an id belongs to a slot in the grid, not to a particular
     * category.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AssessmentCategoryEntity item;
        item = (AssessmentCategoryEntity) items.get(position);

        ((CategoryViewHolder) holder).bind(item, position, listener);
    }

    /**
     * Looks up the root, face and back inside the given card view, so only that card animates. The
     * face's visibility tells which side is showing: when the face is GONE, reverse() is called
     * before the animation starts. The animation runs on the root view for 500 ms.
     */
    private void flipCard(View view) {
        View cardView = view.findViewById(IdRes.assessment_gridview_card_root);
        View cardFace = view.findViewById(IdRes.assessment_gridview_card_face);
        View cardBack = view.findViewById(IdRes.assessment_gridview_card_back);

        FlipAnimation flipAnimation = new FlipAnimation(cardFace, cardBack);
        if (cardFace.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }

        flipAnimation.setDuration(500);
        cardView.startAnimation(flipAnimation);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so that its layout params apply, with attachToRoot false because
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.library_assessment_category_gridview_item, parent, false);
        return new CategoryViewHolder(v);
    }

}

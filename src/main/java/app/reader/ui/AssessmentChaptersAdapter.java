/*
 * Feeds a ListView with one row per chapter entity, showing the chapter name, its goal titles
 * joined by commas, and a one-based row number. getView inflates a row only when no recycled view
 * is passed in, and caches the three TextViews in a ChapterViewHolder stored as the view's tag.
 * setChapters swaps the whole list and asks the ListView to redraw.
 */
package app.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galridex.reader.entities.AssessmentChaptersEntity;
import com.galridex.reader.entities.AssessmentGoalsEntity;

import java.util.ArrayList;

/**
 * Base adapter for the assessment chapters listview.
 * Binds to BaseAdapter (not a RecyclerView adapter).
 */
public class AssessmentChaptersAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Raw list; every element is cast to AssessmentChaptersEntity, so any other element type fails
     * with ClassCastException when the row is bound.
     */
    private ArrayList chapters;

    public AssessmentChaptersAdapter(Context context, ArrayList chapters){
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.chapters = chapters;
    }

    public AssessmentChaptersEntity getItem(int position){
        return (AssessmentChaptersEntity) chapters.get(position);
    }

    /**
     * Replaces the list reference, then notifies so getCount and getView read the new list.
     */
    public void setChapters(ArrayList chapters){
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ChapterViewHolder holder;

        // view is null only when the ListView has no row to recycle; otherwise the holder comes
        // back from the tag set below.
        if(view == null){
            holder = new ChapterViewHolder();
            view = inflater.inflate(resources.LayoutRes.assessment_chapters_listview_item, null);
            holder.chapterTitleText = (TextView) view.findViewById(resources.IdRes.assessment_chapter_title);
            holder.goalTitlesText = (TextView) view.findViewById(resources.IdRes.assessment_goals_titles);
            holder.chapterCountText = (TextView) view.findViewById(resources.IdRes.chapter_count);
            view.setTag(holder);
        }else{
            holder = (ChapterViewHolder) view.getTag();
        }

        holder.chapterTitleText.setText(((AssessmentChaptersEntity) chapters.get(i)).getChapterName());

        String goalTitles = "";
        // Example: goals "Algebra" and "Geometry" build "Algebra,Geometry," here, and the trailing
        // comma is trimmed below; a chapter with no goals leaves the text empty.
        for (AssessmentGoalsEntity goals : ((AssessmentChaptersEntity) chapters.get(i)).getGoalList()) {
            goalTitles += goals.getGoalTitle() + ",";
        }

        // drop the trailing comma
        if (!goalTitles.isEmpty()) {
            goalTitles = goalTitles.substring(0,goalTitles.length()-1);
        }
        holder.goalTitlesText.setText(goalTitles);
        // The sum is computed before the string concatenation, so position 0 shows "1".
        holder.chapterCountText.setText(i+1 + "");

        return view;
    }

    static class ChapterViewHolder{
        TextView chapterTitleText;
        TextView goalTitlesText;
        TextView chapterCountText;
    }

}

/*
 * Shows a leaderboard list in which position 0 is always a bold heading row, and positions 1
 * onward show the entries of items shifted by one. The constructor chooses the mode. The Context
 * constructor turns the header off, and row 0 then shows localized column titles. The
 * LeaderBoardActivity constructor turns it on, fills row 0 with a given name, rank, marks and
 * avatar, and enables paging. When the last row is bound while the static loadRequested flag is
 * clear, loadMoreIfNeeded may ask the activity for the next page and set the flag. Nothing in this
 * adapter clears the flag, so further requests wait until it is set back to false.
 */
package app.reader.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.LeaderBoardActivity;
import com.galridex.reader.entities.LeaderBoardEntity;

import java.util.ArrayList;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class LeaderBoardAdapter extends RecyclerView.Adapter {

    /**
     * Static, so it is shared by every LeaderBoardAdapter instance; true means a page request is
     * already out.
     */
    public static boolean loadRequested = false;
    private ArrayList items;
    private Context context;
    /**
     * Set only by the constructors. When true, row 0 shows the supplied header values and paging
     * is enabled.
     */
    private boolean hasHeader;
    /**
     * Stays null with the Context constructor. That is harmless, because loadMoreIfNeeded is
     * reached only when hasHeader is true, which only the activity constructor sets.
     */
    private LeaderBoardActivity activity;
    private ApplicationLevel appLevel;
    private RequestManager imageLoader;

    private String headerName;
    private String headerRank;
    private String headerMarks;
    private String headerAvatarUrl;

    public LeaderBoardAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
        hasHeader = false;
        appLevel = ApplicationLevel.getInstance();
        imageLoader = Glide.with(this.context);
    }

    public LeaderBoardAdapter(LeaderBoardActivity activity, ArrayList items, String headerName, String headerRank, String headerMarks, String headerAvatarUrl) {
        this.items = items;
        this.activity = activity;
        hasHeader = true;
        this.headerName = headerName;
        this.headerMarks = headerMarks;
        this.headerRank = headerRank;
        this.headerAvatarUrl = headerAvatarUrl;

        this.context = activity;
        appLevel = ApplicationLevel.getInstance();
        imageLoader = Glide.with(context);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the heading at position 0, so an empty list still shows one row.
        return items.size() + 1;
    }

    private class LeaderBoardViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView rankView;
        private TextView marksView;
        private ImageView avatarView;

        public LeaderBoardViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(IdRes.profile_name);
            rankView = (TextView) itemView.findViewById(IdRes.rank_text_view);
            marksView = (TextView) itemView.findViewById(IdRes.marks_text_view);
            avatarView = (ImageView) itemView.findViewById(IdRes.profile_pic);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LeaderBoardViewHolder vh = (LeaderBoardViewHolder) holder;

        // Checked before binding so that binding the last row can start loading the next page.
        if (hasHeader && isLastPosition(position) && !loadRequested) {
            loadMoreIfNeeded();
        }

        if (position == 0) {
            // Bold is layered on the current typeface; an entity row that later reuses this view
            // resets it.
            vh.nameView.setTypeface(vh.nameView.getTypeface(), Typeface.BOLD);
            vh.rankView.setTypeface(vh.rankView.getTypeface(), Typeface.BOLD);
            vh.marksView.setTypeface(vh.marksView.getTypeface(), Typeface.BOLD);

            if (hasHeader) {
                vh.nameView.setText(headerName);
                vh.marksView.setText(headerMarks);
                vh.rankView.setText(headerRank);
                // Glide circle-crops the header avatar and shows the avatar drawable when loading
                // fails.
                imageLoader.load(headerAvatarUrl).apply(RequestOptions.circleCropTransform()).error(DrawableRes.avatar).transition(DrawableTransitionOptions.withCrossFade()).into(vh.avatarView);
            } else {
                vh.nameView.setText(appLevel.getLocalizedString(StringRes.name, "name"));
                vh.marksView.setText(appLevel.getLocalizedString(StringRes.marks, "marks"));
                vh.rankView.setText(appLevel.getLocalizedString(StringRes.rank, "rank"));
                // Entity rows make the avatar visible again when a view recycled from this row is
                // rebound.
                vh.avatarView.setVisibility(View.INVISIBLE);
            }
        } else {
            LeaderBoardEntity item;
            // Row 0 is the heading, so entity rows read items at position - 1; for example,
            // position 1 shows items[0].
            item = (LeaderBoardEntity) items.get(position - 1);
            // Typeface.create first derives a non-bold face, because passing the bold typeface of
            // a recycled heading row together with NORMAL would leave it bold.
            vh.nameView.setTypeface(Typeface.create(vh.nameView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            vh.rankView.setTypeface(Typeface.create(vh.rankView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            vh.marksView.setTypeface(Typeface.create(vh.marksView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            vh.avatarView.setVisibility(View.VISIBLE);

            vh.nameView.setText(item.getName());
            vh.marksView.setText(item.getMarksObtainer());
            // The rank is converted to a String, because setText with an int would be treated as a
            // string resource id.
            vh.rankView.setText(String.valueOf(item.getRank()));
            imageLoader.load(item.getProfileImageUrl()).apply(RequestOptions.circleCropTransform()).error(DrawableRes.avatar).transition(DrawableTransitionOptions.withCrossFade()).into(vh.avatarView);
        }

    }

    /**
     * Because of the heading row, the last position equals items.size(); with 12 items, positions
     * run 0 to 12 and 12 is last.
     */
    private boolean isLastPosition(int position) {
        return items.size() == position;
    }

    // Requests the next page only when the current one was filled completely.
    private void loadMoreIfNeeded() {
        // For example, an offset of 24 needs at least 36 items; 30 items means the last page came
        // back short, so nothing more is requested.
        if (items.size() < activity.getOffset() + 12)
            return;

        // The flag is set before the call so that rebinding the last row while the page loads does
        // not send a second request.
        loadRequested = true;
        activity.loadLeaderBoard();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.leaderboard_list_item, parent, false);
        return new LeaderBoardViewHolder(v);
    }
}

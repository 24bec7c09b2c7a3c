/*
 * Lists bookmarks, each with its title, note, page label, date and a thumbnail loaded through
 * Glide, and signals for more data when the last row is bound. Binding the last row while
 * loadingMore is false runs requestMoreIfNearEnd, which compares the list size with the listener's
 * total count. When that check passes, it sets the static loadingMore flag and calls
 * setLoadingMore(true). The flag is static, so every instance of this adapter shares it, and it
 * stays true until code outside this class clears it. Tapping a row opens the bookmark, and the
 * dropdown icon's menu deletes it, both through BookmarkListener.
 */
package app.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookmarkEntity;

import java.util.ArrayList;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.MenuRes;
import resources.StringRes;

public class BookmarkAdapter2 extends RecyclerView.Adapter {

    private final ArrayList items;
    private final BookmarkListener listener;
    private final Context context;
    private final RequestManager glide;
    private final ApplicationLevel appLevel;
    /**
     * This flag is shared across all instances. Once set to true, it stops further paging signals
     * from every instance until something outside resets it.
     */
    public static boolean loadingMore = false;

    /**
     * getTotalCount feeds the paging check, and setLoadingMore(true) is the signal to fetch more.
     * The other two methods receive the bookmark that was tapped.
     */
    public interface BookmarkListener {
        int getTotalCount();
        void setLoadingMore(boolean loadingMore);
        void onBookmarkOpened(BookmarkEntity bookmark);
        void onBookmarkDeleted(BookmarkEntity bookmark);
    }

    public BookmarkAdapter2(Context context, ArrayList items, BookmarkListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.appLevel = ApplicationLevel.getInstance();
        this.glide = Glide.with(context);
    }

    /**
     * Returns without signalling whenever the size is less than the total plus 12. For example,
     * with a total of 30, a list of 20 items gives 20 < 42, so nothing happens. Only a list of 42
     * or more items sets the flag.
     */
    private void requestMoreIfNearEnd() {
        int chunkSize = 12;
        int available = listener.getTotalCount();

        if (items.size() < available + chunkSize) {
            return;
        }

        loadingMore = true;
        listener.setLoadingMore(true);
    }

    private boolean isLastPosition(int position) {
        return items.size() - 1 == position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The id is the adapter position, so a row's id changes when items are inserted or removed
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BookmarkViewHolder) holder).bindBookmark((BookmarkEntity) items.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.pdf_bookmark_item, parent, false);
        return new BookmarkViewHolder(view);
    }

    private class BookmarkViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView noteView;
        private final TextView dateView;
        private final TextView pageView;
        private final ImageView thumbView;
        private final ImageView menuView;

        public BookmarkViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.course_item_title);
            noteView = itemView.findViewById(IdRes.note);
            dateView = itemView.findViewById(IdRes.note_date);
            pageView = itemView.findViewById(IdRes.page_number);
            thumbView = itemView.findViewById(IdRes.course_item_thumnail);
            menuView = itemView.findViewById(IdRes.drop_down_icon);
        }

        public void bindBookmark(BookmarkEntity bookmark, int position) {

            // The flag is checked first, so binding the last row again while a load is pending
            // does not signal a second time.
            if (isLastPosition(position) && !loadingMore) {
                requestMoreIfNearEnd();
            }

            titleView.setText(bookmark.getItemTitle());
            noteView.setText(bookmark.getNotes());
            pageView.setText(appLevel.getFormattedString(StringRes.bookmarked_page,"bookmarked_page",bookmark.getPageNumber()));
            dateView.setText(bookmark.getCreatedDate());
            // The load is tied to the Context passed to the constructor. It shows bg_course_cover
            // when loading fails and cross-fades the image in on success.
            glide.load(bookmark.getThumbnailUrl())
                    .error(DrawableRes.bg_course_cover)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(thumbView);

            // Both lambdas capture the bookmark being bound now, so a recycled holder never acts
            // on the bookmark it showed before.
            menuView.setOnClickListener(v -> showPopupMenu(bookmark, v));
            itemView.setOnClickListener(v -> onItemOpened(bookmark, v));
        }

        private void showPopupMenu(BookmarkEntity bookmark, View anchor) {
            PopupMenu popupMenu = new PopupMenu(context, anchor);
            popupMenu.getMenuInflater().inflate(MenuRes.delete_bookmark_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> onMenuItemSelected(bookmark, item));
            popupMenu.show();
        }

        /**
         * Any item chosen from the popup deletes the bookmark. Returning false reports the click
         * as not consumed by this handler.
         */
        private boolean onMenuItemSelected(BookmarkEntity bookmark, MenuItem item) {
            listener.onBookmarkDeleted(bookmark);
            return false;
        }

        private void onItemOpened(BookmarkEntity bookmark, View view) {
            listener.onBookmarkOpened(bookmark);
        }
    }
}

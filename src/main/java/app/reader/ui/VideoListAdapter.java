/*
 * Lists videos, each a BookEntity, as rows with title, subject, a localized minutes label and a
 * thumbnail, and reports a tapped row to the VideoClickListener given at construction. setItems
 * swaps the list and redraws; a null list shows no rows.
 */
package app.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.BookEntity;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * RecyclerView adapter for the videos of a store package detail page.
 */
public class VideoListAdapter extends RecyclerView.Adapter {

    /**
     * Raw list; each element is cast to BookEntity when bound.
     */
    private ArrayList items;
    private final RequestManager imageLoader;
    private final ApplicationLevel app;

    /**
     * Receives the entity bound to the tapped row.
     */
    public interface VideoClickListener {
        void onVideoSelected(BookEntity video);
    }

    private final VideoClickListener clickListener;

    public VideoListAdapter(Context context, ArrayList items, VideoClickListener listener) {
        this.items = items;
        this.clickListener = listener;
        this.app = ApplicationLevel.getInstance();
        this.imageLoader = Glide.with(context);
    }

    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids follow positions rather than items when setItems replaces
        // the list.
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int i) {
        VideoViewHolder holder = (VideoViewHolder) baseHolder;
        BookEntity video = (BookEntity) items.get(i);
        holder.bind(video, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.store_package_detail_page_video_item, parent, false);
        return new VideoViewHolder(v);
    }

    /**
     * Non-static so bind can use the adapter's app and imageLoader.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView titleText, languageText, durationText;
        ImageView thumbnailImage;

        public VideoViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(IdRes.video_item_title);
            languageText = itemView.findViewById(IdRes.video_item_language);
            durationText = itemView.findViewById(IdRes.video_duration);
            thumbnailImage = itemView.findViewById(IdRes.video_item_thumnail);
        }

        /**
         * Forwards the tapped row's video to the listener.
         */
        private static void notifySelected(VideoClickListener clickListener, BookEntity video, View v) {
            clickListener.onVideoSelected(video);
        }

        public void bind(BookEntity video, VideoClickListener clickListener) {
            titleText.setText(video.getTitle());
            languageText.setText(video.getSubject());
            // The duration is converted to text first, so 12 is passed as "12" into the
            // time_in_minutes format string.
            durationText.setText(app.getFormattedString(StringRes.time_in_minutes, "time_in_minutes", String.valueOf(video.getVideoDuration())));
            imageLoader.load(video.getThumbnailUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(thumbnailImage);
            // A new listener on each bind captures this row's video, so a recycled row reports the
            // item it now shows.
            itemView.setOnClickListener(v -> notifySelected(clickListener, video, v));
        }
    }
}

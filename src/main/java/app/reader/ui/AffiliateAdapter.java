/*
 * Shows a list of affiliate entries, each with a title, link text and thumbnail, and passes copy
 * and share taps to an AffiliateListener. The showLinks flag picks one of two row layouts, used
 * for every row. When the last row is bound, the holder asks the adapter whether more data is
 * needed. A request sets the static loadingMore flag and calls listener.setLoadMore(true). This
 * class only ever sets that flag to true, so later checks stay blocked until it is set back to
 * false.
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
import com.galridex.reader.entities.AffiliateLinksEntity;

import java.util.ArrayList;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;

public class AffiliateAdapter extends RecyclerView.Adapter {

    /**
     * Raw list read by position; each element is cast to AffiliateLinksEntity at bind time, so any
     * other element type fails there with a ClassCastException.
     */
    private ArrayList affiliateLinks;
    private RequestManager imageLoader;
    private LayoutInflater inflater;
    private final AffiliateListener listener;
    private Context context;
    private boolean showLinks;
    /**
     * Static, so one flag is shared by every AffiliateAdapter instance rather than kept per list.
     */
    public static boolean loadingMore = false;

    public interface AffiliateListener {
        int getTotalCount();

        void setLoadMore(boolean isLoadMore);

        void onCopyLink(String link);

        void onShareLink(String link);
    }

    public AffiliateAdapter(Context context, ArrayList affiliateLinks, AffiliateListener listener, boolean showLinks) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageLoader = Glide.with(context);
        this.affiliateLinks = affiliateLinks;
        this.listener = listener;
        this.showLinks = showLinks;
    }

    /**
     * Returns early while the list holds fewer than getTotalCount() + 12 items; with a total count
     * of 20, a load is requested only once 32 or more items are present. Otherwise the flag is
     * raised before the listener is told.
     */
    private void loadMoreIfNeeded() {
        if (this.affiliateLinks.size() < this.listener.getTotalCount() + 12) {
            return;
        }
        AffiliateAdapter.loadingMore = true;
        listener.setLoadMore(true);
    }

    /**
     * True only for the final index; on an empty list no position matches, since size - 1 is -1.
     */
    private boolean isLastPosition(int position) {
        return affiliateLinks.size() - 1 == position;
    }

    /**
     * Redraws every row, as no change range is known.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return affiliateLinks.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Whichever layout is inflated, the holder looks up the same view ids in it.
        View view = showLinks ? inflater.inflate(LayoutRes.affiliate_links_item, parent, false) : inflater.inflate(LayoutRes.affiliate_codes_item, parent, false);

        return new AffiliateViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AffiliateViewHolder) holder).bind((AffiliateLinksEntity) (affiliateLinks.get(position)), position, listener);
    }

    private class AffiliateViewHolder extends RecyclerView.ViewHolder {

        private TextView title, link;
        private ImageView thumnail, copyLink, shareLink;

        public AffiliateViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(IdRes.course_item_title);
            link = (TextView) itemView.findViewById(IdRes.course_item_link);
            thumnail = (ImageView) itemView.findViewById(IdRes.course_item_thumnail);
            copyLink = (ImageView) itemView.findViewById(IdRes.link_copy);
            shareLink = (ImageView) itemView.findViewById(IdRes.link_share);
        }

        private static void onCopyClick(AffiliateListener listener, AffiliateLinksEntity affiliateLink, View view) {
            listener.onCopyLink(affiliateLink.getLink());
        }

        private static void onShareClick(AffiliateListener listener, AffiliateLinksEntity affiliateLink, View view) {
            listener.onShareLink(affiliateLink.getLink());
        }

        public void bind(AffiliateLinksEntity affiliateLink, int position, AffiliateListener listener) {

            // Only the last row can trigger a load, and only while no load is flagged.
            if (isLastPosition(position) && !AffiliateAdapter.loadingMore) {
                loadMoreIfNeeded();
            }

            title.setText(affiliateLink.getTitle());
            link.setText(affiliateLink.getLink());
            // Shows the placeholder drawable until the thumbnail URL loads, then cross-fades;
            // Glide ties the request to the view, so a recycled row replaces its earlier request.
            imageLoader.load(affiliateLink.getThumbnailUrl()).placeholder(DrawableRes.bg_course_cover).
                    transition(DrawableTransitionOptions.withCrossFade()).into(thumnail);
            // Listeners are reassigned on every bind so a recycled row acts on its current entity,
            // not on the one it showed before.
            copyLink.setOnClickListener(view -> onCopyClick(listener, affiliateLink, view));
            shareLink.setOnClickListener(view -> onShareClick(listener, affiliateLink, view));
        }
    }

}

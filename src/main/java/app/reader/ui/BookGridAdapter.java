/*
 * Binds book entities into a grid of publisher, title and thumbnail rows, using the same item
 * layout and view ids as the assessment grid. The type string given at construction sets the
 * thumbnail size: "courses", in any letter case, gets a wider box than any other type. Thumbnails
 * load through one Glide request manager with a cross-fade. setItems swaps the list and rebinds
 * every row.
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
import com.galridex.reader.entities.BookEntity;
import com.galridex.reader.utility.AppUtility;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;

public class BookGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList items;
    private Context context;
    /**
     * The constructor overwrites this default. A null type would make the equalsIgnoreCase call in
     * onBindViewHolder throw.
     */
    private String type = "";
    private RequestManager requestManager;

    public BookGridAdapter(Context context, ArrayList items, String type) {
        this.items = items;
        this.type = type;
        this.context = context;
        this.requestManager = Glide.with(this.context);
    }

    public void setItems(ArrayList items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no rows and onBindViewHolder is never
        // reached.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BookViewHolder holder = (BookViewHolder) viewHolder;
        holder.publisherText.setText(((BookEntity) items.get(position)).getPublisher());
        holder.titleText.setText(((BookEntity) items.get(position)).getTitle());
        // Courses get a 105 by 70 dp box, and other types get 50 by 70 dp. dpToPx turns these into
        // device pixels, and both branches set both sides, so every row gets an explicit size
        // whatever the layout declares.
        if (type.equalsIgnoreCase("courses")) {
            holder.thumbnailView.getLayoutParams().width = AppUtility.dpToPx(context, 105);
            holder.thumbnailView.getLayoutParams().height = AppUtility.dpToPx(context, 70);
        } else {
            holder.thumbnailView.getLayoutParams().width = AppUtility.dpToPx(context, 50);
            holder.thumbnailView.getLayoutParams().height = AppUtility.dpToPx(context, 70);
        }
        String url = ((BookEntity) items.get(position)).getThumbnailUrl();
        // Glide replaces any earlier request on this ImageView, so a recycled row shows the new
        // book's thumbnail.
        requestManager.load(url).transition(DrawableTransitionOptions.withCrossFade()).into(holder.thumbnailView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // This inflates the same layout as the assessment grid, which is why the holder looks up
        // the bs_package_item ids.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(LayoutRes.bookstore_package_detail_page_gridview_item, viewGroup, false);
        return new BookViewHolder(view);
    }


    private class BookViewHolder extends RecyclerView.ViewHolder {

        TextView publisherText;
        TextView titleText;
        ImageView thumbnailView;

        public BookViewHolder(View itemView) {
            super(itemView);
            publisherText = itemView.findViewById(IdRes.bs_package_item_publisher);
            titleText = itemView.findViewById(IdRes.bs_package_item_title);
            thumbnailView = itemView.findViewById(IdRes.bs_package_item_thumnail);
        }
    }
}

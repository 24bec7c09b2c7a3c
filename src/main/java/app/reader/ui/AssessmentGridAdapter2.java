/*
 * Binds a list of assessment entities into a RecyclerView grid, where each row shows a publisher,
 * a title and a thumbnail. The list is held untyped, and each element is cast to AssessmentEntity
 * only at bind time, so an element of any other type fails there with a ClassCastException. One
 * Glide request manager, made from the constructor's context, loads every thumbnail with a
 * cross-fade. setItems swaps the whole list and asks the view to rebind every row.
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
import com.galridex.reader.entities.AssessmentEntity;

import java.util.ArrayList;

import resources.IdRes;
import resources.LayoutRes;

public class AssessmentGridAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList items;
    private Context context;
    private RequestManager requestManager;

    public AssessmentGridAdapter2(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
        // The manager is created once and reused for every bind, and Glide ties its requests to
        // the context given here.
        this.requestManager = Glide.with(this.context);
    }

    public void setItems(ArrayList items) {
        // This stores the caller's list reference itself, so later changes to that list show only
        // after another notify call.
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setItems(null) shows an empty grid and no row is bound.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AssessmentViewHolder holder = (AssessmentViewHolder) viewHolder;
        holder.publisherText.setText(((AssessmentEntity) items.get(position)).getPublisher());
        holder.titleText.setText(((AssessmentEntity) items.get(position)).getTitle());
        String url = ((AssessmentEntity) items.get(position)).getThumbnailUrl();

        // Loading into the holder's ImageView replaces any earlier Glide request on that view, so
        // a recycled row takes the new item's image.
        requestManager.load(url).transition(DrawableTransitionOptions.withCrossFade()).into(holder.thumbnailView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(LayoutRes.bookstore_package_detail_page_gridview_item, viewGroup, false);
        return new AssessmentViewHolder(view);
    }


    private class AssessmentViewHolder extends RecyclerView.ViewHolder {

        TextView publisherText;
        TextView titleText;
        ImageView thumbnailView;

        public AssessmentViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, so binding does not search the view tree
            // again.
            publisherText = itemView.findViewById(IdRes.bs_package_item_publisher);
            titleText = itemView.findViewById(IdRes.bs_package_item_title);
            thumbnailView = itemView.findViewById(IdRes.bs_package_item_thumnail);
        }
    }
}

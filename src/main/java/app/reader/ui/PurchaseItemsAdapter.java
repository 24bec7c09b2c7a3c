/*
 * Binds purchase entities to card rows showing a cover image, title, type label, optional list
 * price and discount, and a price prefixed with a currency symbol. The currency is read once in
 * the constructor from the session's organisation currency code, with a string resource used when
 * that code is empty. Each cover URL is the server base URL plus a path chosen by item type.
 */
package app.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.PurchaseItemEntity;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.SessionUtility;

import java.text.DecimalFormat;
import java.util.ArrayList;

import resources.StringRes;

/**
 * RecyclerView adapter for the purchases list.
 */
public class PurchaseItemsAdapter extends RecyclerView.Adapter {

    /**
     * Raw list; elements are cast to PurchaseItemEntity when bound.
     */
    private final ArrayList items;
    private final DecimalFormat priceFormat;
    private String currencySymbol;
    private final RequestManager imageLoader;
    private final ApplicationLevel app;

    public PurchaseItemsAdapter(Context context, ArrayList items) {
        // "#.00" always prints two decimals and drops a zero integer part: 5 becomes "5.00" and
        // 0.5 becomes ".50".
        this.priceFormat = new DecimalFormat("#.00");
        this.items =items;
        currencySymbol = SessionUtility.getInstance(context).getOrganisationCurrencyCode();

        // Only an empty code triggers the resource fallback.
        if (currencySymbol.isEmpty()){currencySymbol = context.getResources().getString(resources.StringRes.currency_symbol);}
        imageLoader = Glide.with(context);
        app = ApplicationLevel.getInstance();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        PurchaseViewHolder viewHolder =(PurchaseViewHolder) holder;
        PurchaseItemEntity itemEntity = (PurchaseItemEntity) items.get(i);
        viewHolder.bind(itemEntity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(resources.LayoutRes.purchase_item_card,parent,false);
        return new PurchaseViewHolder(v);
    }

    public class PurchaseViewHolder extends RecyclerView.ViewHolder {

        TextView typeText;
        TextView titleText;
        TextView mrpText;
        TextView discountText;
        TextView priceText;
        ImageView itemImage;
        CardView cardView;
        TextView thumbnailTitle;

        PurchaseViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(resources.IdRes.card_view);
            titleText = itemView.findViewById(resources.IdRes.title_view);
            typeText  = itemView.findViewById(resources.IdRes.type_view);
            mrpText   = itemView.findViewById(resources.IdRes.mrp_view);
            discountText = itemView.findViewById(resources.IdRes.discount_view);
            priceText = itemView.findViewById(resources.IdRes.price_view);
            itemImage = itemView.findViewById(resources.IdRes.item_image);
            thumbnailTitle = itemView.findViewById(resources.IdRes.thumbnail_title);

        }

        public void bind(PurchaseItemEntity purchaseItemEntity) {
            thumbnailTitle.setText(purchaseItemEntity.getTitle());
            String imageUrl = "";
            // Books use the entity's eid in the path while assessments and packages use its id;
            // any other type leaves the URL as the empty string. Example: a book with eid "b7"
            // loads the base URL followed by "books/b7/cover".
            if (purchaseItemEntity.getType().equalsIgnoreCase("book")){
                imageUrl = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "books/" + purchaseItemEntity.getEid() + "/cover";
            }
            else if (purchaseItemEntity.getType().equalsIgnoreCase("assessment")){
                imageUrl =  ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "assessments/"+ purchaseItemEntity.getId() + "/cover";
            }
            else if (purchaseItemEntity.getType().equalsIgnoreCase("package")){
                imageUrl =  ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "packages/"+ purchaseItemEntity.getId() + "/cover";
            }
            imageLoader.load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).into(itemImage);
            titleText.setText(purchaseItemEntity.getTitle());
            // Book rows show "E" prepended to the raw type, so "book" becomes "Ebook"; other types
            // show as they come.
            if (purchaseItemEntity.getType().equalsIgnoreCase("book")) {
                typeText.setText("E" + purchaseItemEntity.getType());
            }else {
                typeText.setText(purchaseItemEntity.getType());
            }
            // MRP and discount are set only for a non-null, non-zero discount; the discount goes
            // through priceFormat, the MRP through a localized format string.
            if (purchaseItemEntity.getDiscount()!=null && purchaseItemEntity.getDiscount().doubleValue() != 0.0) {
                mrpText.setText(app.getFormattedString(StringRes.mrp, "mrp", purchaseItemEntity.getMrp()));
                discountText.setText("Discount : " + priceFormat.format(purchaseItemEntity.getDiscount()));
            }

            // The price is concatenated by plain string conversion, not priceFormat, so its digits
            // appear as the price value prints itself.
            priceText.setText(currencySymbol + " " + purchaseItemEntity.getPrice());
        }
    }
}

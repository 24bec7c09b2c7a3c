/*
 * Binds one store offer item layout that holds an image. inflate creates the view tree from its
 * layout resource, and bind finds the offer image under the root, which must be a
 * LinearLayoutCompat. A missing image ends in a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import resources.IdRes;
import resources.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StoreOffersItemBinding2 implements ViewBinding {
    private final LinearLayoutCompat root;
    public final AppCompatImageView offerImage;

    private StoreOffersItemBinding2(@NonNull LinearLayoutCompat root,
                                    @NonNull AppCompatImageView offerImage) {
        this.root = root;
        this.offerImage = offerImage;
    }

    @Override
    public @NonNull LinearLayoutCompat getRoot() {
        return root;
    }

    /**
     * Inflates against parent without attaching, so the layout params come from parent. The root
     * is then added only when attachToParent is true, and in that case parent must not be null.
     */
    public static @NonNull StoreOffersItemBinding2 inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.fragment_store_offers_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull StoreOffersItemBinding2 bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = IdRes.offer_image;
            AppCompatImageView offerImage = ViewBindings.findChildViewById(rootView, id);
            if (offerImage == null) {
                break missingId;
            }

            // The root cast happens only after the image is found, so a missing image is reported
            // before a wrong root type.
            return new StoreOffersItemBinding2((LinearLayoutCompat) rootView, offerImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds the single ZoomImageView of the zoom image layout, stored once by the protected
 * constructor for a subclass to supply.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.community.activities.ZoomImageView;

public abstract class ZoomImageBinding extends ViewDataBinding {

    @NonNull
    public final ZoomImageView zoomImageView;

    protected ZoomImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ZoomImageView zoomImageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.zoomImageView = zoomImageView;
    }
}

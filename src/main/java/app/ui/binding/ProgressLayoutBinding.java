/*
 * Wraps a RelativeLayout root that contains a progress bar and offers only bind, which takes a
 * view that is already inflated. bind looks up the progress bar by id and throws with that id's
 * resource name if it is absent. Otherwise it casts the root and returns a holder in which
 * rootContainer and the value that getRoot returns are the same view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;

public final class ProgressLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RelativeLayout rootContainer;

    private ProgressLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar,
                                  @NonNull RelativeLayout rootContainer) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.rootContainer = rootContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressLayoutBinding bind(@NonNull View rootView) {

        // Only IdRes.progress_bar can be reported, because it is the single lookup.
        int id;
        missingId:
        {
            id = IdRes.progress_bar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout fails here with ClassCastException instead of
            // the missing-view exception.
            RelativeLayout rootContainer = (RelativeLayout) rootView;

            return new ProgressLayoutBinding((RelativeLayout) rootView, progressBar, rootContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

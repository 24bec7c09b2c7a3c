/*
 * View binding for the item_loading layout, holding its progress bar and the root layout. inflate
 * inflates detached, attaches on request, then calls bind. bind finds the progress bar by ID and
 * throws NullPointerException naming chapter_progress if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootLayout;

    @NonNull
    public final ProgressBar chapterProgress;

    /**
     * Not looked up by ID: bind assigns the root itself, so it always equals getRoot().
     */
    @NonNull
    public final LinearLayoutCompat contentLayout;

    private LoadingItemBinding(@NonNull LinearLayoutCompat rootLayout,
            @NonNull ProgressBar chapterProgress, @NonNull LinearLayoutCompat contentLayout) {
        this.rootLayout = rootLayout;
        this.chapterProgress = chapterProgress;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LoadingItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent supplies only layout params here; attaching with a null parent fails at addView.
        View root = inflater.inflate(resources.LayoutRes.item_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = resources.IdRes.chapter_progress;
            ProgressBar chapterProgress = ViewBindings.findChildViewById(rootView, id);
            if (chapterProgress == null) {
                break missingId;
            }

            // The root must be a LinearLayoutCompat or this cast throws ClassCastException.
            LinearLayoutCompat contentLayout = (LinearLayoutCompat) rootView;

            return new LoadingItemBinding((LinearLayoutCompat) rootView, chapterProgress,
                    contentLayout);
        }
        // Only chapter_progress can reach this point, since it is the single lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

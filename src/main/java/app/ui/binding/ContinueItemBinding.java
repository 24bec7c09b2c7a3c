/*
 * Gives typed access to the views of one list-item layout. inflate builds the view tree and hands
 * it to bind, which looks up eleven required children by id and uses the root itself as
 * rootContent. A binding is created only when every lookup succeeds; otherwise bind throws an
 * exception naming the first missing id. Callers then reach the views through the public final
 * fields and reach the root through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.android.material.card.MaterialCardView;
import resources.R;

public final class ContinueItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatImageView cover;

    @NonNull
    public final AppCompatTextView heading;

    @NonNull
    public final AppCompatTextView liveStatus;

    @NonNull
    public final AppCompatTextView membershipLabel;

    @NonNull
    public final LinearLayoutCompat membershipLayout;

    @NonNull
    public final RoundCornerProgressBar progress;

    @NonNull
    public final AppCompatTextView progressText;

    @NonNull
    public final MaterialCardView rootCard;

    @NonNull
    public final LinearLayout rootContent;

    @NonNull
    public final AppCompatTextView subHeading;

    @NonNull
    public final LinearLayoutCompat textLayout;

    @NonNull
    public final LinearLayout watchingLayout;

    private ContinueItemBinding(@NonNull LinearLayout root,
            @NonNull AppCompatImageView cover, @NonNull AppCompatTextView heading,
            @NonNull AppCompatTextView liveStatus, @NonNull AppCompatTextView membershipLabel,
            @NonNull LinearLayoutCompat membershipLayout, @NonNull RoundCornerProgressBar progress,
            @NonNull AppCompatTextView progressText, @NonNull MaterialCardView rootCard,
            @NonNull LinearLayout rootContent, @NonNull AppCompatTextView subHeading,
            @NonNull LinearLayoutCompat textLayout, @NonNull LinearLayout watchingLayout) {
        this.root = root;
        this.cover = cover;
        this.heading = heading;
        this.liveStatus = liveStatus;
        this.membershipLabel = membershipLabel;
        this.membershipLayout = membershipLayout;
        this.progress = progress;
        this.progressText = progressText;
        this.rootCard = rootCard;
        this.rootContent = rootContent;
        this.subHeading = subHeading;
        this.textLayout = textLayout;
        this.watchingLayout = watchingLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ContinueItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout's own root rather than parent, which
        // bind needs for its cast; parent still supplies layout params.
        View root = inflater.inflate(R.layout.item_anyfeed_continue_item, parent, false);
        // Attaching is done by hand after inflation, so when attachToParent is true the caller
        // must pass a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContinueItemBinding bind(@NonNull View rootView) {
        // id always holds the id most recently looked up, so after a break it names the view that
        // was not found.
        int id;
        // Each failed lookup leaves this labeled block early, skips the constructor and falls
        // through to the exception below.
        missingId: {
            id = R.id.cover;
            // findChildViewById searches the root's descendants, not the root itself, and returns
            // null when nothing matches.
            AppCompatImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            id = R.id.heading;
            AppCompatTextView heading = ViewBindings.findChildViewById(rootView, id);
            if (heading == null) {
                break missingId;
            }

            id = R.id.live_status;
            AppCompatTextView liveStatus = ViewBindings.findChildViewById(rootView, id);
            if (liveStatus == null) {
                break missingId;
            }

            id = R.id.membership_label;
            AppCompatTextView membershipLabel = ViewBindings.findChildViewById(rootView, id);
            if (membershipLabel == null) {
                break missingId;
            }

            id = R.id.membership_layout;
            LinearLayoutCompat membershipLayout = ViewBindings.findChildViewById(rootView, id);
            if (membershipLayout == null) {
                break missingId;
            }

            id = R.id.progress;
            RoundCornerProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.progress_text;
            AppCompatTextView progressText = ViewBindings.findChildViewById(rootView, id);
            if (progressText == null) {
                break missingId;
            }

            id = R.id.root_card;
            MaterialCardView rootCard = ViewBindings.findChildViewById(rootView, id);
            if (rootCard == null) {
                break missingId;
            }

            // The root serves as rootContent, so it needs no lookup or null check; the cast throws
            // ClassCastException if the layout's root is not a LinearLayout.
            LinearLayout rootContent = (LinearLayout) rootView;

            id = R.id.sub_heading;
            AppCompatTextView subHeading = ViewBindings.findChildViewById(rootView, id);
            if (subHeading == null) {
                break missingId;
            }

            id = R.id.text_layout;
            LinearLayoutCompat textLayout = ViewBindings.findChildViewById(rootView, id);
            if (textLayout == null) {
                break missingId;
            }

            id = R.id.watching_layout;
            LinearLayout watchingLayout = ViewBindings.findChildViewById(rootView, id);
            if (watchingLayout == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeeded; root and rootContent receive the
            // same view.
            return new ContinueItemBinding((LinearLayout) rootView, cover, heading, liveStatus,
                    membershipLabel, membershipLayout, progress, progressText, rootCard, rootContent,
                    subHeading, textLayout, watchingLayout);
        }
        // Turns the numeric id into its full resource name, in the form package:type/entry, so the
        // message identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        // A binding is never returned with some views missing; the first absent view ends the call
        // here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

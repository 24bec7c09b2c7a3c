/*
 * Binds one live-session card layout to typed fields. inflate creates the view tree and hands its
 * root to bind, which looks up seventeen required child views by id in a fixed order and stops at
 * the first one that is absent. On success every field refers to a view inside the returned root;
 * on failure a NullPointerException names the missing id. The root must be a MaterialCardView,
 * because it is cast to that type and serves both as getRoot() and as cardView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import resources.IdRes;
import resources.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AnyfeedLiveSessionItemBinding implements ViewBinding {
    /**
     * Holds the same object as cardView; it is kept private and returned by getRoot().
     */
    private final MaterialCardView rootCard;
    public final AppCompatImageView coverImage;
    public final AppCompatTextView discountText;
    public final AppCompatTextView discountPercentText;
    public final View divider;
    public final Chip genericChip;
    public final AppCompatTextView headingText;
    public final FrameLayout imageRoot;
    public final MaterialButton joinDiscussionButton;
    public final LinearLayoutCompat bottomLayout;
    public final LinearLayoutCompat dateTimeLayout;
    public final LinearLayoutCompat priceLayout;
    public final AppCompatTextView priceText;
    public final Chip registeredChip;
    public final MaterialCardView cardView;
    public final AppCompatTextView dateText;
    public final AppCompatTextView timeText;
    public final MaterialButton downloadedNotesButton;
    public final MaterialButton recordingButton;

    private AnyfeedLiveSessionItemBinding(@NonNull MaterialCardView rootCard, @NonNull AppCompatImageView coverImage, @NonNull AppCompatTextView discountText, @NonNull AppCompatTextView discountPercentText, @NonNull View divider, @NonNull Chip genericChip, @NonNull AppCompatTextView headingText, @NonNull FrameLayout imageRoot, @NonNull MaterialButton joinDiscussionButton, @NonNull LinearLayoutCompat bottomLayout, @NonNull LinearLayoutCompat dateTimeLayout, @NonNull LinearLayoutCompat priceLayout, @NonNull AppCompatTextView priceText, @NonNull Chip registeredChip, @NonNull MaterialCardView cardView, @NonNull AppCompatTextView dateText, @NonNull AppCompatTextView timeText, @NonNull MaterialButton downloadedNotesButton, @NonNull MaterialButton recordingButton) {
        this.rootCard = rootCard;
        this.coverImage = coverImage;
        this.discountText = discountText;
        this.discountPercentText = discountPercentText;
        this.divider = divider;
        this.genericChip = genericChip;
        this.headingText = headingText;
        this.imageRoot = imageRoot;
        this.joinDiscussionButton = joinDiscussionButton;
        this.bottomLayout = bottomLayout;
        this.dateTimeLayout = dateTimeLayout;
        this.priceLayout = priceLayout;
        this.priceText = priceText;
        this.registeredChip = registeredChip;
        this.cardView = cardView;
        this.dateText = dateText;
        this.timeText = timeText;
        this.downloadedNotesButton = downloadedNotesButton;
        this.recordingButton = recordingButton;
    }

    @Override
    public @NonNull MaterialCardView getRoot() {
        return rootCard;
    }

    /**
     * Inflates against parent with attachToParent false, so the root takes its layout params from
     * parent without being added to it. The root is added afterwards only when attachToParent is
     * true, and in that case parent must not be null because addView is called on it. The result
     * comes from bind, so the same missing-view check applies.
     */
    public static @NonNull AnyfeedLiveSessionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.anyfeed_live_session_item_vertical, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is assigned before each lookup, so when the search breaks out of the labeled block, id
     * still holds the view that was missing. For example, if discount exists but discount_percent
     * does not, the block exits with id equal to IdRes.discount_percent, and the later lookups are
     * never tried.
     */
    public static @NonNull AnyfeedLiveSessionItemBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this label skips the constructor call and falls through to the error
        // below; only a complete set of views reaches the return.
        missingId: {
            id = IdRes.cover;
            AppCompatImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = IdRes.discount;
            AppCompatTextView discountText = ViewBindings.findChildViewById(rootView, id);
            if (discountText == null) {
                break missingId;
            }

            id = IdRes.discount_percent;
            AppCompatTextView discountPercentText = ViewBindings.findChildViewById(rootView, id);
            if (discountPercentText == null) {
                break missingId;
            }

            id = IdRes.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = IdRes.generic_chip;
            Chip genericChip = ViewBindings.findChildViewById(rootView, id);
            if (genericChip == null) {
                break missingId;
            }

            id = IdRes.heading;
            AppCompatTextView headingText = ViewBindings.findChildViewById(rootView, id);
            if (headingText == null) {
                break missingId;
            }

            id = IdRes.image_root;
            FrameLayout imageRoot = ViewBindings.findChildViewById(rootView, id);
            if (imageRoot == null) {
                break missingId;
            }

            id = IdRes.join_discussion;
            MaterialButton joinDiscussionButton = ViewBindings.findChildViewById(rootView, id);
            if (joinDiscussionButton == null) {
                break missingId;
            }

            id = IdRes.ll_bottom;
            LinearLayoutCompat bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = IdRes.ll_date_time;
            LinearLayoutCompat dateTimeLayout = ViewBindings.findChildViewById(rootView, id);
            if (dateTimeLayout == null) {
                break missingId;
            }

            id = IdRes.ll_price;
            LinearLayoutCompat priceLayout = ViewBindings.findChildViewById(rootView, id);
            if (priceLayout == null) {
                break missingId;
            }

            id = IdRes.price;
            AppCompatTextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = IdRes.registered_chip;
            Chip registeredChip = ViewBindings.findChildViewById(rootView, id);
            if (registeredChip == null) {
                break missingId;
            }

            // The root itself is cast here, not looked up. If it is not a MaterialCardView this
            // throws ClassCastException instead of the missing-view error, and it runs only after
            // the thirteen earlier lookups succeed.
            MaterialCardView cardView = (MaterialCardView) rootView;

            id = IdRes.txt_date;
            AppCompatTextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = IdRes.txt_time;
            AppCompatTextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = IdRes.view_downloaded_notes;
            MaterialButton downloadedNotesButton = ViewBindings.findChildViewById(rootView, id);
            if (downloadedNotesButton == null) {
                break missingId;
            }

            id = IdRes.view_recording_button;
            MaterialButton recordingButton = ViewBindings.findChildViewById(rootView, id);
            if (recordingButton == null) {
                break missingId;
            }

            // The root is passed twice: once as rootCard for getRoot() and once as cardView.
            return new AnyfeedLiveSessionItemBinding((MaterialCardView) rootView, coverImage, discountText, discountPercentText, divider, genericChip, headingText, imageRoot, joinDiscussionButton, bottomLayout, dateTimeLayout, priceLayout, priceText, registeredChip, cardView, dateText, timeText, downloadedNotesButton, recordingButton);
        }
        // Turns the numeric id of the first missing view into its resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Declares the fields and constructor shared by bindings of a payment sheet layout: twenty-two
 * public view references, each set once from the constructor and never reassigned. It has no
 * inflate method, variables or binding logic. A subclass locates the views, calls this
 * constructor, and supplies executeBindings and the other abstract ViewDataBinding members.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public abstract class PaymentSheetBinding extends ViewDataBinding {

    /**
     * Typed as a MaterialCardView and filled from its own argument, independent of the _root
     * passed to the superclass.
     */
    public final MaterialCardView root;

    public final MaterialButton primaryButton;

    public final MaterialButton secondaryButton;

    public final Button closeButton;

    public final AppCompatTextView titleText;

    public final Button actionButton;

    public final ImageView imageLeft;

    public final ImageView imageRight;

    public final ImageView imageTop;

    public final ImageView imageBottom;

    public final ImageView imageBadge;

    public final ImageView imageClose;

    public final LinearLayoutCompat buttonRow;

    public final LinearLayoutCompat optionsRow;

    public final AppCompatTextView subtitleText;

    public final RelativeLayout contentLayout;

    public final MaterialCardView secondaryCard;

    public final TextView countText;

    public final AppCompatSeekBar seekBar;

    public final AppCompatTextView startText;

    public final AppCompatTextView endText;

    public final MaterialCardView footerCard;

    /**
     * _bindingComponent, _root and _localFieldCount go straight to ViewDataBinding. The count
     * sizes the superclass's table of observable slots, so it must cover every slot id the
     * subclass registers. The views follow by position, and several runs share a type, such as the
     * two MaterialButtons or the six ImageViews. Swapped arguments therefore compile but put views
     * in the wrong fields.
     */
    protected PaymentSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialCardView root, MaterialButton primaryButton, MaterialButton secondaryButton,
            Button closeButton, AppCompatTextView titleText, Button actionButton,
            ImageView imageLeft, ImageView imageRight, ImageView imageTop, ImageView imageBottom,
            ImageView imageBadge, ImageView imageClose, LinearLayoutCompat buttonRow,
            LinearLayoutCompat optionsRow, AppCompatTextView subtitleText,
            RelativeLayout contentLayout, MaterialCardView secondaryCard, TextView countText,
            AppCompatSeekBar seekBar, AppCompatTextView startText, AppCompatTextView endText,
            MaterialCardView footerCard) {
        super(_bindingComponent, _root, _localFieldCount);

        // Each field is final and assigned exactly once here, so a subclass cannot replace a view
        // after construction.
        this.root = root;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.imageTop = imageTop;
        this.imageBottom = imageBottom;
        this.imageBadge = imageBadge;
        this.imageClose = imageClose;
        this.buttonRow = buttonRow;
        this.optionsRow = optionsRow;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.secondaryCard = secondaryCard;
        this.countText = countText;
        this.seekBar = seekBar;
        this.startText = startText;
        this.endText = endText;
        this.footerCard = footerCard;
    }

}

/*
 * Declares the view references of a membership dialog layout as an abstract data binding. No views
 * are looked up here. Both inflate methods end in ViewDataBinding.inflateInternal with the layout
 * resource, which inflates the layout and returns the binding. The constructor forwards the
 * component, root and local field count to ViewDataBinding. It then stores each of the thirty-two
 * view references in a public final field, so none can be reassigned after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import resources.LayoutRes;

public abstract class DialogMembershipBinding extends ViewDataBinding {
    /**
     * Four card views. Like every field below, each is a public final reference assigned once by
     * the constructor and never changed by this class.
     */
    public final MaterialCardView cardMain;

    public final MaterialCardView cardSecond;

    public final MaterialCardView cardThird;

    public final MaterialCardView cardFourth;

    public final LinearLayoutCompat rightPanel;

    public final AppCompatImageView icon;

    public final LinearLayoutCompat progressView;

    public final RelativeLayout headerLayout;

    public final RecyclerView benefitList;

    public final AppCompatTextView billingText;

    public final AppCompatTextView subtitleText;

    public final AppCompatTextView priceText;

    public final AppCompatTextView durationText;

    public final AppCompatTextView dateText;

    public final AppCompatTextView statusText;

    public final AppCompatTextView countText;

    public final AppCompatTextView benefitText1;

    public final AppCompatTextView benefitText2;

    public final AppCompatTextView benefitText3;

    public final AppCompatTextView benefitText4;

    public final AppCompatTextView benefitText5;

    public final AppCompatTextView buttonText;

    public final AppCompatTextView footerText;

    public final AppCompatTextView noteText;

    public final AppCompatTextView labelText;

    public final AppCompatTextView valueText;

    public final AppCompatTextView detailText;

    public final AppCompatTextView extraText1;

    public final AppCompatTextView extraText2;

    public final AppCompatTextView extraText3;

    public final AppCompatTextView extraText4;

    public final AppCompatTextView extraText5;

    /**
     * localFieldCount goes straight to ViewDataBinding. The other arguments are stored in the
     * matching fields with no null checks, so a null argument leaves its field null.
     */
    protected DialogMembershipBinding(Object bindingComponent, View root, int localFieldCount,
                                      MaterialCardView cardMain,
                                      MaterialCardView cardSecond,
                                      MaterialCardView cardThird,
                                      MaterialCardView cardFourth,
                                      LinearLayoutCompat rightPanel,
                                      AppCompatImageView icon,
                                      LinearLayoutCompat progressView,
                                      RelativeLayout headerLayout,
                                      RecyclerView benefitList,
                                      AppCompatTextView billingText,
                                      AppCompatTextView subtitleText,
                                      AppCompatTextView priceText,
                                      AppCompatTextView durationText,
                                      AppCompatTextView dateText,
                                      AppCompatTextView statusText,
                                      AppCompatTextView countText,
                                      AppCompatTextView benefitText1,
                                      AppCompatTextView benefitText2,
                                      AppCompatTextView benefitText3,
                                      AppCompatTextView benefitText4,
                                      AppCompatTextView benefitText5,
                                      AppCompatTextView buttonText,
                                      AppCompatTextView footerText,
                                      AppCompatTextView noteText,
                                      AppCompatTextView labelText,
                                      AppCompatTextView valueText,
                                      AppCompatTextView detailText,
                                      AppCompatTextView extraText1,
                                      AppCompatTextView extraText2,
                                      AppCompatTextView extraText3,
                                      AppCompatTextView extraText4,
                                      AppCompatTextView extraText5) {
        super(bindingComponent, root, localFieldCount);
        this.cardMain = cardMain;
        this.cardSecond = cardSecond;
        this.cardThird = cardThird;
        this.cardFourth = cardFourth;
        this.rightPanel = rightPanel;
        this.icon = icon;
        this.progressView = progressView;
        this.headerLayout = headerLayout;
        this.benefitList = benefitList;
        this.billingText = billingText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.durationText = durationText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.countText = countText;
        this.benefitText1 = benefitText1;
        this.benefitText2 = benefitText2;
        this.benefitText3 = benefitText3;
        this.benefitText4 = benefitText4;
        this.benefitText5 = benefitText5;
        this.buttonText = buttonText;
        this.footerText = footerText;
        this.noteText = noteText;
        this.labelText = labelText;
        this.valueText = valueText;
        this.detailText = detailText;
        this.extraText1 = extraText1;
        this.extraText2 = extraText2;
        this.extraText3 = extraText3;
        this.extraText4 = extraText4;
        this.extraText5 = extraText5;
    }

    public static DialogMembershipBinding inflate(LayoutInflater inflater,
                                                  ViewGroup root,
                                                  boolean attachToRoot) {
        // The default component is fetched and the result is not kept; the call below passes a
        // null component explicitly.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    public static DialogMembershipBinding inflate(LayoutInflater inflater,
                                                  ViewGroup root,
                                                  boolean attachToRoot,
                                                  Object bindingComponent) {
        // Unlike the view-binding classes, attaching to root is left to the library inflation.
        // inflateInternal casts its result to this type, so the layout resource must yield a
        // binding of this class or the cast fails.
        return ViewDataBinding.inflateInternal(inflater, LayoutRes.dialog_membership, root, attachToRoot, bindingComponent);
    }
}

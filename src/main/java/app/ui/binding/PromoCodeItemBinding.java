/*
 * Binds the item_promo_code layout, whose root is a LinearLayoutCompat, to five required text
 * views through plain view binding, with no observers or rebind cycle. inflate always inflates
 * unattached and then optionally adds the view itself. Both paths end in bind, which either
 * returns a fully populated instance or throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import resources.IdRes;
import resources.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PromoCodeItemBinding implements ViewBinding {

    /**
     * Exposed only through getRoot; it is the view that bind received, cast to LinearLayoutCompat.
     */
    private final LinearLayoutCompat rootView;

    public final AppCompatTextView txtApply;

    public final AppCompatTextView txtCouponCode;

    public final AppCompatTextView txtCouponDiscount;

    public final AppCompatTextView txtDescription;

    public final AppCompatTextView txtRecommended;

    private PromoCodeItemBinding(LinearLayoutCompat rootView, AppCompatTextView txtApply,
            AppCompatTextView txtCouponCode, AppCompatTextView txtCouponDiscount,
            AppCompatTextView txtDescription, AppCompatTextView txtRecommended) {
        this.rootView = rootView;
        this.txtApply = txtApply;
        this.txtCouponCode = txtCouponCode;
        this.txtCouponDiscount = txtCouponDiscount;
        this.txtDescription = txtDescription;
        this.txtRecommended = txtRecommended;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * A null parent with attachToParent true fails at addView with a NullPointerException. With
     * false, parent only supplies layout parameters during inflation and may be null.
     */
    public static PromoCodeItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false and adding the view afterwards keeps the returned view
        // the inflated layout rather than the parent.
        View root = inflater.inflate(LayoutRes.item_promo_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is reassigned before each lookup. When a lookup returns null and control breaks out of
     * the labeled block, id still names the missing view. For example, if txt_description is
     * absent, the first three lookups succeed, id ends as IdRes.txt_description, and the message
     * carries that id's resource name.
     */
    public static PromoCodeItemBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        missingId: {
            id = IdRes.txt_apply;
            AppCompatTextView txtApply = ViewBindings.findChildViewById(rootView, id);
            if (txtApply == null) {
                break missingId;
            }
            id = IdRes.txt_coupan_code;
            AppCompatTextView txtCoupanCode = ViewBindings.findChildViewById(rootView, id);
            if (txtCoupanCode == null) {
                break missingId;
            }
            id = IdRes.txt_coupan_discount;
            AppCompatTextView txtCoupanDiscount = ViewBindings.findChildViewById(rootView, id);
            if (txtCoupanDiscount == null) {
                break missingId;
            }
            id = IdRes.txt_description;
            AppCompatTextView txtDescription = ViewBindings.findChildViewById(rootView, id);
            if (txtDescription == null) {
                break missingId;
            }
            id = IdRes.txt_recommended;
            AppCompatTextView txtRecommended = ViewBindings.findChildViewById(rootView, id);
            if (txtRecommended == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a LinearLayoutCompat; views are passed
            // in the same order as the fields.
            return new PromoCodeItemBinding((LinearLayoutCompat) rootView, txtApply, txtCoupanCode,
                    txtCoupanDiscount, txtDescription, txtRecommended);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Concrete binding for a promo code layout, built on AbstractSearchBinding, with no data
 * variables. mapBindings collects the root LinearLayoutCompat and ten id-tagged views into an
 * eleven-slot array. The private constructor casts and forwards the ten views, clears the root's
 * tag, tags the root with this binding and calls invalidateAll; after that, dirtyFlags alone
 * tracks pending work.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import res.IdRes;

public class PromoCodeBindingImpl extends AbstractSearchBinding {

    /**
     * Ten ids fill slots 1 to 10; slot 0 is the root, hence the size 11 passed to mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(IdRes.card_code, 1);
        sViewsWithIds.put(IdRes.edt_promo_code, 2);
        sViewsWithIds.put(IdRes.txt_apply, 3);
        sViewsWithIds.put(IdRes.ib_clear_code, 4);
        sViewsWithIds.put(IdRes.txt_invalid_promo_code, 5);
        sViewsWithIds.put(IdRes.ll_promo_codes, 6);
        sViewsWithIds.put(IdRes.txt_available_offers, 7);
        sViewsWithIds.put(IdRes.rv_promo_codes, 8);
        sViewsWithIds.put(IdRes.ll_no_promo_codes, 9);
        sViewsWithIds.put(IdRes.txt_oops_no_promo_codes, 10);
    }
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat rootLayout;

    /**
     * Begins with every bit set; the constructor's invalidateAll narrows it to 1.
     */
    private long dirtyFlags = -1L;
    public PromoCodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }
    private PromoCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order comes from the base constructor. card_code, edt_promo_code and
        // ib_clear_code go in first, then the layouts in slots 9 and 6, the RecyclerView, and the
        // four text views. For example, txt_apply in slot 3 is only the seventh argument.
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[4]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[9]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
        );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id counts as set, though nothing is kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}

/*
 * Concrete binding for a support screen, extending VideoControlsBinding. mapBindings fills 36
 * slots: the root RelativeLayout in 0, a content LinearLayoutCompat in 1, and row layouts,
 * includes, image buttons, texts, a progress bar and a button in the rest. Only 20 slots (12, 13
 * and 18 to 35) have entries in sViewsWithIds. Slots 12 and 13 and seven more include slots are
 * wrapped in RootOnlyBinding, two passed to the parent and seven held here. The dirty flag cycle
 * matches the other bindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.button.MaterialButton;

import resources.IdRes;

public class SupportBindingImpl extends VideoControlsBinding {

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots below 18 that appear here are the two dividers; slots 1 to 11 and 14 to 17 have no
        // entry in this map.
        sViewsWithIds.put(IdRes.faq_divider, 12);
        sViewsWithIds.put(IdRes.contact_us_divider, 13);
        sViewsWithIds.put(IdRes.txt_name, 18);
        sViewsWithIds.put(IdRes.ib_insta, 19);
        sViewsWithIds.put(IdRes.ib_facebook, 20);
        sViewsWithIds.put(IdRes.ib_twitter, 21);
        sViewsWithIds.put(IdRes.ib_youtube, 22);
        sViewsWithIds.put(IdRes.ib_linkedin, 23);
        sViewsWithIds.put(IdRes.txt_blog, 24);
        sViewsWithIds.put(IdRes.txt_custom_tab, 25);
        sViewsWithIds.put(IdRes.txt_about_us, 26);
        sViewsWithIds.put(IdRes.txt_faq, 27);
        sViewsWithIds.put(IdRes.txt_contact_us, 28);
        sViewsWithIds.put(IdRes.txt_become_affiliate, 29);
        sViewsWithIds.put(IdRes.txt_chat_with_us, 30);
        sViewsWithIds.put(IdRes.txt_chat_with_kakao, 31);
        sViewsWithIds.put(IdRes.txt_rate_us_on_play_store, 32);
        sViewsWithIds.put(IdRes.progress_bar, 33);
        sViewsWithIds.put(IdRes.btn_switch_website, 34);
        sViewsWithIds.put(IdRes.txt_version, 35);
    }

    /**
     * Not marked NonNull; both are assigned from slots 0 and 1 after the super call.
     */
    private final RelativeLayout rootLayout;
    private final LinearLayoutCompat contentLayout;

    /**
     * Each of these seven is null when its slot stayed empty, so any use of them must check for
     * null first.
     */
    private final RootOnlyBinding includedBinding1;
    private final RootOnlyBinding includedBinding2;
    private final RootOnlyBinding includedBinding3;
    private final RootOnlyBinding includedBinding4;
    private final RootOnlyBinding includedBinding5;
    private final RootOnlyBinding includedBinding6;
    private final RootOnlyBinding includedBinding7;
    private long mDirtyFlags = -1L;

    public SupportBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 36 is the highest slot, 35, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36,
                null, sViewsWithIds));
    }

    private SupportBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (MaterialButton) bindings[34]
                , (View) bindings[13] != null ? RootOnlyBinding.bind((View) bindings[13]) : null
                , (View) bindings[12] != null ? RootOnlyBinding.bind((View) bindings[12]) : null
                , (AppCompatImageButton) bindings[20]
                , (AppCompatImageButton) bindings[19]
                , (AppCompatImageButton) bindings[23]
                , (AppCompatImageButton) bindings[21]
                , (AppCompatImageButton) bindings[22]
                , (LinearLayoutCompat) bindings[4]
                , (LinearLayoutCompat) bindings[5]
                , (LinearLayoutCompat) bindings[2]
                , (LinearLayoutCompat) bindings[7]
                , (LinearLayoutCompat) bindings[6]
                , (LinearLayoutCompat) bindings[3]
                , (LinearLayoutCompat) bindings[8]
                , (ProgressBar) bindings[33]
                , (AppCompatTextView) bindings[26]
                , (AppCompatTextView) bindings[29]
                , (AppCompatTextView) bindings[24]
                , (AppCompatTextView) bindings[31]
                , (AppCompatTextView) bindings[30]
                , (AppCompatTextView) bindings[28]
                , (AppCompatTextView) bindings[25]
                , (AppCompatTextView) bindings[27]
                , (AppCompatTextView) bindings[18]
                , (AppCompatTextView) bindings[32]
                , (AppCompatTextView) bindings[35]
        );
        // These parent fields are set by the super call, so their tags can only be cleared after
        // it; each clear frees the tag the layout placed there.
        this.aboutUsLayout.setTag(null);
        this.whatsappButton.setTag(null);
        this.blogsLayout.setTag(null);
        this.controlsRowFour.setTag(null);
        this.controlsRowFive.setTag(null);
        this.controlsRowSix.setTag(null);
        this.controlsRowSeven.setTag(null);
        // Assigned here rather than through the parent, which receives no view from slot 0 or 1.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayoutCompat) bindings[1];
        this.contentLayout.setTag(null);
        // Slots 9, 10, 11 and 14 to 17 are wrapped only when filled, giving seven nested bindings
        // that stay private to this class.
        this.includedBinding1 = (bindings[9] != null) ? RootOnlyBinding.bind((View) bindings[9]) : null;
        this.includedBinding2 = (bindings[10] != null) ? RootOnlyBinding.bind((View) bindings[10]) : null;
        this.includedBinding3 = (bindings[11] != null) ? RootOnlyBinding.bind((View) bindings[11]) : null;
        this.includedBinding4 = (bindings[14] != null) ? RootOnlyBinding.bind((View) bindings[14]) : null;
        this.includedBinding5 = (bindings[15] != null) ? RootOnlyBinding.bind((View) bindings[15]) : null;
        this.includedBinding6 = (bindings[16] != null) ? RootOnlyBinding.bind((View) bindings[16]) : null;
        this.includedBinding7 = (bindings[17] != null) ? RootOnlyBinding.bind((View) bindings[17]) : null;
        // Runs after every tag is cleared, so the root's tag ends up holding this binding.
        setRootTag(root);
        // Leaves a rebind pending, so hasPendingBindings reports true until executeBindings runs.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}

/*
 * Concrete binding for the LiveClassBinding layout, with no data variables. The public constructor
 * lets mapBindings gather the root and twenty id-tagged views into a 21-slot array. The private
 * constructor casts each slot to its view class, passes the views to the base in its parameter
 * order, tags the root and calls invalidateAll. dirtyFlags is the only state: invalidateAll sets
 * it to 1 and requests a rebind, executeBindings clears it, and hasPendingBindings reports whether
 * it is nonzero.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import res.IdRes;

public class LiveClassBindingImpl extends LiveClassBinding {

    /**
     * Slot numbers follow the order listed here, which differs from the base constructor's
     * argument order; slot 0 is reserved for the root RelativeLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(IdRes.player_container, 1);
        sViewsWithIds.put(IdRes.secondary_webview, 2);
        sViewsWithIds.put(IdRes.debug_text_view, 3);
        sViewsWithIds.put(IdRes.progress_container, 4);
        sViewsWithIds.put(IdRes.title_container, 5);
        sViewsWithIds.put(IdRes.live_class_title, 6);
        sViewsWithIds.put(IdRes.chat_container, 7);
        sViewsWithIds.put(IdRes.shadow_view, 8);
        sViewsWithIds.put(IdRes.chat_frame, 9);
        sViewsWithIds.put(IdRes.divider, 10);
        sViewsWithIds.put(IdRes.dummy_chat_container, 11);
        sViewsWithIds.put(IdRes.add_message_container, 12);
        sViewsWithIds.put(IdRes.chat_profile_pic, 13);
        sViewsWithIds.put(IdRes.input_message, 14);
        sViewsWithIds.put(IdRes.send_chat, 15);
        sViewsWithIds.put(IdRes.clLiveClassStatus, 16);
        sViewsWithIds.put(IdRes.thumbnail, 17);
        sViewsWithIds.put(IdRes.timer_label, 18);
        sViewsWithIds.put(IdRes.timer_text, 19);
        sViewsWithIds.put(IdRes.message_text, 20);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout0;

    /**
     * All bits are set at construction, so nothing reads as clean before invalidateAll runs.
     */
    private long dirtyFlags = -1L;
    public LiveClassBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is one more than the highest slot, which is 20 for message_text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, null, sViewsWithIds));
    }
    private LiveClassBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, add_message_container sits in slot 12 but is the first view argument, and
        // message_text in slot 20 is the eleventh. A cast to the wrong class throws
        // ClassCastException while the binding is built.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.ImageView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.EditText) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[20]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.webkit.WebView) bindings[2]
            , (android.widget.ImageView) bindings[15]
            , (android.view.View) bindings[8]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[5]
        );
        // The root layout is kept only here; setTag(null) clears its binding tag before setRootTag
        // ties root to this binding.
        this.rootLayout0 = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A single bit is enough because there are no variables to track.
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
        // Accepts any variable id as set without storing it, since the layout declares no
        // variables.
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
            // No view updates happen; resetting the flags makes hasPendingBindings return false
            // until the next invalidateAll.
            this.dirtyFlags = 0;
        }
    }
}

/*
 * Builds the binding for the message list item from an inflated view tree. A static table assigns
 * 52 view ids the slots 1 to 52, and mapBindings fills a 53-slot array with the root in slot 0.
 * The private constructor then casts each slot to its view class and hands it to the parent in the
 * parent's parameter order. The layout declares no variables, so the only binding state is a dirty
 * flag: invalidateAll sets it, requestRebind schedules a pass, and executeBindings clears it
 * without touching any view.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources2.ViewIds;

public class MessageItemBindingImpl extends MessageItemBinding  {

    /**
     * Filled once when the class loads and shared by every instance. The value for an id is the
     * index at which mapBindings stores that view, so each value must be unique and lie between 1
     * and 52; slot 0 stays reserved for the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ViewIds.rl_header, 1);
        sViewsWithIds.put(ViewIds.txt_date_header, 2);
        sViewsWithIds.put(ViewIds.ll_main, 3);
        sViewsWithIds.put(ViewIds.new_messages, 4);
        sViewsWithIds.put(ViewIds.rl_message, 5);
        sViewsWithIds.put(ViewIds.un_read_message_layout, 6);
        sViewsWithIds.put(ViewIds.ic_unread, 7);
        sViewsWithIds.put(ViewIds.view_mention, 8);
        sViewsWithIds.put(ViewIds.tv_mention_title, 9);
        sViewsWithIds.put(ViewIds.txt_channel, 10);
        sViewsWithIds.put(ViewIds.txt_entity, 11);
        sViewsWithIds.put(ViewIds.rl_main, 12);
        sViewsWithIds.put(ViewIds.txt_pin, 13);
        sViewsWithIds.put(ViewIds.card_user, 14);
        sViewsWithIds.put(ViewIds.iv_user, 15);
        sViewsWithIds.put(ViewIds.txt_initials, 16);
        sViewsWithIds.put(ViewIds.ll_message, 17);
        sViewsWithIds.put(ViewIds.txt_name, 18);
        sViewsWithIds.put(ViewIds.creator_badge, 19);
        sViewsWithIds.put(ViewIds.txt_time, 20);
        sViewsWithIds.put(ViewIds.txt_message, 21);
        sViewsWithIds.put(ViewIds.iv_chat_image, 22);
        sViewsWithIds.put(ViewIds.card_image_attachments, 23);
        sViewsWithIds.put(ViewIds.rv_image_attachments, 24);
        sViewsWithIds.put(ViewIds.rv_files, 25);
        sViewsWithIds.put(ViewIds.flow_reactions, 26);
        sViewsWithIds.put(ViewIds.card_link, 27);
        sViewsWithIds.put(ViewIds.txt_site_title, 28);
        sViewsWithIds.put(ViewIds.iv_link_cover, 29);
        sViewsWithIds.put(ViewIds.txt_site_description, 30);
        sViewsWithIds.put(ViewIds.iv_site_icon, 31);
        sViewsWithIds.put(ViewIds.txt_site_name, 32);
        sViewsWithIds.put(ViewIds.rv_replies_small, 33);
        sViewsWithIds.put(ViewIds.txt_replies, 34);
        sViewsWithIds.put(ViewIds.txt_disable_replies_dot, 35);
        sViewsWithIds.put(ViewIds.txt_disable_replies2, 36);
        sViewsWithIds.put(ViewIds.card_join_now, 37);
        sViewsWithIds.put(ViewIds.txt_disable_replies, 38);
        sViewsWithIds.put(ViewIds.ll_welcome_message, 39);
        sViewsWithIds.put(ViewIds.tv_welcome_title, 40);
        sViewsWithIds.put(ViewIds.btn_notification, 41);
        sViewsWithIds.put(ViewIds.welcome_message_1, 42);
        sViewsWithIds.put(ViewIds.tv_welcome_message_1, 43);
        sViewsWithIds.put(ViewIds.welcome_message_2, 44);
        sViewsWithIds.put(ViewIds.tv_welcome_message_2, 45);
        sViewsWithIds.put(ViewIds.welcome_message_3, 46);
        sViewsWithIds.put(ViewIds.tv_welcome_message_3, 47);
        sViewsWithIds.put(ViewIds.txt_unblock, 48);
        sViewsWithIds.put(ViewIds.ll_welcome, 49);
        sViewsWithIds.put(ViewIds.txt_channel_emoji, 50);
        sViewsWithIds.put(ViewIds.txt_channel_title, 51);
        sViewsWithIds.put(ViewIds.rv_onboarding, 52);
    }
    /**
     * The root LinearLayoutCompat from slot 0. It is held here because the parent constructor
     * takes no argument for it.
     */
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    public MessageItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The size of 53 is the 52 table entries plus the root. A new entry given slot 53 needs
        // this size raised to 54, or the slot falls outside the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 53, null, sViewsWithIds));
    }
    private MessageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent constructor's order, not the slot numbers. The first is
        // bindings[41], the view registered as btn_notification, cast to AppCompatButton; the last
        // is bindings[46], registered as welcome_message_3, cast to MaterialCardView. Some slots
        // use plain framework classes: slot 7 (ic_unread) is a FrameLayout, slot 8 (view_mention)
        // a bare View, and slots 9, 10, 11 and 13 plain TextViews. Slot 26 (flow_reactions) uses a
        // custom flow layout class. Any view of another class in its slot throws
        // ClassCastException while the item is being built.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[41]
            , (com.google.android.material.card.MaterialCardView) bindings[23]
            , (com.google.android.material.card.MaterialCardView) bindings[37]
            , (com.google.android.material.card.MaterialCardView) bindings[27]
            , (com.google.android.material.card.MaterialCardView) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (com.community.utils.FlowLayout) bindings[26]
            , (android.widget.FrameLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[29]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[31]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[17]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[49]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[39]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[25]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (androidx.recyclerview.widget.RecyclerView) bindings[52]
            , (androidx.recyclerview.widget.RecyclerView) bindings[33]
            , (android.widget.TextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[43]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[45]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[47]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[40]
            , (android.widget.TextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[50]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[51]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[38]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[36]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[35]
            , (android.widget.TextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (android.widget.TextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[34]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[48]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[6]
            , (android.view.View) bindings[8]
            , (com.google.android.material.card.MaterialCardView) bindings[42]
            , (com.google.android.material.card.MaterialCardView) bindings[44]
            , (com.google.android.material.card.MaterialCardView) bindings[46]
            );
        // The root is read from slot 0 only after super has consumed the other 52 slots. Because
        // no table entry uses slot 0, the root cannot also land in a parent field.
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        // Clears the root's tag now that mapping is done.
        this.mboundView0.setTag(null);
        // Records this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // Comes last, so the first rebind is requested only once every field is assigned. It
        // replaces the all-ones initial flag with 1.
        invalidateAll();
    }

    /**
     * Sets the flag to 1 while holding the lock, then calls requestRebind after the lock is
     * released, so scheduling never happens while this binding's monitor is held.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction until the first executeBindings, and again after each invalidateAll.
     * For example, right after the constructor the flag is 1, so the result is true.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id, because the layout registers no observable fields that could
     * request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Does no view work because there are no binding expressions. Resetting the flag to 0 under
     * the lock is what makes hasPendingBindings turn false after a pass.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The id and value are both ignored, whatever they are.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}

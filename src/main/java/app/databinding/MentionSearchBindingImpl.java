/*
 * Builds the mention-search binding from an inflated view. mapBindings sorts the views into a
 * 48-slot array using the id table, and the private constructor casts each slot and passes it to
 * the base class in that class's parameter order. Slots 2 and 3 are wrapped in nested bindings
 * when present, and slot 1 is kept as a private inner root. The constructor ends by marking the
 * binding dirty; since the layout has no variables, executeBindings only clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ViewIds;

import com.airbnb.lottie.LottieAnimationView;
import com.community.utils.FlowLayout;
import com.google.android.material.card.MaterialCardView;
import com.vanniktech.emoji.EmojiEditText;

public class MentionSearchBindingImpl extends MentionSearchBinding {

    /**
     * Maps view ids to slots 2 through 47, one slot per id with no slot used twice. Slots 0 and 1
     * are absent and are read by the constructor as the outer and inner roots. For example,
     * ViewIds.edt_chat maps to 35, which becomes chatEditText.
     */
    private static final SparseIntArray viewIdIndexMap;

    static {
        viewIdIndexMap = new SparseIntArray();
        viewIdIndexMap.put(ViewIds.shimmer_layout, 2);
        viewIdIndexMap.put(ViewIds.empty_search_state, 3);
        viewIdIndexMap.put(ViewIds.composeTextBelowSearchBar, 4);
        viewIdIndexMap.put(ViewIds.ll_root, 5);
        viewIdIndexMap.put(ViewIds.un_read_message, 6);
        viewIdIndexMap.put(ViewIds.tv_read_message, 7);
        viewIdIndexMap.put(ViewIds.un_read_pill_close, 8);
        viewIdIndexMap.put(ViewIds.scroll_replies, 9);
        viewIdIndexMap.put(ViewIds.ll_parent_message, 10);
        viewIdIndexMap.put(ViewIds.txt_title_parent_message, 11);
        viewIdIndexMap.put(ViewIds.frame_parent_message, 12);
        viewIdIndexMap.put(ViewIds.txt_replies_count, 13);
        viewIdIndexMap.put(ViewIds.rv_replies, 14);
        viewIdIndexMap.put(ViewIds.rv_messages, 15);
        viewIdIndexMap.put(ViewIds.ll_empty_state, 16);
        viewIdIndexMap.put(ViewIds.progress_bar, 17);
        viewIdIndexMap.put(ViewIds.frame_channels_onboarding, 18);
        viewIdIndexMap.put(ViewIds.frame_mentions, 19);
        viewIdIndexMap.put(ViewIds.card_link, 20);
        viewIdIndexMap.put(ViewIds.txt_site_title, 21);
        viewIdIndexMap.put(ViewIds.iv_link_cover, 22);
        viewIdIndexMap.put(ViewIds.txt_site_description, 23);
        viewIdIndexMap.put(ViewIds.iv_site_icon, 24);
        viewIdIndexMap.put(ViewIds.txt_site_name, 25);
        viewIdIndexMap.put(ViewIds.ll_bottom, 26);
        viewIdIndexMap.put(ViewIds.scroll_message_suggestions, 27);
        viewIdIndexMap.put(ViewIds.txt_message_suggestion, 28);
        viewIdIndexMap.put(ViewIds.card_more_suggestions, 29);
        viewIdIndexMap.put(ViewIds.rl_no_permission, 30);
        viewIdIndexMap.put(ViewIds.txt_no_reply_permission, 31);
        viewIdIndexMap.put(ViewIds.ll_send_message, 32);
        viewIdIndexMap.put(ViewIds.card_edt, 33);
        viewIdIndexMap.put(ViewIds.ll_send_inner, 34);
        viewIdIndexMap.put(ViewIds.edt_chat, 35);
        viewIdIndexMap.put(ViewIds.ib_attach, 36);
        viewIdIndexMap.put(ViewIds.ib_record, 37);
        viewIdIndexMap.put(ViewIds.rv_attachments, 38);
        viewIdIndexMap.put(ViewIds.rl_audio_recording, 39);
        viewIdIndexMap.put(ViewIds.lottie_recording, 40);
        viewIdIndexMap.put(ViewIds.txt_audio_duration, 41);
        viewIdIndexMap.put(ViewIds.ib_send, 42);
        viewIdIndexMap.put(ViewIds.flow_files, 43);
        viewIdIndexMap.put(ViewIds.btn_jumpToEnd, 44);
        viewIdIndexMap.put(ViewIds.container_search_metions, 45);
        viewIdIndexMap.put(ViewIds.ll_empty_state_mentions, 46);
        viewIdIndexMap.put(ViewIds.ll_empty_state_bookmarks, 47);
    }

    /**
     * Slot 1, held privately rather than in the base class; only its tag is touched.
     */
    @NonNull
    private final LinearLayoutCompat innerRootLayout;
    /**
     * Holds -1 until invalidateAll sets 0x1 at the end of the constructor; executeBindings resets
     * it to 0.
     */
    private long dirtyFlags = -1L;

    public MentionSearchBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View view) {
        // 48 slots: 0 and 1 for the two roots, plus 2 through 47 from viewIdIndexMap. A smaller
        // size would leave the highest ids without a place, such as
        // ViewIds.ll_empty_state_bookmarks at 47.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 48, null, viewIdIndexMap));
    }

    private MentionSearchBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        // Each argument position matches a base-class parameter, not a slot: the first argument is
        // slot 44 (jumpToEndLayout) and the fifth is slot 0 (rootLayout). A wrong index still
        // compiles but either throws ClassCastException or binds the wrong view of the same type.
        // Slots 3 and 2 are not cast: a present view is wrapped with ConstraintLayoutBinding.bind
        // or ShimmerBinding.bind, and otherwise null is passed.
        super(bindingComponent, view, 0,
                (LinearLayoutCompat) bindings[44],
                (MaterialCardView) bindings[33],
                (MaterialCardView) bindings[20],
                (MaterialCardView) bindings[29],
                (ConstraintLayout) bindings[0],
                (ComposeView) bindings[4],
                (FrameLayout) bindings[45],
                (EmojiEditText) bindings[35],
                bindings[3] != null ? ConstraintLayoutBinding.bind((View) bindings[3]) : null,
                (FlowLayout) bindings[43],
                (FrameLayout) bindings[18],
                (LinearLayoutCompat) bindings[19],
                (FrameLayout) bindings[12],
                (AppCompatImageButton) bindings[36],
                (AppCompatImageView) bindings[37],
                (AppCompatImageButton) bindings[42],
                (AppCompatImageView) bindings[22],
                (AppCompatImageView) bindings[24],
                (LinearLayoutCompat) bindings[26],
                (LinearLayoutCompat) bindings[16],
                (LinearLayoutCompat) bindings[47],
                (LinearLayoutCompat) bindings[46],
                (LinearLayoutCompat) bindings[10],
                (RelativeLayout) bindings[5],
                (LinearLayoutCompat) bindings[34],
                (LinearLayoutCompat) bindings[32],
                (LottieAnimationView) bindings[40],
                (ProgressBar) bindings[17],
                (RelativeLayout) bindings[39],
                (RelativeLayout) bindings[30],
                (RecyclerView) bindings[38],
                (RecyclerView) bindings[15],
                (RecyclerView) bindings[14],
                (HorizontalScrollView) bindings[27],
                (NestedScrollView) bindings[9],
                bindings[2] != null ? ShimmerBinding.bind((View) bindings[2]) : null,
                (TextView) bindings[7],
                (AppCompatTextView) bindings[41],
                (AppCompatTextView) bindings[28],
                (AppCompatTextView) bindings[31],
                (AppCompatTextView) bindings[13],
                (AppCompatTextView) bindings[23],
                (AppCompatTextView) bindings[25],
                (AppCompatTextView) bindings[21],
                (AppCompatTextView) bindings[11],
                (LinearLayout) bindings[6],
                (ImageView) bindings[8]);
        // rootLayout is the inherited field that super has just set from slot 0. Its tag is
        // cleared first, then the inner root's, and then setRootTag records this binding on the
        // view.
        rootLayout.setTag(null);
        innerRootLayout = (LinearLayoutCompat) bindings[1];
        innerRootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // requestRebind leads the base class to run executeBindings, which clears the flag set
        // just above.
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // The base class is given 0 observable fields, so no field change ever reaches this
        // method.
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }
}

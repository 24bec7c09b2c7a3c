/*
 * Builds the concrete chat-screen binding. A static table maps each view id to a slot index. The
 * public constructor asks ViewDataBinding.mapBindings to walk the inflated tree and fill a
 * 48-entry array by those slots, and the private constructor casts each slot into the matching
 * ChatBaseBinding field. executeBindings updates no views, so the lifecycle methods only track the
 * mDirtyFlags word, always under synchronized(this). Construction sets it through invalidateAll,
 * which requests a rebind, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;

import app.resources2.ViewIds;

/**
 * Binding for the chat screen. Slots 0 and 1 are unnamed containers and slots 2 to 47 are the ids
 * below.
 */
public class ChatBinding extends ChatBaseBinding {
  /**
   * Static and filled once when the class loads, with view ids as keys and array slots as values.
   * Adding a view needs three changes: an entry here, a larger count passed to mapBindings if the
   * new slot exceeds 47, and a read of that slot in the private constructor.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot 2 holds the shimmer view, which the private constructor wraps with ShimmerBinding.bind
    // instead of casting it.
    sViewsWithIds.put(ViewIds.shimmer_layout, 2);
    sViewsWithIds.put(ViewIds.pin_divider_top, 3);
    sViewsWithIds.put(ViewIds.pinned_messages_count_tile, 4);
    sViewsWithIds.put(ViewIds.icon_pin, 5);
    sViewsWithIds.put(ViewIds.pinned_text, 6);
    sViewsWithIds.put(ViewIds.un_read_message, 7);
    sViewsWithIds.put(ViewIds.tv_read_message, 8);
    sViewsWithIds.put(ViewIds.un_read_pill_close, 9);
    sViewsWithIds.put(ViewIds.scroll_replies, 10);
    sViewsWithIds.put(ViewIds.ll_parent_message, 11);
    sViewsWithIds.put(ViewIds.txt_title_parent_message, 12);
    sViewsWithIds.put(ViewIds.frame_parent_message, 13);
    sViewsWithIds.put(ViewIds.txt_replies_count, 14);
    sViewsWithIds.put(ViewIds.rv_replies, 15);
    sViewsWithIds.put(ViewIds.rv_messages, 16);
    sViewsWithIds.put(ViewIds.ll_empty_state, 17);
    sViewsWithIds.put(ViewIds.progress_bar, 18);
    sViewsWithIds.put(ViewIds.frame_channels_onboarding, 19);
    sViewsWithIds.put(ViewIds.frame_mentions, 20);
    sViewsWithIds.put(ViewIds.card_link, 21);
    sViewsWithIds.put(ViewIds.txt_site_title, 22);
    sViewsWithIds.put(ViewIds.iv_link_cover, 23);
    sViewsWithIds.put(ViewIds.txt_site_description, 24);
    sViewsWithIds.put(ViewIds.iv_site_icon, 25);
    sViewsWithIds.put(ViewIds.txt_site_name, 26);
    sViewsWithIds.put(ViewIds.ll_bottom, 27);
    sViewsWithIds.put(ViewIds.scroll_message_suggestions, 28);
    sViewsWithIds.put(ViewIds.txt_message_suggestion, 29);
    sViewsWithIds.put(ViewIds.card_more_suggestions, 30);
    sViewsWithIds.put(ViewIds.rl_no_permission, 31);
    sViewsWithIds.put(ViewIds.txt_no_reply_permission, 32);
    sViewsWithIds.put(ViewIds.ll_send_message, 33);
    sViewsWithIds.put(ViewIds.card_edt, 34);
    sViewsWithIds.put(ViewIds.ll_send_inner, 35);
    sViewsWithIds.put(ViewIds.edt_chat, 36);
    sViewsWithIds.put(ViewIds.ib_attach, 37);
    sViewsWithIds.put(ViewIds.ib_record, 38);
    sViewsWithIds.put(ViewIds.rv_attachments, 39);
    sViewsWithIds.put(ViewIds.rl_audio_recording, 40);
    sViewsWithIds.put(ViewIds.lottie_recording, 41);
    sViewsWithIds.put(ViewIds.txt_audio_duration, 42);
    sViewsWithIds.put(ViewIds.ib_send, 43);
    sViewsWithIds.put(ViewIds.flow_files, 44);
    sViewsWithIds.put(ViewIds.btn_jumpToEnd, 45);
    sViewsWithIds.put(ViewIds.container_search_metions, 46);
    sViewsWithIds.put(com.galridex.reader.R.id.clear_input_view, 47);
  }

  // views
  @NonNull
  private final LinearLayoutCompat mboundView1;

  // state
  private long mDirtyFlags = -1L;

  /**
   * This is the entry point once the layout is inflated. mapBindings fills the array with the root
   * at slot 0 before any field of this object is set, and the array then feeds the private
   * constructor.
   */
  public ChatBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Forty-eight slots: 0 to 47.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 48, null, sViewsWithIds));
  }

  /**
   * Each bindings[i] is cast to the next parameter type of ChatBaseBinding. A view of another
   * class at that slot throws ClassCastException during inflation. For example, edt_chat maps to
   * 36, so bindings[36] becomes edtChat as an EmojiEditText.
   */
  private ChatBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[45]
        , (com.google.android.material.card.MaterialCardView) bindings[34]
        , (com.google.android.material.card.MaterialCardView) bindings[21]
        , (com.google.android.material.card.MaterialCardView) bindings[30]
        , (android.widget.ImageView) bindings[47]
        , (android.widget.FrameLayout) bindings[46]
        , (com.vanniktech.emoji.EmojiEditText) bindings[36]
        , (com.community.utils.FlowLayout) bindings[44]
        , (android.widget.FrameLayout) bindings[19]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[20]
        , (android.widget.FrameLayout) bindings[13]
        , (androidx.appcompat.widget.AppCompatImageButton) bindings[37]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[38]
        , (androidx.appcompat.widget.AppCompatImageButton) bindings[43]
        , (android.widget.ImageView) bindings[5]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[25]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[27]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[17]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[11]
        , (android.widget.RelativeLayout) bindings[0]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[35]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[33]
        , (com.airbnb.lottie.LottieAnimationView) bindings[41]
        , (android.view.View) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ProgressBar) bindings[18]
        , (android.widget.RelativeLayout) bindings[40]
        , (android.widget.RelativeLayout) bindings[31]
        , (androidx.recyclerview.widget.RecyclerView) bindings[39]
        , (androidx.recyclerview.widget.RecyclerView) bindings[16]
        , (androidx.recyclerview.widget.RecyclerView) bindings[15]
        , (android.widget.HorizontalScrollView) bindings[28]
        , (androidx.core.widget.NestedScrollView) bindings[10]
        , bindings[2] != null ? ShimmerBinding.bind((android.view.View) bindings[2]) : null
        , (android.widget.TextView) bindings[8]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[42]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.ImageView) bindings[9]
        );
    // mboundView0 was set from slot 0 by the super call. Clearing its tag removes the marker
    // mapBindings used to find it, and mboundView1 below gets the same treatment.
    this.mboundView0.setTag(null);
    // Slot 1 has no entry in sViewsWithIds, so mapBindings fills it from the view's binding tag
    // instead of an id.
    this.mboundView1 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[1];
    this.mboundView1.setTag(null);
    // Attaches this binding to root so that DataBindingUtil.getBinding(root) can return it later.
    setRootTag(root);
    // Runs last, after every field is set, because it marks the binding dirty and calls
    // requestRebind, which can lead to executeBindings.
    invalidateAll();
  }

  /**
   * Any non-zero value makes hasPendingBindings true, so setting the single low bit is enough. The
   * lock is needed because a long write is not atomic in Java without it, and reads may happen on
   * another thread.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  /**
   * Returns true from construction onward, since the flags start at -1L and are then set to 1,
   * until executeBindings sets them to zero.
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

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  /**
   * The local field count is 0, so nothing is observed and no field change ever triggers a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Updates no views. Clearing the flags under the lock is its only effect, and hasPendingBindings
   * then stays false until the next invalidateAll.
   */
  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}

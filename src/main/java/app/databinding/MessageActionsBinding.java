/*
 * Binds the message-actions layout by mapping fifteen view ids to slots 1 to 15. mapBindings fills
 * a 16-slot array with the root at slot 0. Each slot is cast to its widget type and passed to the
 * FragmentMessageActionsBinding constructor in that constructor's parameter order. Unlike the
 * other concrete bindings here, this class keeps no private view field. Its lifecycle is only a
 * dirty flag, set during construction and cleared in executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.resources2.ViewIds;

public class MessageActionsBinding extends FragmentMessageActionsBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Every slot number here must stay below the 16 passed to mapBindings, and the private
    // constructor must read each one.
    sViewsWithIds.put(ViewIds.rv_recent_reacitons, 1);
    sViewsWithIds.put(ViewIds.edt_chat, 2);
    sViewsWithIds.put(ViewIds.txt_mark_unread, 3);
    sViewsWithIds.put(ViewIds.txt_view_in_channel, 4);
    sViewsWithIds.put(ViewIds.ll_reply_in_thread, 5);
    sViewsWithIds.put(ViewIds.txt_reply_in_thread, 6);
    sViewsWithIds.put(ViewIds.txt_disabled_label, 7);
    sViewsWithIds.put(ViewIds.txt_bookmark, 8);
    sViewsWithIds.put(ViewIds.txt_copy_text, 9);
    sViewsWithIds.put(ViewIds.txt_see_reactions, 10);
    sViewsWithIds.put(ViewIds.txt_msg_delete, 11);
    sViewsWithIds.put(ViewIds.txt_report_user, 12);
    sViewsWithIds.put(ViewIds.txt_report_message, 13);
    sViewsWithIds.put(ViewIds.txt_block_user, 14);
    sViewsWithIds.put(ViewIds.txt_copy_link_to_msg, 15);
  }

  // state
  private long mDirtyFlags = -1L;

  public MessageActionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
  }

  private MessageActionsBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments are positional. Slot 2 (edt_chat) goes first as an EmojiEditText, and slot 0, the
    // layout root, goes third. Two AppCompatTextView slots given in swapped order would still
    // compile but would bind the wrong views.
    super(bindingComponent, root, 0
        , (com.vanniktech.emoji.EmojiEditText) bindings[2]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
        , (androidx.appcompat.widget.LinearLayoutCompat) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        );
    // Clears the tag on the inherited llAttachments view before setRootTag attaches this binding
    // to root.
    this.llAttachments.setTag(null);
    setRootTag(root);
    // Comes last so that the rebind it requests sees every field already set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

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

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // No views are updated. Setting the flags to zero makes hasPendingBindings false until the
    // next invalidateAll.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}

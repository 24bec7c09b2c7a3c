/*
 * Holds the views of the message actions layout: a chat text field, the recent reactions list, two
 * LinearLayoutCompat rows and text views named for message and user actions such as copy,
 * bookmark, delete and report. The abstract class declares no inflate or bind helper. A subclass
 * must resolve the views and pass them to the protected constructor, which only stores them. Every
 * field is final and marked @NonNull, so callers use them without null checks.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vanniktech.emoji.EmojiEditText;

public abstract class FragmentMessageActionsBinding extends ViewDataBinding {

    @NonNull
    public final EmojiEditText edtChat;

    @NonNull
    public final LinearLayoutCompat llReplyInThread;

    @NonNull
    public final LinearLayoutCompat llAttachments;

    /**
     * A RecyclerView, so its items come from whatever adapter the caller sets; this binding sets
     * none.
     */
    @NonNull
    public final RecyclerView rvRecentReacitons;

    @NonNull
    public final AppCompatTextView txtBlockUser;

    @NonNull
    public final AppCompatTextView txtBookmark;

    @NonNull
    public final AppCompatTextView txtCopyLinkToMsg;

    @NonNull
    public final AppCompatTextView txtCopyText;

    @NonNull
    public final AppCompatTextView txtDisabledLabel;

    @NonNull
    public final AppCompatTextView txtMarkUnread;

    @NonNull
    public final AppCompatTextView txtMsgDelete;

    @NonNull
    public final AppCompatTextView txtReplyInThread;

    @NonNull
    public final AppCompatTextView txtReportMessage;

    @NonNull
    public final AppCompatTextView txtReportUser;

    @NonNull
    public final AppCompatTextView txtSeeReactions;

    @NonNull
    public final AppCompatTextView txtViewInChannel;

    /**
     * The parameters follow the field order, except that llReplyInThread comes before
     * llAttachments. The sixteen view arguments use only four types, including two
     * LinearLayoutCompats and twelve AppCompatTextViews in a row, so a swapped argument still
     * compiles and binds the wrong view.
     */
    protected FragmentMessageActionsBinding(Object _bindingComponent, View _root,
            int _localFieldCount, EmojiEditText edtChat, LinearLayoutCompat llReplyInThread,
            LinearLayoutCompat llAttachments, RecyclerView rvRecentReacitons, AppCompatTextView txtBlockUser,
            AppCompatTextView txtBookmark, AppCompatTextView txtCopyLinkToMsg,
            AppCompatTextView txtCopyText, AppCompatTextView txtDisabledLabel,
            AppCompatTextView txtMarkUnread, AppCompatTextView txtMsgDelete,
            AppCompatTextView txtReplyInThread, AppCompatTextView txtReportMessage,
            AppCompatTextView txtReportUser, AppCompatTextView txtSeeReactions, AppCompatTextView txtViewInChannel) {
        // The base class is set up before any field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.edtChat = edtChat;
        this.llReplyInThread = llReplyInThread;
        this.llAttachments = llAttachments;
        this.rvRecentReacitons = rvRecentReacitons;
        this.txtBlockUser = txtBlockUser;
        this.txtBookmark = txtBookmark;
        this.txtCopyLinkToMsg = txtCopyLinkToMsg;
        this.txtCopyText = txtCopyText;
        this.txtDisabledLabel = txtDisabledLabel;
        this.txtMarkUnread = txtMarkUnread;
        this.txtMsgDelete = txtMsgDelete;
        this.txtReplyInThread = txtReplyInThread;
        this.txtReportMessage = txtReportMessage;
        this.txtReportUser = txtReportUser;
        this.txtSeeReactions = txtSeeReactions;
        this.txtViewInChannel = txtViewInChannel;
    }
}

package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vanniktech.emoji.EmojiEditText;

/**
 * Data binding for the message actions screen. It has the message editor, the reply and attachment
 * rows, the replies list and the action labels. All references are non-null and fixed after
 * construction.
 */
public abstract class FragmentMessageActionsBinding extends ViewDataBinding {

    @NonNull
    public final EmojiEditText etMessage;

    @NonNull
    public final LinearLayoutCompat llReply;

    @NonNull
    public final LinearLayoutCompat llAttachments;

    @NonNull
    public final RecyclerView rvReplies;

    @NonNull
    public final AppCompatTextView txtCancel;

    @NonNull
    public final AppCompatTextView txtReplyAuthor;

    @NonNull
    public final AppCompatTextView txtReplyMessage;

    @NonNull
    public final AppCompatTextView txtSendLabel;

    @NonNull
    public final AppCompatTextView txtSendShape;

    @NonNull
    public final AppCompatTextView txtTitle;

    @NonNull
    public final AppCompatTextView tvAddAttachments;

    @NonNull
    public final AppCompatTextView tvAddMention;

    @NonNull
    public final AppCompatTextView tvAttachments;

    @NonNull
    public final AppCompatTextView tvEmoji;

    @NonNull
    public final AppCompatTextView tvMore;

    @NonNull
    public final AppCompatTextView tvOption;

    /**
     * The parameter order must match the casts in the generated Impl. Fourteen of the views share
     * the AppCompatTextView type, so a misordered argument compiles and binds the wrong view with
     * no error.
     */
    protected FragmentMessageActionsBinding(Object _bindingComponent, View _root,
            int _localFieldCount, EmojiEditText etMessage, LinearLayoutCompat llReply,
            LinearLayoutCompat llAttachments, RecyclerView rvReplies, AppCompatTextView txtCancel,
            AppCompatTextView txtReplyAuthor, AppCompatTextView txtReplyMessage,
            AppCompatTextView txtSendLabel, AppCompatTextView txtSendShape,
            AppCompatTextView txtTitle, AppCompatTextView tvAddAttachments,
            AppCompatTextView tvAddMention, AppCompatTextView tvAttachments,
            AppCompatTextView tvEmoji, AppCompatTextView tvMore, AppCompatTextView tvOption) {
        // The superclass is initialised before any view field is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.etMessage = etMessage;
        this.llReply = llReply;
        this.llAttachments = llAttachments;
        this.rvReplies = rvReplies;
        this.txtCancel = txtCancel;
        this.txtReplyAuthor = txtReplyAuthor;
        this.txtReplyMessage = txtReplyMessage;
        this.txtSendLabel = txtSendLabel;
        this.txtSendShape = txtSendShape;
        this.txtTitle = txtTitle;
        this.tvAddAttachments = tvAddAttachments;
        this.tvAddMention = tvAddMention;
        this.tvAttachments = tvAttachments;
        this.tvEmoji = tvEmoji;
        this.tvMore = tvMore;
        this.tvOption = tvOption;
    }
}

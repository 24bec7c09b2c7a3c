/*
 * Abstract data binding base that exposes twenty views of a layout as public final fields: a
 * player container and a secondary WebView, chat-related containers, an input field and a send
 * image, status, title and timer texts, and a thumbnail. A subclass passes every view through the
 * protected constructor. The constructor stores each view in its field and forwards the binding
 * component, root and local field count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class LiveClassBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout addMessageContainer;

    @NonNull
    public final LinearLayout chatContainer;

    @NonNull
    public final FrameLayout chatFrame;

    @NonNull
    public final ImageView chatProfilePic;

    @NonNull
    public final ConstraintLayout clLiveClassStatus;

    @NonNull
    public final TextView debugTextView;

    /**
     * Typed as a plain View, so whatever view class the layout uses at this id fits without a cast
     * failure.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final LinearLayout dummyChatContainer;

    @NonNull
    public final EditText inputMessage;

    @NonNull
    public final TextView liveClassTitle;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final FrameLayout playerContainer;

    @NonNull
    public final LinearLayout progressContainer;

    @NonNull
    public final WebView secondaryWebView;

    @NonNull
    public final ImageView sendChat;

    /**
     * Also a plain View, so it accepts any view class.
     */
    @NonNull
    public final View shadowView;

    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final TextView timerLabel;

    @NonNull
    public final TextView timerText;

    @NonNull
    public final LinearLayout titleContainer;

    /**
     * Arguments arrive in alphabetical order of field name, not in layout order, and a subclass
     * must match that order. Swapping two arguments of the same type, such as timerLabel and
     * timerText, still compiles but binds the wrong views.
     */
    protected LiveClassBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RelativeLayout addMessageContainer, LinearLayout chatContainer, FrameLayout chatFrame,
        ImageView chatProfilePic, ConstraintLayout clLiveClassStatus, TextView debugTextView,
        View divider, LinearLayout dummyChatContainer, EditText inputMessage,
        TextView liveClassTitle, TextView messageText, FrameLayout playerContainer,
        LinearLayout progressContainer, WebView secondaryWebView, ImageView sendChat,
        View shadowView, ImageView thumbnail, TextView timerLabel, TextView timerText,
        LinearLayout titleContainer) {
        // localFieldCount tells ViewDataBinding how many observable fields to track.
        super(_bindingComponent, _root, _localFieldCount);
        this.addMessageContainer = addMessageContainer;
        this.chatContainer = chatContainer;
        this.chatFrame = chatFrame;
        this.chatProfilePic = chatProfilePic;
        this.clLiveClassStatus = clLiveClassStatus;
        this.debugTextView = debugTextView;
        this.divider = divider;
        this.dummyChatContainer = dummyChatContainer;
        this.inputMessage = inputMessage;
        this.liveClassTitle = liveClassTitle;
        this.messageText = messageText;
        this.playerContainer = playerContainer;
        this.progressContainer = progressContainer;
        this.secondaryWebView = secondaryWebView;
        this.sendChat = sendChat;
        this.shadowView = shadowView;
        this.thumbnail = thumbnail;
        this.timerLabel = timerLabel;
        this.timerText = timerText;
        this.titleContainer = titleContainer;
    }
}

/*
 * Holds typed references to the views of the activity_exo_player layout: a top section, a title
 * bar, a chat area with a message input and send button, and two bottom sections. inflate builds
 * the view tree and passes it to bind, which looks up each required child by id and creates the
 * binding only when every one is found. If a view is absent, the lookups stop at that id and a
 * NullPointerException naming the resource is thrown. The binding keeps no state beyond its final
 * view fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ExoPlayerActivityBinding implements ViewBinding {
    /**
     * The inflated root returned by getRoot; it is the same object as rootContainer.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout addMessageContainer;

    @NonNull
    public final FrameLayout bottomSection;

    @NonNull
    public final FrameLayout bottomSection2;

    @NonNull
    public final LinearLayout chatContainer;

    @NonNull
    public final FrameLayout chatFrame;

    @NonNull
    public final ImageView chatProfilePic;

    @NonNull
    public final View divider;

    @NonNull
    public final LinearLayout dummyChatContainer;

    @NonNull
    public final EditText inputMessage;

    @NonNull
    public final TextView liveClassTitle;

    /**
     * Looked up under the id root_layout, whose name does not match this field.
     */
    @NonNull
    public final LinearLayout rootLayoutInner;

    @NonNull
    public final ImageView sendChat;

    @NonNull
    public final View shadowView;

    /**
     * Not looked up by id: bind assigns the root view itself, so it always equals rootView.
     */
    @NonNull
    public final LinearLayout rootContainer;

    @NonNull
    public final LinearLayout titleContainer;

    @NonNull
    public final FrameLayout topSection;

    /**
     * Stores the views exactly as bind found them; the constructor is private, so instances come
     * only from bind.
     */
    private ExoPlayerActivityBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout addMessageContainer, @NonNull FrameLayout bottomSection,
            @NonNull FrameLayout bottomSection2, @NonNull LinearLayout chatContainer,
            @NonNull FrameLayout chatFrame, @NonNull ImageView chatProfilePic,
            @NonNull View divider, @NonNull LinearLayout dummyChatContainer,
            @NonNull EditText inputMessage, @NonNull TextView liveClassTitle,
            @NonNull LinearLayout rootLayoutInner, @NonNull ImageView sendChat,
            @NonNull View shadowView, @NonNull LinearLayout rootContainer,
            @NonNull LinearLayout titleContainer, @NonNull FrameLayout topSection) {
        this.rootView = rootView;
        this.addMessageContainer = addMessageContainer;
        this.bottomSection = bottomSection;
        this.bottomSection2 = bottomSection2;
        this.chatContainer = chatContainer;
        this.chatFrame = chatFrame;
        this.chatProfilePic = chatProfilePic;
        this.divider = divider;
        this.dummyChatContainer = dummyChatContainer;
        this.inputMessage = inputMessage;
        this.liveClassTitle = liveClassTitle;
        this.rootLayoutInner = rootLayoutInner;
        this.sendChat = sendChat;
        this.shadowView = shadowView;
        this.rootContainer = rootContainer;
        this.titleContainer = titleContainer;
        this.topSection = topSection;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExoPlayerActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach, so the root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExoPlayerActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the inflater build layout params for that parent,
        // while the attach is left to the step below.
        View root = inflater.inflate(resources.LayoutRes.activity_exo_player, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExoPlayerActivityBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up; after a break it still names the view that was
        // not found.
        int id;
        // Any null lookup breaks out of this labelled block, skips the constructor call and falls
        // through to the error below.
        missingId: {
            id = resources.IdRes.add_message_container;
            // findChildViewById returns null when no child has the id. Because the lookups run in
            // a fixed order, only the first missing id is reported.
            RelativeLayout addMessageContainer = ViewBindings.findChildViewById(rootView, id);
            if (addMessageContainer == null) {
                break missingId;
            }

            id = resources.IdRes.bottom_section;
            FrameLayout bottomSection = ViewBindings.findChildViewById(rootView, id);
            if (bottomSection == null) {
                break missingId;
            }

            id = resources.IdRes.bottom_section2;
            FrameLayout bottomSection2 = ViewBindings.findChildViewById(rootView, id);
            if (bottomSection2 == null) {
                break missingId;
            }

            id = resources.IdRes.chat_container;
            LinearLayout chatContainer = ViewBindings.findChildViewById(rootView, id);
            if (chatContainer == null) {
                break missingId;
            }

            id = resources.IdRes.chat_frame;
            FrameLayout chatFrame = ViewBindings.findChildViewById(rootView, id);
            if (chatFrame == null) {
                break missingId;
            }

            id = resources.IdRes.chat_profile_pic;
            ImageView chatProfilePic = ViewBindings.findChildViewById(rootView, id);
            if (chatProfilePic == null) {
                break missingId;
            }

            id = resources.IdRes.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = resources.IdRes.dummy_chat_container;
            LinearLayout dummyChatContainer = ViewBindings.findChildViewById(rootView, id);
            if (dummyChatContainer == null) {
                break missingId;
            }

            id = resources.IdRes.input_message;
            EditText inputMessage = ViewBindings.findChildViewById(rootView, id);
            if (inputMessage == null) {
                break missingId;
            }

            id = resources.IdRes.live_class_title;
            TextView liveClassTitle = ViewBindings.findChildViewById(rootView, id);
            if (liveClassTitle == null) {
                break missingId;
            }

            id = resources.IdRes.root_layout;
            LinearLayout rootLayoutInner = ViewBindings.findChildViewById(rootView, id);
            if (rootLayoutInner == null) {
                break missingId;
            }

            id = resources.IdRes.send_chat;
            ImageView sendChat = ViewBindings.findChildViewById(rootView, id);
            if (sendChat == null) {
                break missingId;
            }

            id = resources.IdRes.shadow_view;
            View shadowView = ViewBindings.findChildViewById(rootView, id);
            if (shadowView == null) {
                break missingId;
            }

            // The root is cast rather than searched for. A root that is not a LinearLayout fails
            // here with a ClassCastException instead of the missing-view error.
            LinearLayout rootContainer = (LinearLayout) rootView;

            id = resources.IdRes.title_container;
            LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
            if (titleContainer == null) {
                break missingId;
            }

            id = resources.IdRes.top_section;
            FrameLayout topSection = ViewBindings.findChildViewById(rootView, id);
            if (topSection == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups have returned a view.
            return new ExoPlayerActivityBinding((LinearLayout) rootView, addMessageContainer,
                    bottomSection, bottomSection2, chatContainer, chatFrame, chatProfilePic, divider,
                    dummyChatContainer, inputMessage, liveClassTitle, rootLayoutInner, sendChat,
                    shadowView, rootContainer, titleContainer, topSection);
        }
        // getResourceName turns the numeric id into its resource name for the message. For
        // example, if chat_frame is absent, id still equals resources.IdRes.chat_frame here, so
        // the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

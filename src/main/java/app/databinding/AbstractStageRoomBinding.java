/*
 * Holds typed references to the views of one screen layout as final fields, filled once by a
 * concrete binding subclass through the protected constructor. Apart from those fields, the class
 * stores nothing itself. It hands the binding component, the root view and the count of observed
 * local fields on to the data-binding base class. Views are then read through these fields instead
 * of being looked up by id. The fields are declared non-null, so a change to the layout's views
 * means changing both this constructor's parameter list and the subclass that calls it.
 */
package app.databinding;

import android.view.View;

import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * The views of the audio-room screen (activity_audio_rooms), in the order StageRoomBinding hands them over.
 */
public abstract class AbstractStageRoomBinding extends ViewDataBinding {
    @NonNull public final AppCompatImageButton ibChat;
    @NonNull public final AppCompatImageButton ibEndRoom;
    @NonNull public final AppCompatImageButton ibExit;
    @NonNull public final AppCompatImageView ibMic;
    @NonNull public final AppCompatImageView ivUser;
    @NonNull public final LinearLayoutCompat llBottom;
    @NonNull public final LinearLayoutCompat llUser;
    @NonNull public final RelativeLayout rlInner;
    @NonNull public final RelativeLayout rootLayout;
    @NonNull public final RelativeLayout rlTop;
    @NonNull public final RecyclerView rvAudience;
    @NonNull public final RecyclerView rvStage;
    @NonNull public final AppCompatTextView txtAction;
    @NonNull public final AppCompatTextView txtAudience;
    @NonNull public final AppCompatTextView txtInitials;
    @NonNull public final AppCompatTextView txtMessage;
    @NonNull public final AppCompatTextView txtMuted;
    @NonNull public final AppCompatTextView txtName;
    @NonNull public final AppCompatTextView txtParticipantCount;
    @NonNull public final AppCompatTextView txtStage;
    @NonNull public final AppCompatTextView txtTitlePip;

    /**
     * Parameters come in the same order as the fields are declared, so a subclass that passes
     * views by position must keep that order. Swapping two views of the same type, such as two
     * text views, still compiles but binds the wrong view to the field.
     */
    protected AbstractStageRoomBinding(Object bindingComponent, View root, int localFieldCount, AppCompatImageButton ibChat, AppCompatImageButton ibEndRoom, AppCompatImageButton ibExit, AppCompatImageView ibMic, AppCompatImageView ivUser, LinearLayoutCompat llBottom, LinearLayoutCompat llUser, RelativeLayout rlInner, RelativeLayout rootLayout, RelativeLayout rlTop, RecyclerView rvAudience, RecyclerView rvStage, AppCompatTextView txtAction, AppCompatTextView txtAudience, AppCompatTextView txtInitials, AppCompatTextView txtMessage, AppCompatTextView txtMuted, AppCompatTextView txtName, AppCompatTextView txtParticipantCount, AppCompatTextView txtStage, AppCompatTextView txtTitlePip) {
        // The base class is set up with the root and the local field count before any field is
        // assigned. The count sizes the base's set of observed fields.
        super(bindingComponent, root, localFieldCount);
        this.ibChat = ibChat;
        this.ibEndRoom = ibEndRoom;
        this.ibExit = ibExit;
        this.ibMic = ibMic;
        this.ivUser = ivUser;
        this.llBottom = llBottom;
        this.llUser = llUser;
        this.rlInner = rlInner;
        this.rootLayout = rootLayout;
        this.rlTop = rlTop;
        this.rvAudience = rvAudience;
        this.rvStage = rvStage;
        this.txtAction = txtAction;
        this.txtAudience = txtAudience;
        this.txtInitials = txtInitials;
        this.txtMessage = txtMessage;
        this.txtMuted = txtMuted;
        this.txtName = txtName;
        this.txtParticipantCount = txtParticipantCount;
        this.txtStage = txtStage;
        this.txtTitlePip = txtTitlePip;
    }
}

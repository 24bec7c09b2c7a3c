/*
 * Binds one participant tile: it shows either the participant's camera or screen-share video view
 * inside a container, or their avatar initials when there is no video to show. bind records the
 * participant and mode and attaches the video. For camera tiles it also registers a
 * LocalMediaListener that re-evaluates the video and the pin icon on media events. unbind detaches
 * the video from the container and removes that listener. bind does not remove a previously
 * registered listener, so unbind has to run before the holder is bound to another participant.
 */
package ui

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import app.callbacks.LocalMediaListener
import dyte.room.participants.Participant
import app.resources.DesignTokensProvider
import app.resources.IdRes
import app.theme.CornerRadius
import textutil.StyleHelper
import util.radiusContext
import dyte.io.uikit.view.avatarview.DyteAvatarView
import dyte.io.uikit.view.nametagview.DyteNameTagView
import io.evbenor.core.VideoView

public class ParticipantViewHolder(itemView: View) {
    private var isScreenShare: Boolean = false
    private var participant: Participant? = null
    private var participantListener: LocalMediaListener? = null
    private val itemView: View = itemView
    private val initialsView: DyteAvatarView = itemView.findViewById(IdRes.tvSelfInitials)
    private val nameTagView: DyteNameTagView = itemView.findViewById(IdRes.tvName)
    private val videoCardView: CardView = itemView.findViewById(IdRes.cvVideoContainer)
    private val flVideoContainer = itemView.findViewById<RelativeLayout>(IdRes.selfVideoRenderer)
    private val ivPinned = itemView.findViewById<View>(IdRes.ivPinned)

    init {
        setupViews()
    }

    private fun setupViews() {
        // The card's corner radius is the token radius for CornerSize.TWO, resolved against the
        // item view's radiusContext.
        this.videoCardView.setRadius(DesignTokensProvider.getDesignTokens().borderRadius.radiusFor(CornerRadius.CornerSize.TWO, this.itemView.radiusContext()))
        this.videoCardView.setCardBackgroundColor(DesignTokensProvider.getDesignTokens().colors.videoBackground)
        this.nameTagView.applyDesignTokens(DesignTokensProvider.getDesignTokens())
        this.initialsView.setDesignTokens(DesignTokensProvider.getDesignTokens())
    }

    public fun bind(participant: Participant, isScreenShare: Boolean = false) {
        this.participant = participant
        this.nameTagView.bindParticipant(participant)
        // isScreenShare must be set before attachVideo, which reads it to choose between the
        // screen-share view and the camera view.
        this.isScreenShare = isScreenShare
        this.initialsView.setParticipant(participant)
        attachVideo(participant)
        // Screen-share tiles register no listener, so participantListener stays null for them and
        // unbind skips the removal.
        if (!isScreenShare) {
            val participantListener: LocalMediaListener = object : LocalMediaListener {
                override fun onAudioChanged(isEnabled: Boolean) {
                    super.onAudioChanged(isEnabled)
                    // This reads the holder's current participant rather than the captured one, so
                    // after unbind has nulled it, the callback does nothing.
                    this@ParticipantViewHolder.participant?.let { attachVideo(it) }
                }

                override fun onStopped() {
                    super.onStopped()
                    updatePinIcon()
                }

                override fun onUnmuted() {
                    super.onUnmuted()
                    updatePinIcon()
                }
            }
            participant.addUpdateListener(participantListener)
            this.participantListener = participantListener
        }
        updatePinIcon()
    }

    /**
     * The video is detached from flVideoContainer, where attachVideo placed it. detachVideo acts only when
     * the view's parent matches that container.
     */
    public fun unbind() {
        if (this.isScreenShare) {
            this.participant?.getScreenShareView()?.also { videoView ->
                detachVideo(videoView, this.flVideoContainer)
            }
        } else {
            this.participant?.getVideoView()?.also { videoView ->
                detachVideo(videoView, this.flVideoContainer)
            }
        }
        if (this.participantListener != null) {
            this.participant?.removeUpdateListener(this.participantListener!!)
        }
        this.participant = null
        this.participantListener = null
    }

    /**
     * With no participant bound, the pin icon keeps whatever visibility it had.
     */
    private fun updatePinIcon() {
        participant?.let {
            if (it.isPinned) {
                StyleHelper.show(this.ivPinned)
            } else {
                StyleHelper.hide(this.ivPinned)
            }
        }
    }

    /**
     * The view is stopped and removed only if this container is its parent; if it has since been
     * moved to another container, it is left rendering there.
     */
    private fun detachVideo(videoView: VideoView, container: ViewGroup) {
        if (videoView.parent == container) {
            videoView.stopRendering()
            container.removeView(videoView)
        }
    }

    /**
     * For a screen-share tile, the video is attached whatever isVideoEnabled says. For a camera
     * tile, it is attached only when video is enabled; otherwise the view is stopped and the
     * initials are shown. The container is cleared first, and the view is removed from any earlier
     * parent, because an Android view can have only one parent before addView. For example, a
     * camera participant with video off ends with the container hidden and the initials visible.
     */
    private fun attachVideo(participant: Participant) {
        val videoView = if (this.isScreenShare) participant.getScreenShareView() else participant.getVideoView()
        if (participant.isVideoEnabled || this.isScreenShare) {
            this.flVideoContainer.apply {
                removeAllViews()
                (videoView?.parent as? ViewGroup)?.removeView(videoView)
                addView(videoView)
                videoView?.startRendering()
            }
            StyleHelper.show(this.flVideoContainer)
            StyleHelper.hide(this.initialsView)
            return
        }
        videoView?.stopRendering()
        StyleHelper.hide(this.flVideoContainer)
        StyleHelper.show(this.initialsView)
    }
}

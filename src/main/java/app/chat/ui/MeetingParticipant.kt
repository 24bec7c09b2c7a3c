package app.chat.ui

import app.zendanex.ParticipantController
import app.zendanex.StageStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.newSingleThreadContext
import app.callbacks.LocalMediaListener

private val participantContext = newSingleThreadContext("AcmeMeetingParticipant")

/**
 * Represents a meeting participant.
 */
abstract class MeetingParticipant(
  open val id: String,
  /**
   * User's userId
   */
  private val userId: String,

  /**
   * User's name
   */
  private val name: String,

  private val customName: String?,

  private val hidden: Boolean,

  private val picture: String?,

  /**
   * Details of user's permissions
   */
  private val flags: ParticipantFlags,

  private val presetName: String,
  /**
   * Access the user update methods from UI.
   */
  val participantController: ParticipantController,
) {
  /**
   * User's name
   */
  abstract fun getDisplayName(): String

  /**
   * User's picture Url
   */
  abstract fun getAvatarUrl(): String?

  /**
   * User's role
   */
  abstract fun getRoleName(): String?

  /**
   * User's userId
   */
  open fun getUserId(): String = userId

  /**
   * The same name as getDisplayName, for callers that read it as a property.
   */
  val displayName: String
    @JvmName("displayNameValue") get() = getDisplayName()

    /**
     * Indicates if the user's audio is enabled or not
     */
    var isAudioEnabled: Boolean = false
        @JvmName("audioEnabledValue") get
        /**
         * The value changes only through setAudioEnabled, which also notifies listeners.
         */
        private set

    /**
     * Indicates if the user's video is enabled or not
     */
    var isVideoEnabled: Boolean = false
        @JvmName("videoEnabledValue") get
        private set

    /**
     * This only mirrors the enabled flag and has no separate streaming state.
     */
    val isAudioStreaming get() = isAudioEnabled
    val isVideoStreaming get() = isVideoEnabled

    /** Whether this participant is in the stage */
    private var stage : StageStatus = StageStatus.OFF_STAGE

    /**
     * This always reads the field, even where a subclass overrides getStage.
     */
    val stageState get() = stage

    /**
     * Unlike the audio and video setters, this notifies no listener.
     */
    internal fun setStage(stage : StageStatus) {
        this.stage = stage
    }

  /**
   * All participants share one single-thread context.
   */
  protected val scope = CoroutineScope(participantContext)

  /**
   * Add update listener.
   */
  fun addUpdateListener(participantUpdateListener: LocalMediaListener) {
    participantController.addParticipantListener(this, participantUpdateListener)
  }

    /**
     * This is open, so a subclass's result may differ from stageState.
     */
    open fun getStage(): StageStatus {
        return stage
    }

    /**
   * Remove update listener.
   */
  fun removeUpdateListener(participantUpdateListener: LocalMediaListener) {
    participantController.removeParticipantListener(this, participantUpdateListener)
  }

  /**
   * Set audioEnabled.
   */
  internal fun setAudioEnabled(enabled: Boolean) {
    // The flag is set before notifying, so listeners that read the participant see the new value.
    isAudioEnabled = enabled
    participantController.notifyListeners {
      onParticipantAudioChanged(isAudioEnabled, this@MeetingParticipant)
    }
  }

  /**
   * Set videoEnabled.
   */
  internal fun setVideoEnabled(enabled: Boolean) {
    // The flag is assigned before listeners run, as in setAudioEnabled.
    isVideoEnabled = enabled
    participantController.notifyListeners {
      onParticipantVideoChanged(isVideoEnabled, this@MeetingParticipant)
    }
  }
}

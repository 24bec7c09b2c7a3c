/*
 * Creates and caches VideoView instances for camera and screen-share streams, keyed by participant
 * id in two separate maps. Each view is set up with the provider's platform context, its meeting
 * services and its scale type. Views are released on the main thread when they are replaced, when
 * they are removed and when destroyAll runs. getSelfView always builds a new view and stores it in
 * the screen-share map under a key formed from the display name.
 */
package app.video2

import android.content.Context
import app.chat.ui.MeetingParticipant
import dyte.room.participants.Participant
import dyte.telemetry.TelemetryLogger
import io.evbenor.core.VideoView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Views are cached per participant id, so two participants sharing a name each keep their own view.
 */
class VideoViewManager(private val utilsProvider: ConnectionProvider): VideoUtils {

    private val screenShareViews = HashMap<String,VideoView>()
    private val cameraViews = HashMap<String,VideoView>()

    /**
     * This flag is only read in this class. While it is true, every get stores its view and
     * returns that same view for a repeated id.
     */
    private var cacheEnabled = true

    private fun releaseView(view: VideoView) {
        try {
            // A new MainScope per call moves release onto the main thread. The try catches only
            // failures to launch the coroutine, not exceptions that release throws later.
            MainScope().launch {
                view.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getCameraView(participant: Participant): VideoView {
        // With caching on, the same view is returned again for a repeated participant id instead of
        // a new one.
        return if(cacheEnabled && cameraViews.containsKey(participant.id)) {
            cameraViews[participant.id]!!
        } else {
            val previousInstance = cameraViews[participant.id]
            // The platform's self object is cast to Context. The true argument marks a camera
            // stream, while screen-share and self views pass false.
            VideoView(  utilsProvider.audio.self as Context).apply {
                setup(utilsProvider.listener,participant, true , utilsProvider.role)
            }.also {
                if(cacheEnabled) {
                    cameraViews[participant.id] = it
                    if(previousInstance != null) {
                        releaseView(previousInstance)
                    }
                }
            }
        }
    }

    override fun destroyAll() {
        TelemetryLogger.debug("video_utils::destroyAll")
        // Views are handed to releaseView before the maps are cleared, so every cached view gets a
        // release call; that release then runs later on the main thread.
        screenShareViews.values.forEach {releaseView(it)}
        screenShareViews.clear()
        cameraViews.values.forEach {releaseView(it)}
        cameraViews.clear()
    }

    override fun getScreenShareView(participant: Participant): VideoView {
        return if(cacheEnabled && screenShareViews.containsKey(participant.id)) {
            screenShareViews[participant.id]!!
        } else {
            val previousInstance = screenShareViews[participant.id]
            VideoView( utilsProvider.audio.self as Context).apply {
                setup(utilsProvider.listener,participant, false, utilsProvider.role)
            }.also {
                if(cacheEnabled) {
                    screenShareViews[participant.id] = it
                    if(previousInstance != null) {
                        releaseView(previousInstance)
                    }
                }
            }
        }
    }

    override fun removeCameraView(participant: MeetingParticipant) {
        cameraViews[participant.id]?.let {
            releaseView(it)
        }
        // Removing an id that is absent has no effect, so calling this twice is harmless to the
        // map.
        cameraViews.remove(participant.id)
    }

    override fun removeScreenShareView(participant: MeetingParticipant) {
        screenShareViews[participant.id]?.let {
            releaseView(it)
        }
        screenShareViews.remove(participant.id)
    }

    override fun getSelfView(): VideoView {
        val selfParticipant = utilsProvider.listener.stateController.selfParticipant
        val selfView = VideoView( utilsProvider.audio.self as Context).apply {
            setup(utilsProvider.listener,selfParticipant, false, utilsProvider.role)
        }
        if(cacheEnabled) {
            // The key comes from the display name, not the id. For example, the name "Ann" stores
            // the view under "selfAnn", and a later call with that same name releases and replaces
            // it.
            screenShareViews["self" + selfParticipant.displayName]?.let {
                releaseView(it)
            }
            screenShareViews["self" + selfParticipant.displayName] = selfView
        }
        return selfView
    }
}

/*
 * Turns toolbar intents into cold flows of ToolbarVisibilityState, asking the repository about
 * pin, lock, auto-hide and scene flags. No repository check runs until a flow is collected. A
 * skipped request gives an empty flow rather than an error. A show can be followed by a delayed
 * hide in the same flow.
 */
package us.zoom.meeting.toolbar.controller.usecase

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import us.zoom.proguard.AutoHideIntent
import us.zoom.proguard.DelayIntent
import us.zoom.proguard.HideIntent
import us.zoom.proguard.SwitchIntent
import us.zoom.proguard.ToolbarIntent
import us.zoom.proguard.ToolbarVisibilityRepository
import us.zoom.proguard.ToolbarVisibilityState
import us.zoom.proguard.ZmLog

class ToolbarVisibilityControllerUseCase(private val repository: ToolbarVisibilityRepository) {

    companion object {

        private const val LOG_TAG = "ToolbarVisibilityControllerUseCase"

        const val DEFAULT_FLAGS = 0
    }

    /**
     * Read from the repository on each access, so every emitted state carries the flag as it is at
     * emission time.
     */
    private val isToolbarShowing: Boolean
        get() = repository.isRepositoryFlagSet()

    /**
     * Show toolbar.
     */
    fun showToolbar(intent: ToolbarIntent): Flow<ToolbarVisibilityState> {
        return flow {
            // Start through Reset are skipped unless the toolbar is pinned, and Pinned or Locked
            // are skipped unless it is locked; all other intents go ahead. For example, a Tap
            // while unpinned gives skip true and nothing is emitted.
            val skip: Boolean = when (intent) {
                is ToolbarIntent.Start -> !repository.isToolbarPinned()
                is ToolbarIntent.Resume -> !repository.isToolbarPinned()
                is ToolbarIntent.Pause -> !repository.isToolbarPinned()
                is ToolbarIntent.Tap -> !repository.isToolbarPinned()
                is ToolbarIntent.Touch -> !repository.isToolbarPinned()
                is ToolbarIntent.Reset -> !repository.isToolbarPinned()
                is ToolbarIntent.Pinned -> !repository.isToolbarLocked()
                is ToolbarIntent.Locked -> !repository.isToolbarLocked()
                else -> false
            }
            ZmLog.e(LOG_TAG, "[showToolbar] intent:${intent}, skip:${skip}")
            if (skip) {
                // Ending the flow here completes it with no emission, so collectors simply see no
                // state.
                return@flow
            }
            emit(ToolbarVisibilityState(isShow = true, isShowing = isToolbarShowing))
        }
    }

    /**
     * Hide toolbar.
     */
    fun hideToolbar(intent: HideIntent): Flow<ToolbarVisibilityState> {
        return flow {
            // Skipping starts true when auto-hide is enabled and the intent is not Unspecified.
            // Forced and Manual can only turn it on, never off. For example, Unspecified with
            // auto-hide enabled stays unskipped and emits a hide.
            var skip: Boolean = (repository.isAutoHideEnabled() && intent != HideIntent.Unspecified)
            var isForced = false
            if (intent is HideIntent.Forced) {
                isForced = true
                if (!repository.isAutoHideAllowed()) {
                    skip = true
                }
            } else if (intent is HideIntent.Manual) {
                if (!repository.isAutoHideAllowed()) {
                    skip = true
                }
            }
            ZmLog.e(LOG_TAG, "[hideToolbar] intent:${intent}, skip:${skip}")
            if (skip) {
                return@flow
            }
            emit(
                ToolbarVisibilityState(
                    isShow = false,
                    isShowing = isToolbarShowing,
                    isForcedHide = isForced,
                )
            )
        }
    }

    /**
     * Refresh toolbar
     */
    fun refreshToolbar(): Flow<ToolbarVisibilityState> {
        // This log runs when the method is called, not when the flow is collected.
        ZmLog.e(LOG_TAG, "[refreshToolbar]")
        return flow {
            // Outside the drive scene the flow completes empty.
            if (repository.isInDriveScene()) {
                emit(ToolbarVisibilityState(isShow = false, isShowing = isToolbarShowing))
            }
        }
    }

    /**
     * Delay to hide toolbar.
     */
    fun delayHideToolbar(intent: DelayIntent): Flow<ToolbarVisibilityState> {
        return flow {
            val skip: Boolean = repository.isDelayHideSkipped()
            ZmLog.e(LOG_TAG, "[delayHideToolbar] intent:${intent}, skip:${skip}")
            if (skip) {
                return@flow
            }
            // The delay from the intent travels with the hide state, so a collector can schedule
            // the hide later.
            emit(
                ToolbarVisibilityState(
                    isShow = false,
                    isShowing = isToolbarShowing,
                    delay = intent.delayMillis
                )
            )
        }
    }


    /**
     * Switch toolbar show / hide.
     */
    fun switchToolbarVisibility(intent: SwitchIntent): Flow<ToolbarVisibilityState> {
        return flow {
            // In share, webinar or drive scenes the toggle always becomes a plain hide.
            if (repository.isInShareScene() || repository.isInWebinarScene() || repository.isInDriveScene()) {
                ZmLog.e(LOG_TAG, "[switchToolbarVisibility] in drive scene")
                emit(ToolbarVisibilityState(isShow = false, isShowing = isToolbarShowing))
                return@flow
            }

            val showing: Boolean = isToolbarShowing
            // Inverts the current flag. If showing is true, shown is false, so a hide is emitted
            // with isSwitch false and the flow ends.
            val shown: Boolean = !showing

            emit(ToolbarVisibilityState(isShow = shown, isShowing = showing, isSwitch = shown))
            if (!shown || !repository.isAutoHideAllowed()) {
                return@flow
            }

            // Schedule the automatic hide of the toolbar that was just shown.
            emit(ToolbarVisibilityState(isShow = false, isShowing = true, delay = intent.delayMillis))
        }
    }


    /**
     * Show toolbar with auto hide
     */
    fun showToolbarWithAutoHide(intent: AutoHideIntent): Flow<ToolbarVisibilityState> {
        ZmLog.e(LOG_TAG, "[showToolbarWithAutoHide] intent:$intent")
        return flow {
            // The show always comes first. The delayed hide follows only when auto-hide is
            // allowed, and both states read isToolbarShowing at emission time.
            emit(ToolbarVisibilityState(isShow = true, isShowing = isToolbarShowing))
            if (!repository.isAutoHideAllowed()) {
                return@flow
            }
            emit(ToolbarVisibilityState(isShow = false, isShowing = isToolbarShowing, delay = intent.delayMillis))
        }
    }

    fun bindToActivity(activity: FragmentActivity) {
        repository.bindToActivity(activity)
    }

    /**
     * Returns true only for the seven listed subtypes and false for every other intent.
     */
    fun isToolbarIntent(intent: ToolbarIntent): Boolean {
        return intent is ToolbarIntent.Opened
                || intent is ToolbarIntent.Closed
                || intent is ToolbarIntent.Changed
                || intent is ToolbarIntent.Tick
                || intent is ToolbarIntent.Moved
                || intent is ToolbarIntent.Mode
                || intent is ToolbarIntent.Refresh
    }
}

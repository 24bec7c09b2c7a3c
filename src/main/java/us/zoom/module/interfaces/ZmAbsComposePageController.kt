/*
 * A state machine for one page's lifecycle: prepare, load, activate, deactivate, unload and clear,
 * with one hook call for each transition. The public calls go through ensure steps that first run
 * any earlier stage still missing and ignore calls that do not fit the current state. Work in
 * activeScope is cancelled on each deactivation, and clearScope is cancelled on clear.
 */
package us.zoom.module.interfaces

import android.content.Context
import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import us.zoom.proguard.ZmLog

abstract class ZmAbsComposePageController {

    private enum class State {
        Unprepared,
        Prepared,
        Loaded,
        Activated,
        Deactivated,
        Unloaded,
        Cleared,
    }

    private var state = State.Unprepared

    /**
     * MainScope runs on the main dispatcher with a supervisor job, so one failed child does not
     * cancel the others.
     */
    protected val activeScope = MainScope()
    protected val clearScope = MainScope()

    abstract val context: Context?

    private var clearPending: Boolean = false

    @CallSuper
    protected open fun onPrepare() {
        log("onPrepare")
    }

    @CallSuper
    protected open fun onLoad() {
        log("onLoad")
    }

    @CallSuper
    protected open fun onActivate() {
        log("onActivate")
    }

    @CallSuper
    protected open fun onDeactivate() {
        log("onDeactivate")
    }

    @CallSuper
    protected open fun onUnload() {
        log("onUnload")
    }

    @CallSuper
    protected open fun onClear() {
        log("onClear")
    }

    @MainThread
    @CallSuper
    fun activate() {
        ensureActivated()
    }

    @MainThread
    @CallSuper
    fun load() {
        ensureLoaded()
    }

    @MainThread
    @CallSuper
    fun deactivate() {
        ensureDeactivated()
    }

    @MainThread
    @CallSuper
    fun destroy() {
        // Clearing an active controller is deferred: clearPending makes the next deactivate unload
        // the controller and then clear it.
        if (state == State.Activated) {
            clearPending = true
        } else {
            ensureCleared()
        }
    }

    @CallSuper
    private fun ensureActivated() {
        // Example: from Unprepared this runs onPrepare, onLoad and onActivate in order. From
        // Unloaded, only onLoad and onActivate run, because Unloaded does not need preparing
        // again.
        ensurePrepared()
        ensureLoaded()
        if (state == State.Loaded) {
            onActivate()
            state = State.Activated
        }
    }

    @CallSuper
    private fun ensurePrepared() {
        when (state) {
            // Cleared is accepted here so a cleared controller can be prepared and used again.
            State.Unprepared, State.Cleared -> {
                onPrepare()
                state = State.Prepared
            }
            else -> { /* do nothing */ }
        }
    }

    @CallSuper
    private fun ensureLoaded() {
        ensurePrepared()
        when (state) {
            State.Prepared, State.Unloaded -> {
                onLoad()
                state =  State.Loaded
            }
            else -> { /* do nothing */ }
        }
    }

    @CallSuper
    private fun ensureDeactivated() {
        when (state) {
            // Loaded is included so a preloaded controller that was never activated still gets
            // onDeactivate and is unloaded.
            State.Loaded, State.Activated -> {
                onDeactivate()
                // Only the children are cancelled, so the Job stays active and launches in
                // activeScope run again after a later reactivation.
                activeScope.coroutineContext.cancelChildren()
                state =  State.Deactivated
                // Deactivated never lasts: the controller moves straight on to Unloaded, and a
                // later activate resumes from there.
                ensureUnloaded()
                if (clearPending) {
                    ensureCleared()
                    clearPending = false
                }
            }
            else -> { /* do nothing */ }
        }
    }

    @CallSuper
    private fun ensureUnloaded() {
        when(state) {
            State.Loaded, State.Deactivated -> {
                onUnload()
                state = State.Unloaded
            }
            else -> { /* do nothing */ }
        }
    }

    @CallSuper
    private fun ensureCleared() {
        ensureUnloaded()
        // onClear runs only if unloading left the state at Unloaded. From Unprepared or Prepared,
        // no hook runs and the state stays as it was.
        if (state == State.Unloaded) {
            onClear()
            // clearScope stays cancelled after this point, even if the
            // controller is prepared again.
            clearScope.coroutineContext.cancel()
            state = State.Cleared
        }
    }

    private fun log(msg: String) {
        ZmLog.print(TAG, "(${this.javaClass.simpleName})->$msg")
    }

    companion object {
        private const val TAG = "ZmAbsComposePageController"
    }
}

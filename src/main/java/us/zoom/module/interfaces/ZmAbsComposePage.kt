/*
 * Base class for a Compose page whose lifecycle is driven by a ZmAbsComposePageController. A
 * preloaded page only loads its controller. A page shown on screen activates the controller when
 * it enters composition and deactivates it when it leaves. Activity and permission results are
 * passed down to the current child page, and destroy tears down child pages before the page's own
 * controller.
 */
package us.zoom.module.interfaces

import android.content.Intent
import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import kotlinx.coroutines.launch
import us.zoom.proguard.PageHost
import us.zoom.proguard.ZmLog

abstract class ZmAbsComposePage(
    private val controller: ZmAbsComposePageController,
    private val host: PageHost,
    private val parentPage: ZmAbsComposePage?,
) {

    companion object {
        private const val TAG = "ZmAbsComposePage"
        /**
         * Defaults to false, so a page composed without a provider for this local is treated as
         * shown on screen: it is activated rather than only loaded.
         */
        val LocalIsPreloadPage = compositionLocalOf { false }
    }

    private enum class State {
        Unprepared,
        Prepared,
        Loaded,
        Activated,
        Deactivated,
        Unloaded,
        Cleared
    }

    private var state: State = State.Unprepared

    private var clearPending: Boolean = false

    protected var childPage: ZmAbsComposePage? = null
    protected var childPages: MutableMap<String, ZmAbsComposePage>? = null

    @Composable
    open fun MainPage() {
        val isPreloadPage = LocalIsPreloadPage.current
        if (isPreloadPage) {
            // The constant key makes load run once when this call enters composition;
            // recomposition does not run it again.
            LaunchedEffect(true) {
                controller.load()
            }
        } else {
            // Setup and teardown mirror each other: activate runs before onAddToScreen, and on
            // dispose onRemoveFromScreen runs before deactivate. Subclass hooks therefore always
            // see an active controller.
            DisposableEffect(true) {
                controller.activate()
                onAddToScreen()
                onDispose {
                    onRemoveFromScreen()
                    controller.deactivate()
                }
            }
        }
    }

    @CallSuper
    protected open fun onAddToScreen() {
        log("onAddToScreen")
    }

    @CallSuper
    protected open fun onRemoveFromScreen() {
        log("onRemoveFromScreen")
    }

    @MainThread
    @CallSuper
    fun destroy() {
        // Children are destroyed before this page's controller, so a tree of pages is torn down
        // from the leaves up.
        childPages?.values?.forEach {
            it.destroy()
        }
        controller.destroy()
    }

    @CallSuper
    open fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        log("onActivityResult, requestCode=$requestCode, resultCode=$resultCode")
        // Only the single childPage receives the result, not the entries of childPages.
        childPage?.dispatchActivityResult(requestCode, resultCode, data)
    }

    @CallSuper
    open fun dispatchRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        log("onRequestPermissionsResult, requestCode=$requestCode")
        childPage?.dispatchRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    protected fun runWhenStarted(block: () -> Unit) {
        val activity = host.attachedActivity
        // Any exception thrown by the block or by the wait, including cancellation when the
        // activity's scope ends, is caught and logged.
        activity.lifecycleScope.launch {
            try {
                // withStarted runs the block at once if the lifecycle is already at least STARTED,
                // and otherwise suspends until it gets there.
                activity.withStarted {
                    block()
                }
            } catch (e: Exception) {
                log("runWhenStarted, exception: ${e.stackTraceToString()}")
            }
        }
    }

    private fun log(msg: String) {
        // The runtime subclass name is added so that pages sharing the one tag can be told apart.
        ZmLog.print(TAG, "(${this.javaClass.simpleName})->$msg")
    }
}

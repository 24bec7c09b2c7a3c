/*
 * Asks the user for screen capture permission as soon as the activity is created and passes a
 * granted result to ScreenCaptureService, started as a foreground service. onCreate launches the
 * system prompt with request code 100. onActivityResult matches that code and starts the service
 * on RESULT_OK, or otherwise calls the cancel callback. It finishes the activity in every case.
 * The callbacks live in the companion object, so they are shared across instances, must be set
 * before launch, and are cleared in onDestroy.
 */
package io.evbenor.core.media

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import app.zendanex.SelfController

class ScreenCaptureActivity : Activity() {

    companion object {
        private var resultHandler: SelfController? = null
        private var cancelCallback: ((Intent?) -> Unit)? = null

        fun setCancelCallback(cancel: ((Intent?) -> Unit)?) {
            cancelCallback = cancel
        }

        fun setResultHandler(handler: SelfController?) {
            resultHandler = handler
        }
    }

    /**
     * The lazy lookup defers getSystemService until onCreate first needs it, when the activity has
     * a usable context.
     */
    private val projectionManagerLazy = lazy {
        getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }

    private fun getProjectionManager(): MediaProjectionManager =
        projectionManagerLazy.value

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 100 is the request code used for the screen capture prompt in onCreate
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // A granted result without data throws IllegalArgumentException here.
                val intent = requireNotNull(data)
                startForegroundService(
                    ScreenCaptureService.createStartIntent(
                        this, resultCode, intent
                    )
                )
            } else {
                // The callback gets null rather than the returned Intent.
                cancelCallback?.invoke(null)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivityForResult(
            getProjectionManager().createScreenCaptureIntent(),
            100
        )
    }

    override fun onDestroy() {
        cancelCallback = null
        resultHandler = null
        super.onDestroy()
    }
}

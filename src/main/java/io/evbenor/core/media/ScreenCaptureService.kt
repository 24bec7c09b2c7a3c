/*
 * Receives the capture result forwarded by ScreenCaptureActivity and hands its Intent to a
 * callback stored in the companion object. createStartIntent packs the result code and Intent as
 * extras. onStartCommand enters the foreground first, then passes the "DATA" extra to the
 * callback. The callback must be set before the start intent arrives and is cleared when the
 * service is destroyed.
 */
package io.evbenor.core.media

import android.app.Service
import android.content.Context
import android.content.Intent
import screenshare.notification.NotificationHelper

class ScreenCaptureService : Service() {

    companion object {
        private var dataCallback: ((Intent) -> Unit)? = null

        fun setDataCallback(callback: ((Intent) -> Unit)?) {
            dataCallback = callback
        }

        fun createStartIntent(context: Context, resultCode: Int, data: Intent): Intent {
            return Intent(context, ScreenCaptureService::class.java).apply {
                putExtra("ACTION", "START")
                putExtra("RESULT_CODE", resultCode)
                putExtra("DATA", data)
            }
        }
    }

    override fun onBind(intent: Intent?): Nothing? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()

        dataCallback = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = NotificationHelper.showNotification(this)
        // Entering the foreground runs before the extras are read, so it happens even when the
        // intent or its data is null.
        startForeground(notification.first, notification.second)

        val data: Intent? = intent?.getParcelableExtra("DATA")

        if (data != null) {
            dataCallback?.invoke(data)
        }

        // The system does not restart the service after killing it.
        return START_NOT_STICKY
    }
}

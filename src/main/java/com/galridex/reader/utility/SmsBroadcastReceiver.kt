/*
 * Listens for the SMS Retriever broadcast and reports its outcome to the listener the caller sets.
 * On success it passes on the consent intent from the extras, and on timeout it calls onTimeout.
 * Other actions, missing extras and unreadable statuses are ignored.
 */
package com.galridex.reader.utility

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Receives the SMS Retriever's broadcast: on success hands the user-consent intent to the
 * listener, on timeout tells it so.
 */
class SmsBroadcastReceiver : BroadcastReceiver() {
    interface SmsListener {
        fun onSmsReceived(intent: Intent)
        fun onTimeout()
    }

    /**
     * Null until set; events that arrive without a listener are dropped.
     */
    var listener: SmsListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SMS_RETRIEVED_ACTION) return
        val extras: Bundle = intent.extras ?: return
        val status = extras.get(EXTRA_STATUS)
        // getStatusCode is read by reflection; a null status or a non-Int result returns early.
        val code = status?.javaClass?.getMethod("getStatusCode")?.invoke(status) as? Int ?: return
        when (code) {
            STATUS_SUCCESS -> {
                @Suppress("DEPRECATION")
                val consentIntent = extras.getParcelable<Intent>(EXTRA_CONSENT_INTENT) ?: return
                listener?.onSmsReceived(consentIntent)
            }
            STATUS_TIMEOUT -> listener?.onTimeout()
        }
    }

    companion object {
        const val SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED"
        const val EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS"
        const val EXTRA_CONSENT_INTENT = "com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT"
        const val STATUS_SUCCESS = 0
        const val STATUS_TIMEOUT = 15
    }
}

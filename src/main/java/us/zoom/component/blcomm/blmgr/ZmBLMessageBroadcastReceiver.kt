/*
 * Receives broadcasts meant for one business line and passes their payloads to a
 * BlMessageReceiver. After register, onReceive checks the action and reads the arg_type extra. It
 * then hands the intent to one of three private processors, which unpack the extras and call
 * blReceiver on the thread mode the sender asked for. unregister removes the receiver through the
 * Context it is given, so register has to come first.
 */
package us.zoom.component.blcomm.blmgr

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import us.zoom.component.blcomm.blmgr.utils.runInThreadModeNonBlocked
import us.zoom.component.businessline.dependentapi.communication.IZmBusinessLine
import us.zoom.proguard.BlMessageReceiver
import us.zoom.proguard.ReceiverRegistry
import us.zoom.proguard.StringUtils

/**
 * The action string is built once, when the object is constructed, so bizLineId decides which
 * broadcasts an instance hears for its whole life.
 */
class ZmBLMessageBroadcastReceiver(
    private val blReceiver: BlMessageReceiver,
    private val bizLineId: Int
) : BroadcastReceiver() {

    companion object {
        private const val TAG = "ZmBLMessageBroadcastReceiver"
    }

    // Each business line listens on its own action
    private val actionFilter = StringUtils.newBuilder("us.zoom.videomeetings.send.to.bl--")
        .append(IZmBusinessLine.nameForOrdinal(bizLineId)).toString()

    fun register(context: Context) {
        val intentFilter = IntentFilter().apply {
            addAction(actionFilter)
        }

        // Registration goes through ReceiverRegistry with the filter and the ipc.sender permission
        // name, and the last argument is passed as null.
        ReceiverRegistry.registerReceiver(
            context,
            this,
            intentFilter,
            "us.zoom.videomeetings.permission-group.ipc.sender",
            null
        )
    }

    fun unregister(context: Context) {
        // Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so call this only after register.
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Drops null intents and any action other than this business line's own.
        if (intent == null || intent.action != actionFilter) {
            return
        }

        val type = intent.getStringExtra("arg_type")
        // A missing arg_type, or one that is not among the three strings, matches no branch, and
        // the broadcast is silently ignored.
        when (type) {
            "type_send_native_message" -> processMessage(intent)
            "type_do_action" -> processAction(intent)
            "type_response" -> processResponse(intent)
        }
    }

    private fun processMessage(intent: Intent) {
        // Missing int extras read as -1. For example, a broadcast without arg_to or
        // arg_thread_mode passes -1 as both the target and the thread mode.
        val to = intent.getIntExtra("arg_to", -1)
        val requestedThreadMode =
            intent.getIntExtra("arg_thread_mode", -1)
        val message = intent.getByteArrayExtra("arg_message")

        // Dispatch on the requested thread without waiting for the result
        runInThreadModeNonBlocked(
            requestedThreadMode
        ) {
            // A missing arg_message reaches the handler as an empty array rather than null.
            blReceiver.handleNativeMessage(to, message ?: ByteArray(0))
        }
    }

    private fun processAction(intent: Intent) {
        val to = intent.getIntExtra("arg_to", -1)
        val requestedThreadMode =
            intent.getIntExtra("arg_thread_mode", -1)
        val requestId = intent.getStringExtra("arg_request_id")
        val action = intent.getIntExtra("arg_action", -1)
        val param = intent.getByteArrayExtra("arg_param")

        runInThreadModeNonBlocked(
            requestedThreadMode
        ) {
            // requestId falls back to an empty string. A missing arg_param stays null, and an
            // absent arg_action arrives as -1.
            blReceiver.handleAction(to, requestId ?: "", action, param)
        }
    }

    private fun processResponse(intent: Intent) {
        val to = intent.getIntExtra("arg_to", -1)
        val requestedThreadMode =
            intent.getIntExtra("arg_thread_mode", -1)
        // The id is given its default here, before the lambda, so handleResponse always gets a
        // non-null string.
        val requestId = intent.getStringExtra("arg_request_id") ?: ""
        val response = intent.getByteArrayExtra("arg_response")

        runInThreadModeNonBlocked(
            requestedThreadMode
        ) {
            blReceiver.handleResponse(to, requestId, response)
        }
    }
}

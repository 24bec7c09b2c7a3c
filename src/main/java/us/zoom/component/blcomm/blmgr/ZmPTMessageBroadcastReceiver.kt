/*
 * Receives broadcasts on the fixed send.to.pt action and passes them to a PtMessageReceiver. It
 * follows the same steps as ZmBLMessageBroadcastReceiver, with two differences. It has one action
 * shared by all senders rather than one per business line, and it reads the sending side from
 * arg_from instead of arg_to. onReceive filters on the action and branches on arg_type. Each
 * processor then unpacks the extras and calls ptReceiver on the requested thread mode without
 * blocking.
 */
package us.zoom.component.blcomm.blmgr

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import us.zoom.component.blcomm.blmgr.utils.runInThreadModeNonBlocked
import us.zoom.proguard.PtMessageReceiver
import us.zoom.proguard.ReceiverRegistry

/**
 * One instance covers every sender, because the action carries no business-line suffix.
 */
class ZmPTMessageBroadcastReceiver(
    private val ptReceiver: PtMessageReceiver
) : BroadcastReceiver() {

    companion object {
        private const val TAG = "ZmPTMessageBroadcastReceiver"
    }

    fun register(context: Context) {
        val intentFilter = IntentFilter().apply {
            addAction("us.zoom.videomeetings.send.to.pt")
        }

        // Uses the same ReceiverRegistry call and ipc.sender permission name as the business-line
        // receiver, with null as the last argument.
        ReceiverRegistry.registerReceiver(
            context,
            this,
            intentFilter,
            "us.zoom.videomeetings.permission-group.ipc.sender",
            null
        )
    }

    fun unregister(context: Context) {
        // Android throws IllegalArgumentException if this receiver was never registered, so pair
        // each unregister with an earlier register.
        context.unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Drops null intents and any action other than the fixed one.
        if (intent == null || intent.action != "us.zoom.videomeetings.send.to.pt") {
            return
        }

        val type = intent.getStringExtra("arg_type")
        // A missing or unknown arg_type matches no branch, so the broadcast does nothing.
        when (type) {
            "type_send_native_message" -> processMessage(intent)
            "type_do_action" -> processAction(intent)
            "type_response" -> processResponse(intent)
        }
    }

    private fun processMessage(intent: Intent) {
        // A broadcast without arg_from or arg_thread_mode passes -1 for each.
        val from = intent.getIntExtra("arg_from", -1)
        val requestedThreadMode =
            intent.getIntExtra("arg_thread_mode", -1)
        val message = intent.getByteArrayExtra("arg_message")

        // Dispatch on the requested thread without waiting for the result
        runInThreadModeNonBlocked(
            requestedThreadMode
        ) {
            // A missing arg_message becomes an empty array before it reaches the handler.
            ptReceiver.handleNativeMessage(from, message ?: ByteArray(0))
        }
    }

    private fun processAction(intent: Intent) {
        val from = intent.getIntExtra("arg_from", -1)
        val requestedThreadMode =
            intent.getIntExtra("arg_thread_mode", -1)
        val requestId = intent.getStringExtra("arg_request_id")
        val action = intent.getIntExtra("arg_action", -1)
        val param = intent.getByteArrayExtra("arg_param")

        runInThreadModeNonBlocked(
            requestedThreadMode
        ) {
            // A null requestId becomes an empty string, while a missing arg_param is passed on as
            // null.
            ptReceiver.handleAction(from, requestId ?: "", action, param)
        }
    }

    private fun processResponse(intent: Intent) {
        val from = intent.getIntExtra("arg_from", -1)
        val requestedThreadMode =
            intent.getIntExtra("arg_thread_mode", -1)
        // The id gets its default before the lambda runs, so handleResponse never sees null here.
        val requestId = intent.getStringExtra("arg_request_id") ?: ""
        val response = intent.getByteArrayExtra("arg_response")

        runInThreadModeNonBlocked(
            requestedThreadMode
        ) {
            ptReceiver.handleResponse(from, requestId, response)
        }
    }
}

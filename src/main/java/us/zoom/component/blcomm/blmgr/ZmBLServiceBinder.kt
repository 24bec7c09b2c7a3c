/*
 * Serves the IBLService binder interface by running each incoming call on blReceiver on the
 * requested thread mode. Every method waits for that call to finish before the binder call
 * returns. Queries and actions return the handler's result, or a default when the blocking helper
 * yields null. Null request ids are turned into empty strings, so the handlers never receive a
 * null id.
 */
package us.zoom.component.blcomm.blmgr

import us.zoom.component.blcomm.blmgr.utils.runInThreadModeBlocked
import us.zoom.proguard.BlMessageReceiver
import us.zoom.proguard.IBLService

/**
 * Calls the same BlMessageReceiver handlers that ZmBLMessageBroadcastReceiver reaches, but here
 * the caller waits for the result.
 */
class ZmBLServiceBinder(
    private val blReceiver: BlMessageReceiver
) : IBLService.Stub() {

    companion object {
        private const val TAG = "ZmBLServiceBinder"
    }

    override fun sendNativeMessageToBL(to: Int, requestedThreadMode: Int, message: ByteArray?) {
        // Runs on the requested thread and waits for it to finish
        runInThreadModeBlocked(
            requestedThreadMode
        ) {
            // A null message reaches the handler as an empty array.
            blReceiver.handleNativeMessage(to, message ?: ByteArray(0))
        }
    }

    override fun doActionInBL(
        to: Int,
        requestedThreadMode: Int,
        requestId: String?,
        action: Int,
        param: ByteArray?
    ): Boolean {
        // A null result from the helper is reported as false. The caller therefore cannot tell a
        // dispatch that produced nothing from an action that returned false.
        return runInThreadModeBlocked(
            requestedThreadMode
        ) {
            blReceiver.handleAction(to, requestId ?: "", action, param)
        } ?: false
    }

    override fun queryBooleanResultInBL(
        to: Int,
        requestedThreadMode: Int,
        requestId: String?,
        query: Int,
        defVal: Boolean,
        param: ByteArray?
    ): Boolean {
        // defVal is used only when the helper returns null. With defVal true, a null result gives
        // the caller true, while a handler result of false is still returned as false.
        return runInThreadModeBlocked(
            requestedThreadMode
        ) {
            blReceiver.queryBooleanResult(to, requestId ?: "", query, param)
        } ?: defVal
    }

    override fun queryLongResultInBL(
        to: Int,
        requestedThreadMode: Int,
        requestId: String?,
        query: Int,
        defVal: Long,
        param: ByteArray?
    ): Long {
        // Follows the same rule for longs: with defVal 0L, a null result returns 0L and any
        // handler value passes through unchanged.
        return runInThreadModeBlocked(
            requestedThreadMode
        ) {
            blReceiver.queryLongResult(to, requestId ?: "", query, param)
        } ?: defVal
    }

    override fun queryStringResultInBL(
        to: Int,
        requestedThreadMode: Int,
        requestId: String?,
        query: Int,
        fallback: String,
        param: ByteArray?
    ): String {
        // fallback is declared non-null, so this method never returns a null String.
        return runInThreadModeBlocked(
            requestedThreadMode
        ) {
            blReceiver.queryStringResult(to, requestId ?: "", query, param)
        } ?: fallback
    }

    override fun queryResultInBL(
        to: Int,
        requestedThreadMode: Int,
        requestId: String?,
        query: Int,
        fallback: ByteArray,
        param: ByteArray?
    ): ByteArray {
        // The non-null fallback array likewise guarantees a non-null ByteArray for the caller.
        return runInThreadModeBlocked(
            requestedThreadMode
        ) {
            blReceiver.queryResult(to, requestId ?: "", query, param)
        } ?: fallback
    }

    override fun responseToBL(
        to: Int,
        requestedThreadMode: Int,
        requestId: String?,
        response: ByteArray?
    ) {
        // The result is thrown away, but the binder call still waits until handleResponse
        // finishes.
        runInThreadModeBlocked(
            requestedThreadMode
        ) {
            blReceiver.handleResponse(to, requestId ?: "", response)
        }
    }
}

/*
 * Delivers BL-bound messages, actions, queries and responses by calling a BlMessageReceiver
 * directly, with each call wrapped in runInThreadModeBlocked using the given threadMode. Arguments
 * go through unchanged, since the BlMessageSender signatures already make message and requestId
 * non-null. Methods that return a value substitute false, the caller's defaultValue or the
 * caller's fallback when the wrapped call yields null.
 */
package us.zoom.component.blcomm.blmgr.msgsender

import us.zoom.component.blcomm.blmgr.utils.runInThreadModeBlocked
import us.zoom.proguard.BlMessageReceiver
import us.zoom.proguard.BlMessageSender

class ZmDirectBLMessageSender(private val blReceiver: BlMessageReceiver) : BlMessageSender {


    override fun sendNativeMessageToBL(to: Int, message: ByteArray, threadMode: Int) {
        runInThreadModeBlocked(threadMode) {
            // The message is passed to the receiver with no defaulting, because its parameter type
            // is non-null.
            blReceiver.receiveNativeMessage(to,message)
        }
    }

    override fun doActionInBL(to: Int, requestId: String, action: Int, param: ByteArray?, threadMode: Int): Boolean {
        return runInThreadModeBlocked(threadMode) {
            // A null result from the wrapped call is turned into false, so callers cannot tell
            // "not run" from "declined".
            blReceiver.doAction(to,requestId,action,param)
        } ?: false
    }

    override fun queryBooleanResultInBL(to: Int, requestId: String, query: Int, defaultValue: Boolean, param: ByteArray?, threadMode: Int): Boolean {
        return runInThreadModeBlocked(threadMode) {
            // For example, with defaultValue true and a null result, true is returned; a receiver
            // answer of false still gives false.
            blReceiver.queryBooleanResult(to,requestId,query,param)
        } ?: defaultValue
    }

    override fun queryLongResultInBL(to: Int, requestId: String, query: Int, defaultValue: Long, param: ByteArray?, threadMode: Int): Long {
        return runInThreadModeBlocked(threadMode) {
            blReceiver.queryLongResult(to,requestId,query,param)
        } ?: defaultValue
    }

    override fun queryStringResultInBL(to: Int, requestId: String, query: Int, fallback: String, param: ByteArray?, threadMode: Int): String {
        return runInThreadModeBlocked(threadMode) {
            blReceiver.queryStringResult(to,requestId,query,param)
        } ?: fallback
    }

    override fun queryResultInBL(to: Int, requestId: String, query: Int, fallback: ByteArray, param: ByteArray?, threadMode: Int): ByteArray {
        return runInThreadModeBlocked(threadMode) {
            // A null result returns the caller's own fallback array, not a copy.
            blReceiver.queryResult(to,requestId,query,param)
        } ?: fallback
    }

    override fun responseToBL(to: Int, requestId: String, response: ByteArray?, threadMode: Int) {
        runInThreadModeBlocked(threadMode) {
            // response may be null and is handed to receiveResponse unchanged.
            blReceiver.receiveResponse(to,requestId, response)
        }
    }

    companion object {
        private const val TAG = "ZmDirectBLMessageSender"
    }

}

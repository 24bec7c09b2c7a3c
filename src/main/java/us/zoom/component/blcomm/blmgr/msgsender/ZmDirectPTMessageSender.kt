/*
 * Delivers PT-bound messages, actions, queries and responses by calling a PtMessageReceiver
 * directly, with each call wrapped in runInThreadModeBlocked using the given threadMode. It
 * reaches the same receiver methods as ZmPTServiceBinder, but its PtMessageSender signatures
 * already make message and requestId non-null, so nothing is defaulted on the way in. Methods that
 * return a value give false, the caller's defaultValue or the caller's fallback when the wrapped
 * call yields null.
 */
package us.zoom.component.blcomm.blmgr.msgsender

import us.zoom.component.blcomm.blmgr.utils.runInThreadModeBlocked
import us.zoom.proguard.PtMessageReceiver
import us.zoom.proguard.PtMessageSender

class ZmDirectPTMessageSender(private val ptReceiver: PtMessageReceiver) : PtMessageSender {
    override fun sendNativeMessageToPT(from: Int, message: ByteArray, threadMode: Int) {
        runInThreadModeBlocked(threadMode) {
            ptReceiver.receiveNativeMessage(from,message)
        }
    }

    override fun doActionInPT(from: Int, requestId: String, action: Int, param: ByteArray?, threadMode: Int):Boolean {
        return runInThreadModeBlocked(threadMode) {
            // A null result becomes false, so "not run" and "declined" both read as false to the
            // caller.
            ptReceiver.doAction(from,requestId,action,param)
        } ?:false
    }

    override fun queryBooleanResultInPT(from: Int, requestId: String, query: Int, defaultValue: Boolean, param: ByteArray?, threadMode: Int): Boolean {
        return  runInThreadModeBlocked(threadMode) {
            // defaultValue applies only to a null result; for example, a receiver answer of false
            // with defaultValue true returns false.
            ptReceiver.queryBooleanResult(from,requestId,query,param)
        } ?: defaultValue
    }

    override fun queryLongResultInPT(from: Int, requestId: String, query: Int, defaultValue: Long, param: ByteArray?, threadMode: Int): Long {
        return runInThreadModeBlocked(threadMode) {
            ptReceiver.queryLongResult(from,requestId,query,param)
        } ?: defaultValue
    }

    override fun queryStringResultInPT(from: Int, requestId: String, query: Int, fallback: String, param: ByteArray?, threadMode: Int): String {
        return runInThreadModeBlocked(threadMode) {
            // The fallback string replaces only a null result; an empty string from the receiver
            // passes through.
            ptReceiver.queryStringResult(from,requestId,query,param)
        } ?: fallback
    }

    override fun queryResultInPT(from: Int, requestId: String, query: Int, fallback: ByteArray, param: ByteArray?, threadMode: Int): ByteArray {
        return runInThreadModeBlocked(threadMode) {
            // A null result returns the caller's own fallback array rather than a new one.
            ptReceiver.queryResult(from,requestId,query,param)
        } ?: fallback
    }

    override fun responseToPT(from: Int, requestId: String, response: ByteArray?, threadMode: Int) {
        runInThreadModeBlocked(threadMode) {
            // response may be null and reaches receiveResponse unchanged.
            ptReceiver.receiveResponse(from,requestId, response)
        }
    }

    companion object {
        private const val TAG = "ZmDirectPTMessageSender"
    }
}

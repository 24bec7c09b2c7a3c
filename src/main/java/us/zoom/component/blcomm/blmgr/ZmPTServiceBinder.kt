/*
 * Forwards calls that arrive on the IpcBinderStub.Stub binder interface to a PtMessageReceiver,
 * running each call through runInThreadModeBlocked with the threadMode the caller supplied.
 * Nullable binder arguments are normalised before they reach the receiver: a null message becomes
 * an empty array and a null requestId becomes an empty string, while a null response is passed on
 * unchanged. Methods that return a value give the receiver's answer, or the caller's default or
 * fallback when the wrapped call yields null.
 */
package us.zoom.component.blcomm.blmgr

import us.zoom.component.blcomm.blmgr.utils.runInThreadModeBlocked
import us.zoom.proguard.IpcBinderStub
import us.zoom.proguard.PtMessageReceiver

class ZmPTServiceBinder(private val ptReceiver: PtMessageReceiver) : IpcBinderStub.Stub() {

    override fun sendNativeMessageToPT(from: Int, threadMode:Int, message: ByteArray?) {
        runInThreadModeBlocked(threadMode) {
            // A null message is replaced by ByteArray(0), so receiveNativeMessage is always handed
            // a non-null array.
            ptReceiver.receiveNativeMessage(from, message ?: ByteArray(0))
        }
    }

    override fun responseToPT(from: Int,threadMode:Int, requestId: String?, response: ByteArray?) {
        runInThreadModeBlocked(threadMode) {
            // Only requestId is defaulted here; response keeps its nullable type and reaches
            // receiveResponse as null if the caller sent none.
            ptReceiver.receiveResponse(from, requestId ?: "", response)
        }
    }

    override fun doActionInPT(from: Int,threadMode:Int, requestId: String?, action: Int, param: ByteArray?): Boolean {
       // When the wrapped call yields null, the action is reported as not done by returning false.
       return  runInThreadModeBlocked(threadMode) {
            ptReceiver.doAction(from, requestId ?: "", action, param)
        } ?:false
    }

    override fun queryBooleanResultInPT(from: Int,threadMode:Int,
                                          requestId: String?,
                                          query: Int,
                                          defaultValue:Boolean,
                                          param: ByteArray?
    ): Boolean {
       // defaultValue is used only for a null result; a false from the receiver is returned as is,
       // so a receiver answer of false with defaultValue true still gives false.
       return runInThreadModeBlocked(threadMode) {
           ptReceiver.queryBooleanResult(from,requestId ?: "",query,param)
       } ?: defaultValue
    }

    override fun queryLongResultInPT(from: Int,threadMode:Int,
                                       requestId: String?,
                                       query: Int,
                                       defaultValue: Long,
                                       param: ByteArray?
    ): Long {
        return runInThreadModeBlocked(threadMode) {
            ptReceiver.queryLongResult(from,requestId ?: "",query,param)
        } ?: defaultValue
    }

    override fun queryStringResultInPT(from: Int,threadMode:Int,
                                         requestId: String?,
                                         query: Int,
                                         fallback: String,
                                         param: ByteArray?
    ): String {
        // The caller-supplied fallback string replaces only a null result; an empty string from
        // the receiver is returned unchanged.
        return runInThreadModeBlocked(threadMode) {
            ptReceiver.queryStringResult(from,requestId ?: "",query,param)
        } ?: fallback
    }

    override fun queryResultInPT(from: Int,threadMode:Int,
                                   requestId: String?,
                                   query: Int,
                                   fallback: ByteArray,
                                   param: ByteArray?
    ): ByteArray {
        return runInThreadModeBlocked(threadMode) {
            // A null result yields the caller's fallback array itself, so the caller gets back the
            // same array it passed in.
            ptReceiver.queryResult(from,requestId ?: "",query,param)
        } ?: fallback
    }

    companion object {
        private const val TAG = "ZmPTServiceBinder"
    }
}

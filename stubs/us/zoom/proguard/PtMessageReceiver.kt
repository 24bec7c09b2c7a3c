// Stands in for the meeting SDK's receiving side of the main process side (PT) under the name its message code imports
// (us.zoom.proguard.PtMessageReceiver; not served): what the in-process senders, the binder and the
// broadcast receiver hand a message, an action, a query or a response to. Only the called members.
package us.zoom.proguard

interface PtMessageReceiver {
    fun receiveNativeMessage(from: Int, message: ByteArray)
    fun handleNativeMessage(from: Int, message: ByteArray)
    fun doAction(from: Int, requestId: String, action: Int, param: ByteArray?): Boolean
    fun handleAction(from: Int, requestId: String, action: Int, param: ByteArray?): Boolean
    fun queryBooleanResult(from: Int, requestId: String, query: Int, param: ByteArray?): Boolean
    fun queryLongResult(from: Int, requestId: String, query: Int, param: ByteArray?): Long
    fun queryStringResult(from: Int, requestId: String, query: Int, param: ByteArray?): String?
    fun queryResult(from: Int, requestId: String, query: Int, param: ByteArray?): ByteArray?
    fun receiveResponse(from: Int, requestId: String, response: ByteArray?)
    fun handleResponse(from: Int, requestId: String, response: ByteArray?)
}

// Stands in for the meeting SDK's receiving side of a business line (BL) under the name its message code imports
// (us.zoom.proguard.BlMessageReceiver; not served): what the in-process senders, the binder and the
// broadcast receiver hand a message, an action, a query or a response to. Only the called members.
package us.zoom.proguard

interface BlMessageReceiver {
    fun receiveNativeMessage(to: Int, message: ByteArray)
    fun handleNativeMessage(to: Int, message: ByteArray)
    fun doAction(to: Int, requestId: String, action: Int, param: ByteArray?): Boolean
    fun handleAction(to: Int, requestId: String, action: Int, param: ByteArray?): Boolean
    fun queryBooleanResult(to: Int, requestId: String, query: Int, param: ByteArray?): Boolean
    fun queryLongResult(to: Int, requestId: String, query: Int, param: ByteArray?): Long
    fun queryStringResult(to: Int, requestId: String, query: Int, param: ByteArray?): String?
    fun queryResult(to: Int, requestId: String, query: Int, param: ByteArray?): ByteArray?
    fun receiveResponse(to: Int, requestId: String, response: ByteArray?)
    fun handleResponse(to: Int, requestId: String, response: ByteArray?)
}

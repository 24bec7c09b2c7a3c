// Stands in for the meeting SDK's sending side towards the main process side (PT) under the name its message code imports
// (us.zoom.proguard.PtMessageSender; not served). Only the members its in-process sender implements.
package us.zoom.proguard

interface PtMessageSender {
    fun sendNativeMessageToPT(from: Int, message: ByteArray, threadMode: Int)
    fun doActionInPT(from: Int, requestId: String, action: Int, param: ByteArray?, threadMode: Int): Boolean
    fun queryBooleanResultInPT(from: Int, requestId: String, query: Int, defaultValue: Boolean, param: ByteArray?, threadMode: Int): Boolean
    fun queryLongResultInPT(from: Int, requestId: String, query: Int, defaultValue: Long, param: ByteArray?, threadMode: Int): Long
    fun queryStringResultInPT(from: Int, requestId: String, query: Int, fallback: String, param: ByteArray?, threadMode: Int): String
    fun queryResultInPT(from: Int, requestId: String, query: Int, fallback: ByteArray, param: ByteArray?, threadMode: Int): ByteArray
    fun responseToPT(from: Int, requestId: String, response: ByteArray?, threadMode: Int)
}

// Stands in for the meeting SDK's sending side towards a business line (BL) under the name its message code imports
// (us.zoom.proguard.BlMessageSender; not served). Only the members its in-process sender implements.
package us.zoom.proguard

interface BlMessageSender {
    fun sendNativeMessageToBL(to: Int, message: ByteArray, threadMode: Int)
    fun doActionInBL(to: Int, requestId: String, action: Int, param: ByteArray?, threadMode: Int): Boolean
    fun queryBooleanResultInBL(to: Int, requestId: String, query: Int, defaultValue: Boolean, param: ByteArray?, threadMode: Int): Boolean
    fun queryLongResultInBL(to: Int, requestId: String, query: Int, defaultValue: Long, param: ByteArray?, threadMode: Int): Long
    fun queryStringResultInBL(to: Int, requestId: String, query: Int, fallback: String, param: ByteArray?, threadMode: Int): String
    fun queryResultInBL(to: Int, requestId: String, query: Int, fallback: ByteArray, param: ByteArray?, threadMode: Int): ByteArray
    fun responseToBL(to: Int, requestId: String, response: ByteArray?, threadMode: Int)
}

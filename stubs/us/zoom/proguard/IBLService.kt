// Stands in for the meeting SDK's binder interface into a business line (us.zoom.proguard.IBLService;
// an AIDL interface of the SDK, not served): its Stub is a local Binder whose calls the binder class of
// the tree implements. Only the members it implements.
package us.zoom.proguard

interface IBLService {
    fun sendNativeMessageToBL(to: Int, requestedThreadMode: Int, message: ByteArray?)
    fun doActionInBL(to: Int, requestedThreadMode: Int, requestId: String?, action: Int, param: ByteArray?): Boolean
    fun queryBooleanResultInBL(to: Int, requestedThreadMode: Int, requestId: String?, query: Int, defVal: Boolean, param: ByteArray?): Boolean
    fun queryLongResultInBL(to: Int, requestedThreadMode: Int, requestId: String?, query: Int, defVal: Long, param: ByteArray?): Long
    fun queryStringResultInBL(to: Int, requestedThreadMode: Int, requestId: String?, query: Int, fallback: String, param: ByteArray?): String
    fun queryResultInBL(to: Int, requestedThreadMode: Int, requestId: String?, query: Int, fallback: ByteArray, param: ByteArray?): ByteArray
    fun responseToBL(to: Int, requestedThreadMode: Int, requestId: String?, response: ByteArray?)

    abstract class Stub : android.os.Binder(), IBLService
}

// Stands in for the meeting SDK's binder interface into the main process side (PT) under the name its
// code imports (us.zoom.proguard.IpcBinderStub; an AIDL interface of the SDK, not served): its Stub is a
// local Binder whose calls the binder class of the tree implements. Only the members it implements.
package us.zoom.proguard

interface IpcBinderStub {
    fun sendNativeMessageToPT(from: Int, threadMode: Int, message: ByteArray?)
    fun responseToPT(from: Int, threadMode: Int, requestId: String?, response: ByteArray?)
    fun doActionInPT(from: Int, threadMode: Int, requestId: String?, action: Int, param: ByteArray?): Boolean
    fun queryBooleanResultInPT(from: Int, threadMode: Int, requestId: String?, query: Int, defaultValue: Boolean, param: ByteArray?): Boolean
    fun queryLongResultInPT(from: Int, threadMode: Int, requestId: String?, query: Int, defaultValue: Long, param: ByteArray?): Long
    fun queryStringResultInPT(from: Int, threadMode: Int, requestId: String?, query: Int, fallback: String, param: ByteArray?): String
    fun queryResultInPT(from: Int, threadMode: Int, requestId: String?, query: Int, fallback: ByteArray, param: ByteArray?): ByteArray

    abstract class Stub : android.os.Binder(), IpcBinderStub
}

// Stands in for the runtime-permission library's result (PermissionResult) under its shortened name
// da.c_2 (the library Maven Central doesn't serve; which member is which was not identified): d() is
// "every permission asked was granted", e() "at least one was granted".
package da

class c_2(private val asked: List<String>, private val denied: List<String>) {
    fun d(): Boolean = denied.isEmpty()

    fun e(): Boolean = denied.size < asked.size
}

// Stands in for the runtime-permission library's request (RuntimePermission) under its shortened name
// da.d_2 (the library Maven Central doesn't serve): d(activity) starts a request, j(list) names the
// permissions, f(callback) adds a callback that hears every result, i(callback) one that hears results
// where every permission was granted, and c() asks the system through permissions.RuntimePermissionHelper.
package da

import androidx.fragment.app.FragmentActivity
import ea.a_2
import ea.b_2
import permissions.RuntimePermissionHelper

class d_2 private constructor(private val activity: FragmentActivity?) {
    private var permissions: List<String> = emptyList()
    private val responseCallbacks = mutableListOf<a_2>()
    private val acceptedCallbacks = mutableListOf<b_2>()

    fun j(permissions: List<String>): d_2 {
        this.permissions = permissions
        return this
    }

    fun f(callback: a_2): d_2 {
        responseCallbacks.add(callback)
        return this
    }

    fun i(callback: b_2): d_2 {
        acceptedCallbacks.add(callback)
        return this
    }

    /** Asks for the named permissions; without an activity there is no one to ask and nothing is heard. */
    fun c() {
        val host = activity ?: return
        RuntimePermissionHelper.request(host, permissions.toTypedArray()) { deliver(emptyList()) }
            .onDenied { deliver(it.deniedPermissions()) }
    }

    private fun deliver(denied: List<String>) {
        val result = c_2(permissions, denied)
        responseCallbacks.forEach { it.a(result) }
        if (result.d()) acceptedCallbacks.forEach { it.a(result) }
    }

    companion object {
        @JvmStatic
        fun d(activity: FragmentActivity?): d_2 = d_2(activity)
    }
}

// Stands in for the runtime-permission library's entry under its shortened name fa.c_2 (the library
// Maven Central doesn't serve; permissions.PermissionRequest is the same library's named form and does
// the asking): a(fragment, …) and b(activity, …) ask for the permissions, the first callback hears
// every result, a(…) on the request hears refusals, whose c() lists the ones the system won't ask again.
package fa

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import permissions.PermissionRequest

object c_2 {
    class Result(private val result: PermissionRequest.Result) {
        fun c(): List<String> = result.permanentlyDenied()
    }

    class Request(private val request: PermissionRequest) {
        fun a(onDenied: (Result) -> Unit): Request {
            request.onDenied { onDenied(Result(it)) }
            return this
        }
    }

    @JvmStatic
    fun a(fragment: Fragment, permissions: Array<String>, onResult: (Result) -> Unit): Request =
        b(fragment.requireActivity(), permissions, onResult)

    @JvmStatic
    fun b(activity: FragmentActivity, permissions: Array<String>, onResult: (Result) -> Unit): Request =
        Request(PermissionRequest.request(activity, permissions) { onResult(Result(it)) })
}

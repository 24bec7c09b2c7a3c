// Stands in for the runtime-permission helper the chat names permissions.PermissionRequest (a library
// Maven Central doesn't serve): asks the system for the permissions through a headless fragment. The
// first callback hears a request granted in full; onDenied hears one where something was refused.
package permissions

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class PermissionRequest private constructor(private val onResult: (Result) -> Unit) {

    private var onDenied: ((Result) -> Unit)? = null

    fun onDenied(block: (Result) -> Unit): PermissionRequest {
        onDenied = block
        return this
    }

    class Result(private val denied: List<String>, private val forever: List<String>) {
        fun isAllGranted(): Boolean = denied.isEmpty()

        /** The refused permissions the system won't ask for again. */
        fun permanentlyDenied(): List<String> = forever
    }

    class RequestFragment : Fragment() {
        internal var request: PermissionRequest? = null
        internal var permissions: Array<String> = emptyArray()

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { deliver(it) }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            launcher.launch(permissions)
        }

        private fun deliver(answers: Map<String, Boolean>) {
            val denied = answers.filterValues { !it }.keys.toList()
            val result = Result(denied, denied.filter { !shouldShowRequestPermissionRationale(it) })
            request?.let { if (denied.isEmpty()) it.onResult(result) else it.onDenied?.invoke(result) }
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        fun request(activity: FragmentActivity, permissions: Array<String>, onResult: (Result) -> Unit): PermissionRequest {
            val request = PermissionRequest(onResult)
            val fragment = RequestFragment().also {
                it.request = request
                it.permissions = permissions
            }
            activity.supportFragmentManager.beginTransaction().add(fragment, "permission_request").commitAllowingStateLoss()
            return request
        }
    }
}

/*
 * Asks for only the runtime permissions not yet granted and reports the result through a callback.
 * request checks each permission; when all are granted it runs onAccepted at once. Otherwise it
 * adds a PermissionFragment with no view, which launches the system request in onCreate, removes
 * itself when the answer comes and calls back with the refused permissions. The Request it returns
 * holds the denied action, which is read only when the answer comes, so onDenied can be chained
 * after request().
 */
package permissions

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for runtime permissions from an activity: the accepted action runs once all are granted,
 * the denied action (set with onDenied) gets the ones the user refused.
 */
object RuntimePermissionHelper {
    private const val TAG = "RuntimePermissionHelper"

    class Response(private val denied: List<String>) {
        fun deniedPermissions(): List<String> = denied
    }

    class Request {
        /**
         * Read when the system answers, not when request() runs; if it is never set, a refusal
         * calls nothing.
         */
        internal var denied: ((Response) -> Unit)? = null

        fun onDenied(block: (Response) -> Unit): Request {
            denied = block
            return this
        }
    }

    fun request(activity: FragmentActivity, permissions: Array<String>, onAccepted: () -> Unit): Request {
        val request = Request()
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        // When nothing is missing, onAccepted runs before request() returns, so an onDenied
        // chained afterwards can never fire.
        if (missing.isEmpty()) {
            onAccepted()
            return request
        }
        val fragment = PermissionFragment()
        fragment.permissions = missing.toTypedArray()
        fragment.onResult = { denied ->
            if (denied.isEmpty()) onAccepted() else request.denied?.invoke(Response(denied))
        }
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state.
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
        return request
    }

    /** A screen-less fragment that asks the system and hands the answer back. */
    class PermissionFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var onResult: ((List<String>) -> Unit)? = null

        /**
         * The Activity Result API requires registering before the fragment is created, which this
         * field initializer does.
         */
        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val denied = result.filterValues { granted -> !granted }.keys.toList()
            // The fragment removes itself before handing on the result, so it is not left
            // attached.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            onResult?.invoke(denied)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // permissions and onResult are plain fields and are not restored, so a fragment
            // recreated with saved state does not launch the request again.
            if (savedInstanceState == null && permissions.isNotEmpty()) launcher.launch(permissions)
        }
    }
}

/*
 * Wraps a d_2 request, calling its c() on construction, and registers an onAccepted block that
 * runs only when the c_2 result's d() or e() is true.
 */
package permissions

import da.c_2
import da.d_2
import ea.b_2

public class PermissionRequestBuilder(private val runtimePermission: d_2) {

    init {
        runtimePermission.c()
    }

    public fun onAccepted(block: (c_2) -> Unit) : PermissionRequestBuilder {
        runtimePermission.i(AcceptedListener(block))
        return this
    }

    private class AcceptedListener(private val block: (c_2) -> Unit) : b_2 {
        override fun a(result: c_2) {
            if(result.d() || result.e()) {
                block(result)
            }
        }
    }
}

// Stands in for the runtime-permission library's accepted callback (AcceptedCallback) under its
// shortened name ea.b_2: a(result) hears a granted result.
package ea

import da.c_2

interface b_2 {
    fun a(result: c_2)
}

// Stands in for the runtime-permission library's response callback (ResponseCallback) under its
// shortened name ea.a_2: a(result) hears every result.
package ea

import da.c_2

interface a_2 {
    fun a(result: c_2)
}

/*
 * Adapts a Kotlin lambda to the a_2 callback by forwarding every result.
 */
package permissions

import da.c_2
import ea.a_2

internal class ResultCallbackAdapter(private val block: (c_2) -> Unit) : a_2 {
    override fun a(result: c_2) {
        block(result)
    }
}

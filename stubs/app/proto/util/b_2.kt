// Stands in for the shortened name of Wire's runtime helpers (com.squareup.wire.internal): c is
// sanitize; it hands on to the served wire-runtime.
package app.proto.util

import com.squareup.wire.internal.sanitize as wireSanitize

object b_2 {
    fun c(value: String): String = wireSanitize(value)

    fun c(values: List<String>): String = wireSanitize(values)
}

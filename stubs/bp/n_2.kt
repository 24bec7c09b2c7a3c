// Stands in for Kotlin's CharSequence.trim() and contains() under their shortened names (bp.n_2.g1, and
// bp.n_2.R as contains' default-arguments form). Hands on to them.
package bp

object n_2 {
    fun g1(text: CharSequence): CharSequence = text.trim()

    /** contains(other, ignoreCase) with its default-mask and marker arguments. */
    @Suppress("UNUSED_PARAMETER")
    fun R(text: CharSequence, other: CharSequence, ignoreCase: Boolean, mask: Int, marker: Any?): Boolean =
        text.contains(other, ignoreCase)
}

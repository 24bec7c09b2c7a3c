// Stands in for Kotlin's CharSequence.trim() under its shortened name (bp.n_2.g1). Hands on to it.
package bp

object n_2 {
    fun g1(text: CharSequence): CharSequence = text.trim()
}

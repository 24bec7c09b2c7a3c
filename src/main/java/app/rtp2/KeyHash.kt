package app.rtp2

/**
 * Holds a mask (the pattern's positions other than 'x') and the expected bits derived from the input string;
 * [matches] tells whether the given flags carry those bits under the mask.
 */
class KeyHash(input: String) {
    private var value = input
    private var mask = AnalyticsTracker.hashOf("x", input).inv()
    private var hash = AnalyticsTracker.hashOf("1", value)

    /**
     * True only when the masked flag bits equal the expected bits exactly.
     */
    fun matches(flags: Int) = (hash == (flags and mask))
}

package app.feed

/**
 * The kinds of row on the home feed. AnyFeedMain carries the key as its dataType, and
 * AnyFeedAdapter uses the code as the view type. Unknown keys and codes map to NONE, which the
 * adapter shows as an empty placeholder.
 */
enum class SectionType(val key: String, val code: Int) {
    NONE("none", 0),
    STORE_CAROUSEL("store_carousel", 1),
    CONTINUE_WATCHING("continue_watching", 2),
    LIVE_SESSIONS("live_sessions", 3),
    MEMBERSHIP("membership", 4),
    CATEGORY("category", 5),
    COURSE("course", 6),
    PACKAGE("package", 7),
    LOADING("loading", 8),
    FOOTER("footer", 9);

    /** The key in the call form that the feed builders use. */
    fun key(): String = key

    companion object {
        fun fromKey(key: String?): SectionType = entries.firstOrNull { it.key == key } ?: NONE

        fun fromCode(code: Int): SectionType = entries.firstOrNull { it.code == code } ?: NONE
    }
}

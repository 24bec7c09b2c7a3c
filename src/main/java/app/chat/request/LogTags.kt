package app.chat.request

/** The log tag of an object: its class's simple name. */
object LogTags {
    fun tag(owner: Any): String = owner.javaClass.simpleName

    fun tagOf(owner: Any): String = tag(owner)
}

package mvicore

/**
 * Log tags taken from the class of an object.
 */
object ClassTags {
    fun tagOf(any: Any): String = any.javaClass.simpleName
}

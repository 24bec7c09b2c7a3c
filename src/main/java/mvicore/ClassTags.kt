package mvicore

/** Log tags for the MVI classes: the simple class name of the object. */
object ClassTags {
    fun tagOf(owner: Any): String = owner.javaClass.simpleName
}

package hive

/**
 * data is optional and mutable; close events carry the reason and newtransport events carry the
 * transport.
 */
internal class HiveEvent(val eventName: String, var data: Any? = null)

package app.delegates

/**
 * The meeting screens' holders reach the running meeting through this (missing in the tree, written
 * from PlankAdapter): the value is made on first use and kept.
 */
fun <T> viewModelDelegate(initializer: () -> T): Lazy<T> = lazy(initializer)

package app.delegates

/**
 * The meeting screens' holders (PlankAdapter) reach the running meeting through this: the value is
 * made on first use and kept.
 */
fun <T> viewModelDelegate(initializer: () -> T): Lazy<T> = lazy(initializer)

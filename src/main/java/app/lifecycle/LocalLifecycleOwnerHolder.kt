package app.lifecycle

import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.LifecycleOwner
import kotlin.Deprecated as e_2

/**
 * Holds the CompositionLocal for LocalLifecycleOwner.
 * Uses the one from Compose UI when it can be looked up, otherwise a static
 * local whose default fails with an error.
 */
object LocalLifecycleOwnerHolder {
    /**
     * Resolved once when the object is first used; every caller then gets the same local, so a
     * failed lookup is never retried.
     */
    private val localLifecycleOwner: CompositionLocal<LifecycleOwner> =
        lookUpLocalLifecycleOwner() ?: staticCompositionLocalOf<LifecycleOwner> { error("CompositionLocal LocalLifecycleOwner not present") }

    fun getLocalLifecycleOwner(): CompositionLocal<LifecycleOwner> = localLifecycleOwner

    @Suppress("UNCHECKED_CAST")
    private fun lookUpLocalLifecycleOwner(): CompositionLocal<LifecycleOwner>? =
        runCatching {
            // The Compose UI class is loaded by name, so this file builds without a compile-time
            // dependency on it; any failure here ends in null.
            val kt = LifecycleOwner::class.java.classLoader!!
                .loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt")
            val method = kt.getMethod("getLocalLifecycleOwner")
            if (method.annotations.any { it is e_2 }) {
                null // a getter carrying this annotation is not used -> static fallback
            } else {
                // A getter result of another type also yields null and so the static fallback.
                method(null) as? CompositionLocal<LifecycleOwner>
            }
        }.getOrNull()
}

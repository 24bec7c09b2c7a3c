/*
 * Supplies ViewModel creation extras on demand, using the optional producer's result and falling
 * back to the activity's default extras when the producer is absent or returns null.
 */
package com.galridex.reader.onboarding.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val function: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return {
            function?.invoke()
                ?: activity.defaultViewModelCreationExtras
        }.invoke()
    }
}

/*
 * Supplies ViewModel creation extras, preferring the optional producer's result and falling back
 * to the activity's defaults when it is absent or yields null.
 */
package com.galridex.reader.onboarding.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class LoginCreationExtrasProvider(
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

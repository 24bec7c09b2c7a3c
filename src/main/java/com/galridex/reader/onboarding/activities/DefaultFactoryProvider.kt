/*
 * Supplies the activity's default ViewModel factory, reading it anew on each invocation instead of
 * caching it.
 */
package com.galridex.reader.onboarding.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return {
            activity.defaultViewModelProviderFactory
        }.invoke()
    }

}

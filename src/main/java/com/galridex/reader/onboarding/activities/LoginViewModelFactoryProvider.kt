/*
 * Supplies the activity's default ViewModel factory, reading it afresh on every invocation rather
 * than caching.
 */
package com.galridex.reader.onboarding.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class LoginViewModelFactoryProvider(private val activity: ComponentActivity): ()-> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return {
            activity.defaultViewModelProviderFactory
        }.invoke()
    }

}

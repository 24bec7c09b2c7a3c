/*
 * Supplies the ViewModel factory as a zero-argument function, reading the activity's default
 * factory at each call rather than when constructed.
 */
package com.galridex.reader.onboarding.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class LoginActivityViewModelFactoryGetter(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    public override operator fun invoke(): ViewModelProvider.Factory {
        val factory: ViewModelProvider.Factory = activity.defaultViewModelProviderFactory;
        return factory;
    }
}

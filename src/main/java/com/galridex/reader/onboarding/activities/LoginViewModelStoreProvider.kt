/*
 * Returns the activity's own ViewModelStore on each invocation, so view models are scoped to that
 * activity.
 */
package com.galridex.reader.onboarding.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class LoginViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return {
            activity.viewModelStore
        }.invoke()
    }
}

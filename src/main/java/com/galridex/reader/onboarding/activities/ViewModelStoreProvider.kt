/*
 * Returns the activity's own ViewModelStore on each invocation, scoping view models to that
 * activity.
 */
package com.galridex.reader.onboarding.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return {
            activity.viewModelStore
        }.invoke()
    }
}

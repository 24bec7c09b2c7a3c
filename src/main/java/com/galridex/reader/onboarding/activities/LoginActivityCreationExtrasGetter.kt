/*
 * Yields the CreationExtras used to build a ViewModel: the optional producer's result if it gives
 * one, else the activity's default extras.
 */
package com.galridex.reader.onboarding.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class LoginActivityCreationExtrasGetter(private val extrasProducer: Function0<CreationExtras>?,
      private val activity: ComponentActivity) : Function0<CreationExtras> {
    public override operator fun invoke(): CreationExtras {
        val extras: CreationExtras;
        // The producer is asked once; its result wins unless it is null.
        val produced: CreationExtras? = extrasProducer?.invoke();
        if (produced != null) {
            extras = produced;
        } else {
            // Reached both when no producer was passed and when the producer returned null.
            extras = activity.defaultViewModelCreationExtras;
        }

        return extras;
    }
}

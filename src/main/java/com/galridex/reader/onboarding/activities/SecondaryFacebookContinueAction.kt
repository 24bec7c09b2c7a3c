/*
 * Behaves exactly like PrimaryFacebookContinueAction, calling startFacebookLogin on the held
 * activity.
 */
package com.galridex.reader.onboarding.activities

class SecondaryFacebookContinueAction(private val activity: LoginActivity) : Function0<Unit> {
    public override operator fun invoke() {
        activity.startFacebookLogin();
    }
}

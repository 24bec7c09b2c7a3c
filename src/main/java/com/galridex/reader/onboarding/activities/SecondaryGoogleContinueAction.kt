/*
 * Behaves exactly like PrimaryGoogleContinueAction, calling startGoogleLogin on the held activity.
 */
package com.galridex.reader.onboarding.activities

class SecondaryGoogleContinueAction(private val activity: LoginActivity) : Function0<Unit> {
    public override operator fun invoke() {
        activity.startGoogleLogin();
    }
}

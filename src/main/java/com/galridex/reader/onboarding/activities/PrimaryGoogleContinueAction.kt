/*
 * Callback with no arguments that calls startGoogleLogin on the given LoginActivity when invoked.
 */
package com.galridex.reader.onboarding.activities

class PrimaryGoogleContinueAction(private val activity: LoginActivity) : Function0<Unit> {
    public override operator fun invoke() {
        activity.startGoogleLogin();
    }
}

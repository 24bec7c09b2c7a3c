/*
 * Callback with no arguments that calls startFacebookLogin on the given LoginActivity when
 * invoked.
 */
package com.galridex.reader.onboarding.activities

class PrimaryFacebookContinueAction(private val activity: LoginActivity) : Function0<Unit> {
    public override operator fun invoke() {
        activity.startFacebookLogin();
    }
}

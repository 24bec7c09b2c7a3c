/*
 * Callback with no arguments that runs the activity's proceedWithEmail step when invoked.
 */
package com.galridex.reader.onboarding.activities

class PrimaryEmailContinueAction(private val activity: LoginActivity) : Function0<Unit> {
    public override operator fun invoke() {
        activity.proceedWithEmail();
    }
}

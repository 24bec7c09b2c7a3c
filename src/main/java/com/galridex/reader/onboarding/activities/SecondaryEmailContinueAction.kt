/*
 * Same effect as the primary email action: invoking it calls proceedWithEmail on the activity.
 */
package com.galridex.reader.onboarding.activities

class SecondaryEmailContinueAction(private val activity: LoginActivity) : Function0<Unit> {
    public override operator fun invoke() {
        activity.proceedWithEmail();
    }
}

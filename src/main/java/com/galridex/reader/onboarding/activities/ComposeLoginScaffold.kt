/*
 * Compose entry point that wraps the email chooser in a Material theme and passes through the
 * selection callback and the email list; the screen's trailing callback sends a back press to the
 * hosting activity.
 */
package com.galridex.reader.onboarding.activities

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import app.onboarding.components.MultipleEmailsScreen

@Composable
internal fun ComposeLoginScaffold(
    onEmailSelected: (String) -> Unit,
    emails: List<String>,
    activity: EmailPhoneLoginActivity
) {
    // Hosts the email chooser screen
    MaterialTheme {
        MultipleEmailsScreen(onEmailSelected, emailsList = emails) {
            activity.onBackPressed()
        }
    }
}

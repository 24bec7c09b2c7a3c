package com.galridex.reader.onboarding.activities

import androidx.compose.runtime.Composable
import app.onboarding.components.MultipleEmailsScreen
import n0.a

@Composable
internal fun ComposeLoginScaffold(
    onEmailSelected: (String) -> Unit,
    emails: List<String>,
    activity: EmailPhoneLoginActivity
) {
    // Hosts the email chooser screen
    a {
        MultipleEmailsScreen(onEmailSelected, emailsList = emails) {
            activity.onBackPressed()
        }
    }
}

/*
 * Wraps MultipleEmailsScreen in MaterialTheme; a picked email is turned back into its position
 * with indexOf, which gives the first match for duplicates and -1 if the email is not in the list,
 * and back presses go to the given activity.
 */
package com.galridex.reader.activity

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import app.onboarding.components.MultipleEmailsScreen

@Composable
fun OrderDetailsContent(
    onEmailSelected: (Int) -> Unit,
    emails: List<String>,
    activity: OrderDetailsActivity
) {
    MaterialTheme(
        content = {
            MultipleEmailsScreen(
                { onEmailSelected(emails.indexOf(it)) },
                emails,
                onBackPress = { activity.onBackPressed() }
            )
        }
    )
}

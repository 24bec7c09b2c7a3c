/*
 * Draws the user's label as a diagonal background watermark, adding the phone value only when it
 * has more than four characters, separated by two spaces.
 */
package com.galridex.reader.fragments

import androidx.compose.runtime.Composable
import chat.ui.DiagonalTextBackground

private class WatermarkContent(private val fragment: WebinarPlayerFragment) {
    @Composable
    operator fun invoke() {
        val sessionUtility = fragment.sessionUtility
        val usernameText = if (sessionUtility.getUserValue("phone").length > 4)
            "${sessionUtility.getUserLabel()}  ${sessionUtility.getUserValue("phone")}"
        else sessionUtility.getUserLabel()
        DiagonalTextBackground(usernameText)
    }
}

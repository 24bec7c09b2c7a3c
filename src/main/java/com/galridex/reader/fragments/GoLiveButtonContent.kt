/*
 * Row content for a button: a blue "Go Live" label in the fragment's text style, usable only
 * inside a RowScope.
 */
package com.galridex.reader.fragments

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class GoLiveButtonContent(private val fragment: WebinarPlayerFragment) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            text = "Go Live",
            color = Color.Blue,
            style = fragment.textStyle
        )
    }
}

/*
 * Holds ready-made composable lambdas for the quiz report screen: back-arrow icons, 16dp vertical
 * spacer items for a lazy list, a blue "Go back to course" label for a row slot, and a share icon.
 * Because they are properties of an object, each lambda is built once and the same instance is
 * returned on every access.
 */
package com.galridex.reader.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Composable lambdas shared by the quiz report screen.
internal object QuizReportComposableSingletons {

    /**
     * Its contentDescription "Back" is the text accessibility services read for the icon.
     */
    val backIconLambda1: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    /**
     * The LazyItemScope receiver lets this be passed as the content of a lazy list item, where it
     * adds a fixed 16dp vertical gap.
     */
    val spacerItemLambda2: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * Same body as spacerItemLambda2; each numbered spacer is a separate instance with identical
     * output.
     */
    val spacerItemLambda3: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    val spacerItemLambda4: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    val spacerItemLambda5: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    val spacerItemLambda6: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    val spacerItemLambda7: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    val spacerItemLambda8: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    val spacerItemLambda9: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    val spacerItemLambda10: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    val backIconLambda11: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    /**
     * The RowScope receiver matches the content slot of Row-based composables such as Material
     * buttons.
     */
    val goBackButtonLambda12: @Composable RowScope.() -> Unit = {
        Text(
            text = "Go back to course",
            color = Color.Blue
        )
    }

    /**
     * The 22dp size overrides the Material Icon default of 24dp.
     */
    val shareIconLambda13: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Share,
            contentDescription = "Share",
            modifier = Modifier.size(22.dp)
        )
    }
}

/*
 * A DisposableEffect result whose dispose() runs no cleanup.
 */
package com.galridex.reader.activity

import androidx.compose.runtime.DisposableEffectResult

class WebViewDisposable : DisposableEffectResult {
    override fun dispose() {
    }
}

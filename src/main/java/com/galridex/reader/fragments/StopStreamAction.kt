/*
 * Callback that stops the fragment's player, doing nothing when none exists.
 */
package com.galridex.reader.fragments

private class StopStreamAction(private val fragment: WebinarPlayerFragment) : () -> Unit {
    override fun invoke() {
        fragment.player?.stop()
    }
}

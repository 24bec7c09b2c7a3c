package com.galridex.reader.utility

import android.view.View

/**
 * Uses the default 1000 ms interval.
 */
fun View.setOnSafeClickListener(onCustomClick: (View) -> Unit) {
    setOnClickListener(SafeClickListener { v ->
        onCustomClick(v)
    })
}

package com.galridex.reader.utility

import android.view.View

/** Sets the click listener of a view; kept as a function so Java callers can pass a lambda. */
fun bindClick(view: View, listener: View.OnClickListener) {
    view.setOnClickListener(listener)
}

package app.chat

import android.content.res.Resources

/** A length in dp as pixels of this screen. */
fun Float.toPx(): Float = this * Resources.getSystem().displayMetrics.density

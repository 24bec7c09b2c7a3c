// Stands in for the meeting SDK's native video renderer view. This build has no video media, so
// the view shows nothing.
package io.evbenor.core

import android.content.Context
import android.widget.FrameLayout

open class VideoView(context: Context) : FrameLayout(context)

package util

import android.view.View

/**
 * The factor that the design tokens' corner sizes are scaled by for this view (ParticipantViewHolder):
 * the screen's density, as the participants screen gives it.
 */
fun View.radiusContext(): Float = resources.displayMetrics.density

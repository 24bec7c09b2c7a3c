// Stands in for StateListDrawable under its shortened name (l.d_2); i() is addState.
package l

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

class d_2 : StateListDrawable() {
    /** addState */
    fun i(stateSet: IntArray, drawable: Drawable) {
        addState(stateSet, drawable)
    }
}

package app.community.message

import android.util.Log
import androidx.core.widget.NestedScrollView
import app.chat.request.LogTags

/**
 * Scroll change listener that logs the scroll direction and when the bottom is reached.
 */
class ScrollListener : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (scrollY > oldScrollY) {
            Log.i(LogTags.tag(this), "Scroll DOWN")
        }
        if (scrollY < oldScrollY) {
            Log.i(LogTags.tag(this), "Scroll UP")
        }
        // This equality holds only at an exact offset, so an overshoot past it logs nothing.
        // getChildAt(0) assumes the scroll view has a child.
        if (scrollY == (v.getChildAt(0).measuredHeight - v.measuredHeight)) {
            Log.i(LogTags.tag(this), "BOTTOM SCROLL")
        }
    }

}

package com.community.activities

import android.util.Log
import androidx.viewpager.widget.ViewPager

/** The image viewer's pages as the user swipes through them. */
class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        Log.d("ImagesActivity", "page $position")
    }
}

package com.galridex.reader.home.livesessions

import android.os.Bundle
import com.galridex.reader.home.activities.BaseActivity
import resources.IdRes
import resources.LayoutRes

/**
 * The "view all" screen of the feed's live-session strip: hosts the learner's paged session list
 * (upcoming and past) under a back button.
 */
class ViewAllLiveSessionsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_view_all_live_sessions)
        findViewById<android.view.View>(IdRes.back_button).setOnClickListener { finish() }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(IdRes.sessions_container, MyLiveSessionsFragment())
                .commit()
        }
    }
}

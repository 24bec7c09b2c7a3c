package com.community.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import channels.ui.ChannelListFragment
import com.galridex.reader.R

/**
 * The org community on its own screen: the channel list, which opens the first channel's messages.
 * Notification extras given to the activity reach the channel list unchanged.
 */
class MessageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.message_container, ChannelListFragment.newInstance(intent.extras))
                .commit()
        }
    }
}

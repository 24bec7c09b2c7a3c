package com.community.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import channels.ui.ChannelListFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.R

/**
 * The org community on its own screen: the chat set up for the signed-in user (ApplicationLevel.initChatSdk,
 * which nothing else calls), then the channel list, which opens the first channel's messages.
 * Notification extras given to the activity reach the channel list unchanged.
 */
class MessageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ApplicationLevel).initChatSdk()
        setContentView(R.layout.activity_message)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.message_container, ChannelListFragment.newInstance(intent.extras))
                .commit()
        }
    }
}

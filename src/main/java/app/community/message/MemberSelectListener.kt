/*
 * Handles a member lookup from the community repository by opening the audio rooms screen with the
 * fragment's channel and that member as extras.
 */
package app.community.message

import android.content.Intent
import app.network2.CommunityRepository
import com.community.activities.AudioRoomsActivity
import com.galridex.reader.community.Member

/**
 * Opens [AudioRoomsActivity] for the current channel and the selected [Member].
 */
class MemberSelectListener(private val owner: MessageFragment) : CommunityRepository.UserInfoListener {
    /**
     * requireActivity throws if the owner fragment is no longer attached when this callback runs.
     */
    override fun onUserInfo(user: Member) {
        owner.startActivity(Intent(owner.requireActivity(), AudioRoomsActivity::class.java)
            .putExtra("CHANNEL", owner.getChannel())
            .putExtra("USER", user))
    }
}

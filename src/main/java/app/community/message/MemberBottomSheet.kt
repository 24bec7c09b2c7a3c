/*
 * Shows a channel member's profile card in a bottom sheet and records a profile-view event.
 * newInstance packs the member, the channel and an optional message uuid into the fragment
 * arguments. onCreateView inflates the binding, and onViewCreated reads those arguments back by
 * the same keys, fills the card and then reports the view. The binding must exist before
 * onViewCreated runs, because every field it fills goes through it.
 */
package app.community.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.chat.CommunityUtils
import app.chat.EventTracker
import app.chat.ImagePicker
import app.databinding.ProfileCardBinding
import app.resources2.LayoutIds
import com.community.activities.ChannelDetailsActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.reader.community.ChannelModel
import com.galridex.reader.community.CourseDetail
import com.galridex.reader.community.Member

class MemberBottomSheet : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView, so touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ProfileCardBinding

    companion object {
        fun newInstance(
            user: Member,
            model: ChannelModel?,
            messageUuid: String? = null
        ): MemberBottomSheet {
            // The keys written here must match the ones read in onViewCreated; a null model or
            // messageUuid is stored as null and read back as null.
            val fragment = MemberBottomSheet()

            val args = Bundle()
            args.putParcelable("USER", user)
            args.putString("messageUuid", messageUuid)
            args.putParcelable("CHANNEL", model)
            fragment.arguments = args

            return fragment
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<ProfileCardBinding>(
            inflater, LayoutIds.dialog_channel_member, container, false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each read gives null when its key is absent, so the tracking call below gets null course
        // fields in that case.
        val user: Member? = arguments?.getParcelable("USER")
        val course: CourseDetail? = arguments?.getParcelable("COURSE_DETAIL")
        val model: ChannelModel? = arguments?.getParcelable("CHANNEL")
        val messageUuid = arguments?.getString("messageUuid")

        user?.let { user ->
            ImagePicker.showRoundedImage(binding.photoImage, user.avatar)

            // A null or empty lastName shows only the first name, e.g. "Ana"; otherwise both are
            // joined with a space, e.g. "Ana Lee".
            if (user.lastName.isNullOrEmpty()) {
                binding.badgeText.text = user.firstName
            } else {
                binding.badgeText.text = "${user.firstName} ${user.lastName}"
            }
            // The email line is hidden rather than left blank when there is no email, so the card
            // collapses around it.
            if (user.email != null) {
                binding.titleText.visibility = View.VISIBLE
                binding.titleText.text = user.email
            } else {
                binding.titleText.visibility = View.GONE
            }

            binding.iconImage.setOnClickListener {
                onCloseClick(it)
            }

            // A present createdAt becomes "joined " plus CommunityUtils' short date; without it
            // the line is hidden.
            if (user.createdAt != null) {
                binding.subtitleText.visibility = View.VISIBLE
                binding.subtitleText.text =
                    "joined " + CommunityUtils.formatShortDate(user.createdAt!!)
            } else {
                binding.subtitleText.visibility = View.GONE
            }
        }

        // Runs even when no member was passed. ChannelDetailsActivity is checked first, so it
        // reports "channel_details" even if it is also an AppCompatActivity; any other
        // AppCompatActivity reports "message", and anything else reports null.
        EventTracker.trackProfileView(
            channel = model,
            courseId = course?.uuid,
            courseTitle = course?.title,
            source = if (activity is ChannelDetailsActivity) "channel_details" else if (activity is AppCompatActivity) "message" else null,
            messageUuid = messageUuid
        )
    }
}

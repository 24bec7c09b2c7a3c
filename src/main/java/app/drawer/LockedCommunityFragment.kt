/*
 * Community screen variant with no content of its own. It fills a title, a subtitle and a
 * call-to-action button with looked-up strings, and the button opens a membership bottom sheet.
 * Everything is set in onViewCreated, after onCreateView has assigned the binding.
 */
package app.drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.ui.binding.ActionButtonsBinding
import com.galridex.reader.utility.AnalyticsTracker
import resources.LayoutRes
import resources.StringRes

class LockedCommunityFragment : BaseReaderFragment() {

    companion object {}

    lateinit var binding: ActionButtonsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, LayoutRes.fragment_community_locked, container, false
        )
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.subtitleText.setText(
            applicationLevel.getSpString(
                StringRes.want_to_participate_in_this_conversation,
                "want_to_participate_in_this_conversation"
            )
        )
        binding.titleText.setText(
            applicationLevel.getSpString(
                StringRes.join_any_community_to_chat_or_ask_your_questions,
                "join_any_community_to_chat_or_ask_your_questions"
            )
        )
        binding.primaryButton.setText(
            applicationLevel.getSpString(
                StringRes.become_a_member,
                "become_a_member"
            )
        )
        // The sheet is shown on the activity's fragment manager rather than this fragment's child
        // manager. The same "community_dashboard" key is passed to the sheet and recorded as the
        // analytics event, once per click.
        binding.primaryButton.setOnClickListener {
            val fragment = MembershipBottomSheet.newInstance("community_dashboard")
            fragment.show(requireActivity().supportFragmentManager, fragment.tag)
            AnalyticsTracker.trackEvent("community_dashboard")
        }
    }
}

/*
 * Shows every reaction on one message in a full-width dialog pinned to the bottom, with a tab for
 * each distinct emoji plus an "All" tab. The message arrives through the fragment arguments under
 * "MESSAGE". onCreateDialog and onStart shape the window, and onCreateView inflates the tab pager
 * layout. onViewCreated groups the reactions into a map that feeds a pager adapter, which is
 * wrapped before it is attached to the tab layout.
 */
package app.community.message

import app.chat.adapters.ReactionsPagerAdapter
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.databinding.TabPagerBinding
import app.resources2.LayoutIds
import com.galridex.reader.community.MessageModel
import com.galridex.reader.community.Reaction
import pager.WrappedPagerAdapter

/**
 * Dialog anchored to the bottom of the screen that shows all reactions on a message,
 * grouped by emoji, in a tabbed pager with an additional "All" tab.
 */
class ReactionsDialogFragment : DialogFragment() {
    companion object {
        /**
         * Creates a new dialog instance for the given [message].
         *
         * @param message The message whose reactions should be displayed.
         * @return A configured [ReactionsDialogFragment].
         */
        fun newInstance(message: MessageModel): ReactionsDialogFragment {
            // Keeping the message in the arguments means it can be read again after the fragment
            // is recreated.
            return ReactionsDialogFragment().apply {
                this.arguments = Bundle().apply {
                    this.putParcelable("MESSAGE", message)
                }
            }
        }
    }
    lateinit var binding: TabPagerBinding
    private lateinit var pagerAdapter: ReactionsPagerAdapter
    private lateinit var wrappedAdapter: WrappedPagerAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must run before the dialog content is set, so the title is removed here.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.window?.attributes?.gravity = Gravity.BOTTOM
        return dialog
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            LayoutIds.dialog_all_reactions,
            container,
            false
        )
        return binding.root
    }
    /**
     * Each time the dialog starts, the window gets full width and a transparent background again.
     */
    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = dialog
        if (dialog != null) {
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message: MessageModel? = arguments?.getParcelable("MESSAGE")

        // Maps "emojiName^^^unicode" to the reactions for that emoji, and "All" to every reaction.
        // The separator keeps emoji keys from matching "All". For example, two reactions of emoji
        // A and one of emoji B give "A^^^a" with 2, "B^^^b" with 1 and "All" with 3.
        val uniqueReactions: HashMap<String, ArrayList<Reaction>> = HashMap<String, ArrayList<Reaction>>()
        message?.reactions?.forEach { reaction ->
            val key = reaction.emojiName!! + "^^^" + reaction.unicode
            val reactedUsers = if (uniqueReactions[key] != null) uniqueReactions[key] else ArrayList()
            reactedUsers?.add(reaction)
            uniqueReactions[key] = reactedUsers!!

            // The let block always returns allUsers, so a missing "All" list comes from the elvis
            // branch and an existing one is appended to.
            var allUsers = uniqueReactions["All"]
            allUsers = allUsers?.isNotEmpty().let {
                allUsers
            } ?: kotlin.run {
                ArrayList<Reaction>()
            }
            allUsers?.add(reaction)
            uniqueReactions["All"] = allUsers!!
        }
        pagerAdapter = ReactionsPagerAdapter(childFragmentManager)
        wrappedAdapter = WrappedPagerAdapter(pagerAdapter).apply { this.setPageMultiplier(1) }
        binding.viewPager.adapter = wrappedAdapter
        pagerAdapter.setReactions(uniqueReactions)
        wrappedAdapter.refresh()
        binding.tabLayout.setUpWithViewPager(binding.viewPager)
        // The pager moves to its offsetAmount position, without animation, only on first creation.
        // After recreation the restored position stays.
        if (savedInstanceState == null)
            binding.tabLayout.setCurrentItem(binding.viewPager.offsetAmount, false)
    }
}

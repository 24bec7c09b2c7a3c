/*
 * Lays out a reactions dialog's pages from reactions already grouped by key. setReactions copies
 * the map, orders the keys and notifies the pager. getCount, getItem and getPageTitle then read
 * both copies by position.
 */
package app.chat.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.community.message.MembersListFragment
import com.galridex.reader.community.Reaction

/**
 * The pages of a message's reactions dialog: "All" first, then one page per emoji ("name^^^unicode"
 * keys, as ReactionsDialogFragment groups them), each listing who reacted.
 */
class ReactionsPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val keys = ArrayList<String>()
    private val reactions = HashMap<String, ArrayList<Reaction>>()

    fun setReactions(grouped: HashMap<String, ArrayList<Reaction>>) {
        keys.clear()
        reactions.clear()
        reactions.putAll(grouped)
        // "All" leads only when the map holds it; the other keys follow in string order, so keys
        // {"b", "All", "a"} give pages All, a, b.
        grouped["All"]?.let { keys.add("All") }
        keys.addAll(grouped.keys.filter { it != "All" }.sorted())
        notifyDataSetChanged()
    }

    override fun getCount(): Int = keys.size

    override fun getItem(position: Int): Fragment = MembersListFragment.newInstance(keys[position], reactions[keys[position]])

    override fun getPageTitle(position: Int): CharSequence {
        val key = keys[position]
        val list = reactions[key].orEmpty()
        // Other pages take their emoji from the group's first reaction: a group of three gives
        // "emoji 3".
        return if (key == "All") "All ${list.size}" else "${app.chat.CommunityUtils.emojiOf(list[0])} ${list.size}"
    }
}

/*
 * Shows a list of reactions in a RecyclerView, using a title and a reaction list that newInstance
 * stores in the arguments bundle. When the title is "All", onViewCreated first merges reactions
 * that share an emoji name and unicode into one new Reaction per pair, whose allMemberNames holds
 * the comma-joined display names of their members. Any other title shows the list as passed. The
 * final list goes to ReactionAdapter.
 */
package app.community.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import app.databinding.RecyclerBinding
import app.chat.CommunityUtils
import app.resources2.LayoutIds

import com.galridex.reader.community.Reaction

import app.chat.adapters.ReactionAdapter

/**
 * A fragment representing a list of Items.
 */
class MembersListFragment : Fragment() {

    companion object {
        fun newInstance(
            title: String?,
            reactions: ArrayList<Reaction>?,
        ): MembersListFragment {
            val fragment = MembersListFragment()

            // These keys must match the ones read back in onViewCreated. A null title or list is
            // stored as null; a null list leaves items null, so no adapter is set.
            fragment.arguments = Bundle().apply {
                putString("EXTRA_TITLE", title)
                putParcelableArrayList("REACTIONS_LIST", reactions)
            }

            return fragment
        }
    }

    private var items: List<Reaction>? = null
    private var title: String? = ""

    lateinit var binding: RecyclerBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, LayoutIds.fragment_members, container, false)
        super.onCreateView(inflater, container, savedInstanceState)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title = arguments?.getString("EXTRA_TITLE")
        items = arguments?.getParcelableArrayList("REACTIONS_LIST")

        // The nullable equals extension returns false for a null title, so a missing title skips
        // grouping.
        if (title.equals("All")) {
            // Use a Map to group reactions by emoji name and unicode value
            val groupedReactions = HashMap<String, ArrayList<Reaction>>()

            items?.forEach { reaction ->
                val emoji = reaction.emojiName!!
                val unicode = reaction.unicode
                // For example, emojiName "smile" with unicode "x" gives the key "smile^^^x", and
                // every reaction with that pair lands in one list. A null unicode becomes the text
                // "null" inside the key.
                val key = emoji + "^^^" + unicode
                val list = groupedReactions[key] ?: ArrayList()

                list.add(reaction)

                groupedReactions[key] = list
            }

            // Create a new list with concatenated member names for reactions with the same key
            val resultList = ArrayList<Reaction>()

            for ((unicode, objectsWithSameUnicode) in groupedReactions) {
                // The new Reaction's emojiName receives the whole "^^^"-joined key, not the bare
                // emoji name.
                val concatenatedNames = Reaction().apply {
                    emojiName = unicode
                }

                objectsWithSameUnicode.forEach { obj ->
                    if (obj.member != null) {
                        // Names are appended in list order, so members A then B give "A, B". A
                        // reaction with a null member adds nothing, so a group with no members
                        // keeps allMemberNames null.
                        concatenatedNames.allMemberNames =
                            if (concatenatedNames.allMemberNames.isNullOrEmpty()) CommunityUtils.getDisplayName(
                                obj.member!!
                            ) else "${concatenatedNames.allMemberNames}, ${
                                CommunityUtils.getDisplayName(obj.member!!)
                            }"
                    }
                }

                // Groups come out in HashMap iteration order, which need not follow the order of
                // the incoming reactions.
                resultList.add(concatenatedNames)
            }
            items = resultList
        }

        items?.let {
            // The cast succeeds because items is either the ArrayList read from the bundle or
            // resultList.
            binding.itemsRecycler.adapter =
                ReactionAdapter(requireActivity() as AppCompatActivity, it as ArrayList<Reaction>)
        }
    }
}

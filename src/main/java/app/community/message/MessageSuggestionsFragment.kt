/*
 * Shows a bottom sheet with a list of suggested message strings passed in through its arguments.
 * The list adapter gets the activity, the parent MessageFragment and this sheet. The parent cast
 * means the sheet must be opened from a MessageFragment.
 */
package app.community.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.databinding.MessageSuggestionsBaseBinding
import app.resources2.LayoutIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import adapters.MessageSuggestionsAdapter

class MessageSuggestionsFragment : BottomSheetDialogFragment() {
    companion object {
        fun newInstance(messages: ArrayList<String>?) : MessageSuggestionsFragment {
            val messageSuggestionsFragment = MessageSuggestionsFragment()
            val args = Bundle()
            // A null list is stored as is and later counts as empty.
            args.putStringArrayList("MESSAGE_SUGGESTIONS", messages)
            messageSuggestionsFragment.arguments = args
            return messageSuggestionsFragment
        }
    }

    lateinit var binding: MessageSuggestionsBaseBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, LayoutIds.dialog_message_suggestions, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val messages = (arguments?.getStringArrayList("MESSAGE_SUGGESTIONS"))

        // With no suggestions no adapter is set, so the sheet opens with an empty list.
        if (messages.isNullOrEmpty())
            return

        val activity = requireActivity() as AppCompatActivity
        val fragment = parentFragment as MessageFragment

        binding.suggestionList.adapter = MessageSuggestionsAdapter(
            activity,
            fragment,
            this,
                arguments?.getStringArrayList("MESSAGE_SUGGESTIONS") as ArrayList<String>
        )
    }
}

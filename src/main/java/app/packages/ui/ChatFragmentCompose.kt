/*
 * Shows the chat screen inside a fragment: onCreateView returns a ComposeView whose content is
 * ChatScreen, driven by a ChatViewModel scoped to the host activity. A listener is kept, taken in
 * onAttach when the host context implements ChatFragmentListener or given through setListener.
 */
package app.packages.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.viewmodel.ChatViewModel
import chat.compose.ChatScreen

class ChatFragmentCompose : Fragment() {

    /**
     * Scoped to the activity, so other fragments of that activity that use activityViewModels get
     * this same instance.
     */
    private val viewModel: ChatViewModel by activityViewModels()

    private var listener: ChatFragmentListener? = null

    fun setListener(listener: ChatFragmentListener) {
        this.listener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This runs on each attach, so a host that implements the interface replaces any listener
        // set earlier through setListener.
        if (context is ChatFragmentListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                ChatScreen(viewModel)
            }
        }
    }


    interface ChatFragmentListener
}

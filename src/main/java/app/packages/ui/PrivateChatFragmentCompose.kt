package app.packages.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.viewmodel.PrivateChatViewModel
import chat.ui.PrivateChatScreen

/**
 * The learner's private chat with the class's host (PrivateChatScreen). The view model is the host
 * activity's, which makes it with PrivateChatViewModelFactory before this fragment is shown.
 */
class PrivateChatFragmentCompose : Fragment() {

    private val viewModel: PrivateChatViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                PrivateChatScreen(viewModel)
            }
        }
    }
}

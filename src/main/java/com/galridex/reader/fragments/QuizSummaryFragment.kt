/*
 * Shows a quiz summary screen in Compose inside a data-bound container and reports finishing to an
 * optional listener. onCreateView inflates the binding. onViewCreated then fetches the
 * activity-scoped view model, sets the Compose content and registers a back handler. The title and
 * summary rows come from two view model flows. System back, screen back and submit each call
 * onFinished; submit triggers submitting the result, while both back paths trigger completion.
 */
package com.galridex.reader.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ui.binding.ComposeContainerBinding
import app.viewmodel.QuizSummaryViewModel
import chat.ui.QuizSummaryScreen
import resources.LayoutRes

/**
 * QuizSummary Fragment
 */
class QuizSummaryFragment : Fragment() {
    /**
     * Assigned in onViewCreated; setUi and the back handler read it, so it must be set before
     * either runs.
     */
    private lateinit var quizViewModel: QuizSummaryViewModel
    private lateinit var binding: ComposeContainerBinding

    /**
     * Optional; when unset, every finish path still updates the view model but notifies no one.
     */
    private var listener: QuizSummaryListener? = null

    // QuizSummary Factory
    companion object {
        @JvmStatic
        fun newInstance(): QuizSummaryFragment {
            return QuizSummaryFragment().apply {
                // No arguments are passed, so the bundle stays empty.
                arguments = Bundle()
            }
        }
    }

    fun setListener(listener: QuizSummaryListener) {
        this.listener = listener
    }
    interface QuizSummaryListener {
        fun onFinished()
    }

    private fun setupBackPressHandler() {
        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        // Created enabled, so it takes over system back while the view exists.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    Log.e("backPressSummaryScreeen", "called")
                    // Here the listener is told before the view model; onBackPress in setUi does it in
                    // the opposite order.
                    listener?.onFinished()
                    quizViewModel.triggerCompleted()
                }
            })
    }

    private fun setUi(
    ) {
        binding.composeView.apply {
            // Disposes the composition with the view tree's lifecycle rather than the fragment's,
            // which matches how the binding is recreated with each view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Collection pauses while the view lifecycle is below STARTED, so the screen only
                // reacts to emissions while visible.
                val quizSummaries by quizViewModel.quizSummariesFlow.collectAsStateWithLifecycle()
                val headerName by quizViewModel.headerNameFlow.collectAsStateWithLifecycle()
                MaterialTheme {
                    QuizSummaryScreen(title = headerName,
                        modifier = Modifier.fillMaxWidth(),
                        quizSummaryData = quizSummaries,
                        onBackPress = {
                            quizViewModel.triggerCompleted()
                            listener?.onFinished()
                        },
                        onSubmitQuiz = {
                            quizViewModel.triggerSubmitResult()
                            listener?.onFinished()
                        }
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding =
            DataBindingUtil.inflate(inflater, LayoutRes.fragment_quiz_summary, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        // Scoped to the activity, so any fragment of that activity requesting this class gets the
        // same instance and its state.
        quizViewModel = ViewModelProvider(activity)[QuizSummaryViewModel::class.java]
        // Must follow the view model assignment above, since both calls read quizViewModel.
        setUi()
        setupBackPressHandler()
    }
}

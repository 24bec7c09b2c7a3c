/*
 * Runs a timed poll screen by watching a PollViewModel shared through the activity and turning its
 * poll state, poll details, leaderboard flag and poll-ended flag into view changes. When a poll
 * arrives with time left, the fragment builds option rows from the poll type and option count and
 * starts a one-second countdown. Taps on options add or remove answers in the view model, and
 * single-answer types keep only one selection. Result states show a result panel or ask the view
 * model to show the leaderboard, which replaces the options with percentage stats for each option.
 * The timer is cancelled when a result or no-poll state arrives and in onDestroyView.
 */
package com.galridex.reader.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.drawer.BaseReaderFragment
import adapters.PollAnswerStatsAdapter
import app.reader.ui.PollOptionAdapter
import app.reader.ui.PollOptionListener
import app.ui.binding.ConfirmDialogBinding
import app.viewmodel.PollViewModel
import com.galridex.reader.R
import com.galridex.reader.models.AnswerAttemptStat
import com.galridex.reader.models.PollAnswerOption
import com.galridex.reader.models.PollDetail
import com.galridex.reader.utility.PollState
import com.galridex.reader.utility.PollType

class PollFragment2: BaseReaderFragment() {

    /**
     * Set in onCreateView, and every other method reads it, so none of them may run before the
     * view is inflated.
     */
    private lateinit var binding: ConfirmDialogBinding
    private lateinit var viewModel: PollViewModel
    private lateinit var adapter: PollOptionAdapter
    private lateinit var pollAnswerStatsAdapter: PollAnswerStatsAdapter
    /**
     * The same list object is handed to the option adapter through submitList and then changed in
     * place, and selectedIndex indexes into it.
     */
    private lateinit var polloptionList: MutableList<PollAnswerOption>
    private lateinit var answerAttemptStatList: MutableList<AnswerAttemptStat>
    /**
     * -1 means no tap since the options were last rebuilt. It is set on every tap, including one
     * that deselects, so after tapping index 2 twice it still holds 2 although nothing is
     * selected.
     */
    private var selectedIndex = -1
    /**
     * Cancelled before each new start, so only the latest countdown writes to the time text.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_llhls_poll,container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so the same view model instance is shared with anything else
        // using that owner and survives this view being recreated.
        viewModel = ViewModelProvider(requireActivity()).get(PollViewModel::class.java)
        binding.data = viewModel

        // Created before initAdapter because the option listener reads polloptionList.
        polloptionList = mutableListOf()
        answerAttemptStatList = mutableListOf()

        // Adapters must exist before the observers are registered, because an observer of a
        // LiveData that already holds a value is called with it, and onPollReceived and
        // showAnswerStats submit to these adapters.
        initAdapter()
        observeViewModel()
    }

    override fun onDestroyView() {
        // Cancelling before the view goes away stops onTick from writing to binding.timeText
        // afterwards.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    private fun initAdapter() {

        // Flips the tapped option and mirrors the change into the view model. For example, with
        // SINGLE_CORRECT, tapping A (index 0) and then C (index 2) selects C and adds "C". Because
        // selectedIndex 0 differs from 2, A is then cleared and "A" removed, leaving only C. With
        // MULTIPLE_CORRECT the clearing block is skipped, so both stay selected.
        adapter = PollOptionAdapter(PollOptionListener { item, idx ->
            item.selected = !item.selected!!

            if (item.selected!!) {
                viewModel.addAnswer(item.option)
            } else {
                viewModel.removeAnswer(item.option)
            }

            // Reads the type at tap time and assumes a poll detail is present, which holds only if
            // option rows were built from a received poll.
            val pollType = viewModel.getPollDetail().value!!.type
            if (pollType == PollType.SINGLE_CORRECT.value || pollType == PollType.BINARY_CHOICE.value) {
                // Only one option may stay selected: clear the previously selected one
                if (selectedIndex != -1 && selectedIndex != idx) {
                    polloptionList[selectedIndex].selected = false
                    viewModel.removeAnswer(polloptionList[selectedIndex].option)
                    adapter.notifyItemChanged(selectedIndex)
                }
            }

            selectedIndex = idx
            adapter.notifyItemChanged(idx)

            // Submit is enabled only while the view model holds at least one selected answer.
            updateSubmitButton(!viewModel.getSelectedAnswers().isNullOrEmpty())
        })
        binding.footerList.adapter = adapter

        pollAnswerStatsAdapter = PollAnswerStatsAdapter(viewModel)
        binding.itemsList.adapter = pollAnswerStatsAdapter

        // The button starts disabled until the first selection.
        updateSubmitButton(false)
     }

    companion object

    @SuppressLint("SetTextI18n")
    private fun observeViewModel() {
        // All observers use viewLifecycleOwner, so they stop with the view and are registered
        // again when the view is recreated.
        viewModel.getPollState().observe(viewLifecycleOwner, { status ->
            handleStatusChange(status)
        })

        viewModel.getPollDetail().observe(viewLifecycleOwner, { poll ->
            onPollReceived(poll)
        })

        viewModel.getLeaderboardVisible().observe(viewLifecycleOwner, { it -> showAnswerStats(it)})

        // A true value restarts the countdown from the poll's end time. False is ignored in
        // restartTimer.
        viewModel.getPollEnded().observe(viewLifecycleOwner, { it -> restartTimer(it) })
    }

    /**
     * Compares the status with PollState values. For CORRECT, INCORRECT and TIME_UP, a poll that
     * is not in the leaderboard hides the result container and asks the view model to show the
     * leaderboard. Otherwise the result panel gets an icon, a coloured subtitle and the correct
     * answers. A null or empty status hides the container, and an unmatched value leaves the views
     * unchanged.
     */
    private fun handleStatusChange(status: String?) {
        if (!status.isNullOrEmpty()) {
            if (status == PollState.NO_POLL.value) {
                binding.coverImage.background = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_poll_empty)
                binding.subtitleText.visibility = View.GONE
                binding.titleText.text = resources.getString(R.string.poll_not_active)
                binding.container.visibility = View.VISIBLE
                binding.emptyGroup.visibility = View.GONE
                binding.countText.visibility = View.GONE
                binding.loadingGroup.visibility = View.GONE

                countDownTimer?.cancel()
            } else if (status == PollState.CORRECT.value) {
                // Reads the poll detail with !!, so a result status must only arrive after a poll
                // has been received.
                if (!viewModel.getPollDetail().value!!.includeInLeaderBoard) {
                    binding.container.visibility = View.GONE
                    viewModel.showLeaderboard()
                } else {
                    binding.coverImage.background = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_poll_success)
                    binding.subtitleText.text = resources.getString(R.string.well_done)
                    binding.subtitleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.poll_text_green))
                    binding.subtitleText.visibility = View.VISIBLE
                    // Correct answers are joined with ", ", so ["A", "C"] fills the format string
                    // with "A, C".
                    binding.titleText.text = resources.getString(R.string.correct_poll_answer,
                        joinCorrectAnswers(viewModel.getPollAnswerStats().value!!.correctAnswers))
                    binding.container.visibility = View.VISIBLE
                }
                binding.emptyGroup.visibility = View.GONE
                binding.countText.visibility = View.GONE

                countDownTimer?.cancel()
            } else if (status == PollState.INCORRECT.value) {
                if (!viewModel.getPollDetail().value!!.includeInLeaderBoard) {
                    binding.container.visibility = View.GONE
                    viewModel.showLeaderboard()
                } else {
                    binding.coverImage.background = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_poll_error)
                    binding.subtitleText.text = resources.getString(R.string.wrong_answer)
                    binding.subtitleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.poll_text_red))
                    binding.subtitleText.visibility = View.VISIBLE
                    binding.titleText.text = resources.getString(R.string.correct_poll_answer,
                        joinCorrectAnswers(viewModel.getPollAnswerStats().value!!.correctAnswers))
                    binding.container.visibility = View.VISIBLE
                }
                binding.emptyGroup.visibility = View.GONE
                binding.countText.visibility = View.GONE

                countDownTimer?.cancel()

            } else if (status == PollState.TIME_UP.value) {
                if (!viewModel.getPollDetail().value!!.includeInLeaderBoard) {
                    binding.container.visibility = View.GONE
                    viewModel.showLeaderboard()
                } else {
                    binding.coverImage.background = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_poll_timeup)
                    binding.subtitleText.text = resources.getString(R.string.time_up)
                    binding.subtitleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.poll_text_purple))
                    binding.subtitleText.visibility = View.VISIBLE
                    // For TIME_UP, the title is replaced only when correct answers are known.
                    // Otherwise it keeps its previous text.
                    if (!viewModel.getPollAnswerStats().value?.correctAnswers.isNullOrEmpty()) {
                        binding.titleText.text = resources.getString(R.string.correct_poll_answer,
                            joinCorrectAnswers(viewModel.getPollAnswerStats().value!!.correctAnswers))
                    }
                    binding.container.visibility = View.VISIBLE
                }
                binding.emptyGroup.visibility = View.GONE
                binding.countText.visibility = View.GONE

                countDownTimer?.cancel()

            } else if (status == PollState.POLL_RECEIVED.value) {
                // A newly received poll hides any old result and shows the empty group.
                binding.container.visibility = View.GONE
                binding.emptyGroup.visibility = View.VISIBLE
            }
        } else {
            binding.container.visibility = View.GONE
        }
    }

    /**
     * The remaining time is endEpoch minus now. For example, an end 30,000 ms ahead gives a 30 s
     * countdown. An expired or inactive poll returns early, so the previous poll's options and
     * timer stay as they were.
     */
    private fun onPollReceived(poll: PollDetail?) {
        if (poll == null) {
            return
        }
        val pollCurrentTime = poll.endEpoch - System.currentTimeMillis()
        if (pollCurrentTime <= 0 || !poll.active) {
            return
        }

        setupPollOptions(poll.pollOptions, poll.type)
        // The old countdown is cancelled before a new one starts, so two timers never write the
        // time text together.
        countDownTimer?.cancel()
        startCountdown(pollCurrentTime)
    }

    /**
     * The list and selectedIndex are cleared together so the old index cannot point into the new
     * rows. BINARY_CHOICE ignores the count and always gives True and False, and an unmatched type
     * gives no rows.
     */
    private fun setupPollOptions(pollOptionCount: Int, pollType: String?) {
        if (polloptionList.isNotEmpty()) {
            polloptionList.clear()
            selectedIndex = -1
        }
        when(pollType) {
            PollType.BINARY_CHOICE.value -> {
                val trueOption = PollAnswerOption("True")
                val falseOption = PollAnswerOption("False")
                polloptionList.add(trueOption)
                polloptionList.add(falseOption)
            }
            PollType.SINGLE_CORRECT.value -> {
                addPollOptions(pollOptionCount)
            }
            PollType.MULTIPLE_CORRECT.value -> {
                addPollOptions(pollOptionCount)
            }
        }

        // notifyDataSetChanged rebinds every row even though the same list object is passed again.
        adapter.submitList(polloptionList)
        adapter.notifyDataSetChanged()
        binding.footerList.visibility = View.VISIBLE

        val pollDef = viewModel.getPollDetail().value!!
        // For pollNumber 3 the text reads "Poll 3". The literal text here is why observeViewModel
        // carries SetTextI18n.
        binding.messageText.text = "Poll " + pollDef.pollNumber.toString()

        updateTypeHint(viewModel.getPollDetail().value!!.type)
    }

    /**
     * Labels rows A to F by position. A count of 4 gives A to D, a count above 6 still gives only
     * six rows, and a count of 0 or less gives none because 1..0 is an empty range.
     */
    private fun addPollOptions(optionCount: Int) {

        for(idx in 1..optionCount) {

            when (idx) {
                1 -> {
                    val option = PollAnswerOption("A")
                    polloptionList.add(option)
                }
                2 -> {
                    val option = PollAnswerOption("B")
                    polloptionList.add(option)
                }
                3 -> {
                    val option = PollAnswerOption("C")
                    polloptionList.add(option)
                }
                4 -> {
                    val option = PollAnswerOption("D")
                    polloptionList.add(option)
                }
                5 -> {
                    val option = PollAnswerOption("E")
                    polloptionList.add(option)
                }
                6 -> {
                    val option = PollAnswerOption("F")
                    polloptionList.add(option)
                }
            }
        }
    }

    /**
     * Shows a hint for single or multiple answer polls and hides it for binary polls. The
     * leaderboard check runs last, so a poll not in the leaderboard hides the hint whatever its
     * type.
     */
    private fun updateTypeHint(pollType: String?) {
        if (!pollType.isNullOrEmpty()) {
            val isBinary = pollType == PollType.BINARY_CHOICE.value

            if (isBinary) {
                binding.countText.visibility = View.GONE
            } else {
                if (pollType == PollType.SINGLE_CORRECT.value) {
                    binding.countText.visibility = View.VISIBLE
                    binding.countText.text = resources.getString(R.string.single_correct_answers)
                } else if (pollType == PollType.MULTIPLE_CORRECT.value) {
                    binding.countText.visibility = View.VISIBLE
                    binding.countText.text = resources.getString(R.string.multiple_correct_answers)
                }
            }
            if (!viewModel.getPollDetail().value!!.includeInLeaderBoard) {
                binding.countText.visibility = View.GONE
            }
        }
    }

    /**
     * Sets the enabled state and tint together, so the colour always matches whether the button
     * can be pressed.
     */
    private fun updateSubmitButton(enable: Boolean) {
        binding.secondaryButton.isEnabled = enable
        if (enable) {
            binding.secondaryButton.backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.colorPrimary)
        } else {
            binding.secondaryButton.backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.colorDisabled)
        }
    }

    /**
     * Only a true value acts. It builds the stats, hides the options and result panel and shows
     * the loading group, while false leaves the views untouched.
     */
    private fun showAnswerStats(showStats: Boolean) {
        if (showStats) {
            val poll = viewModel.getPollDetail().value
            if (poll != null) {
                buildAnswerStats(poll.pollOptions, poll.type)
                binding.footerList.visibility = View.GONE
                binding.container.visibility = View.GONE
                binding.loadingGroup.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Needs answer stats to be present (!!). Each row is a share of totalAttempts, and rows come
     * out in the order True then False, or A onward. Keys missing from the map count as 0.
     */
    private fun buildAnswerStats(pollOptionCount: Int, pollType: String?) {
        if (answerAttemptStatList.isNotEmpty()) {
            answerAttemptStatList.clear()
        }

        val pollAnswerStats = viewModel.getPollAnswerStats().value
        // A null or empty map falls through to the zero-count branch below, so every row shows 0%.
        val answerAttemptCountMap = pollAnswerStats!!.answerAttempts
        val totalAttempts = pollAnswerStats.totalAttempts

        if (!answerAttemptCountMap.isNullOrEmpty()) {
            if (pollType == PollType.BINARY_CHOICE.value) {
                val trueOption = if (answerAttemptCountMap.containsKey("True")) answerAttemptCountMap.getValue("True") else 0
                val trueOptionStat = AnswerAttemptStat("True",  toPercent(trueOption, totalAttempts))
                answerAttemptStatList.add(trueOptionStat)

                val falseOption = if (answerAttemptCountMap.containsKey("False")) answerAttemptCountMap.getValue("False") else 0
                val falseOptionStat = AnswerAttemptStat("False",  toPercent(falseOption, totalAttempts))
                answerAttemptStatList.add(falseOptionStat)
            } else if (pollType == PollType.SINGLE_CORRECT.value) {
                addOptionAttemptStats(pollOptionCount, totalAttempts, answerAttemptCountMap)
            } else if (pollType == PollType.MULTIPLE_CORRECT.value) {
                addOptionAttemptStats(pollOptionCount, totalAttempts, answerAttemptCountMap)
            }
        } else {
            if (pollType == PollType.BINARY_CHOICE.value) {
                answerAttemptStatList.add(AnswerAttemptStat("True",  toPercent(0, totalAttempts)))
                answerAttemptStatList.add(AnswerAttemptStat("False",  toPercent(0, totalAttempts)))
            } else if (pollType == PollType.SINGLE_CORRECT.value) {
                // Every value in these fallback maps is 0, and keys missing from them also count
                // as 0. The number of rows still comes from pollOptionCount.
                addOptionAttemptStats(pollOptionCount, totalAttempts, mapOf("A" to 0, "B" to 0, "C" to 0, "D" to 0))
            } else if (pollType == PollType.MULTIPLE_CORRECT.value) {
                addOptionAttemptStats(pollOptionCount, totalAttempts, mapOf("A" to 0, "B" to 0, "C" to 0, "D" to 0, "E" to 0))
            }
        }

        pollAnswerStatsAdapter.submitList(answerAttemptStatList)
        pollAnswerStatsAdapter.notifyDataSetChanged()
        binding.itemsList.visibility = View.VISIBLE
    }

    /**
     * Example: with optionCount 3, total 8 and the map {A:5, C:3}, the rows are A 62, B 0 and C
     * 37, because 500/8 and 300/8 truncate.
     */
    private fun addOptionAttemptStats(optionCount: Int, totalAttempts: Int, answerCountMap: Map<String, Int>) {
        for (idx in 1..optionCount) {
            when(idx) {
                1 -> {
                    val aOption = if (answerCountMap.containsKey("A")) answerCountMap.getValue("A") else 0
                    val aOptionStat = AnswerAttemptStat("A",  toPercent(aOption, totalAttempts))
                    answerAttemptStatList.add(aOptionStat)
                }
                2 -> {
                    val bOption = if (answerCountMap.containsKey("B")) answerCountMap.getValue("B") else 0
                    val bOptionStat = AnswerAttemptStat("B",  toPercent(bOption, totalAttempts))
                    answerAttemptStatList.add(bOptionStat)
                }
                3 -> {
                    val cOption = if (answerCountMap.containsKey("C")) answerCountMap.getValue("C") else 0
                    val cOptionStat = AnswerAttemptStat("C",  toPercent(cOption, totalAttempts))
                    answerAttemptStatList.add(cOptionStat)
                }
                4 -> {
                    val dOption = if (answerCountMap.containsKey("D")) answerCountMap.getValue("D") else 0
                    val dOptionStat = AnswerAttemptStat("D",  toPercent(dOption, totalAttempts))
                    answerAttemptStatList.add(dOptionStat)
                }
                5 -> {
                    val eOption = if (answerCountMap.containsKey("E")) answerCountMap.getValue("E") else 0
                    val eOptionStat = AnswerAttemptStat("E",  toPercent(eOption, totalAttempts))
                    answerAttemptStatList.add(eOptionStat)
                }
                6 -> {
                    val fOption = if (answerCountMap.containsKey("F")) answerCountMap.getValue("F") else 0
                    val fOptionStat = AnswerAttemptStat("F",  toPercent(fOption, totalAttempts))
                    answerAttemptStatList.add(fOptionStat)
                }
            }
        }
    }

    /**
     * Recomputes the remaining time from endEpoch instead of resuming the old timer.
     */
    private fun restartTimer(pollEnded: Boolean) {
        if (pollEnded) {
            countDownTimer?.cancel()
            // If endEpoch has already passed, the duration is zero or negative. Android's
            // CountDownTimer then calls onFinish right away without ticking.
            startCountdown(viewModel.getPollDetail().value!!.endEpoch - System.currentTimeMillis())
        }
    }

    private fun startCountdown(countDownTime: Long) {
        // Ticks every 1000 ms.
        countDownTimer = PollCountDownTimer(countDownTime, 1000).start()
    }

    /**
     * Integer percent that truncates, so 1 of 3 gives 33. A total of 0 returns 0 instead of
     * dividing by zero.
     */
    private fun toPercent(count: Int, total: Int) : Int {
        if (total == 0) {
            return 0
        }
        return count * 100 / total
    }

    /**
     * A null list gives an empty string, so the format string still gets an argument.
     */
    private fun joinCorrectAnswers(correctAnswers: List<String>?) : String {
        return correctAnswers?.joinToString(", ") ?: ""
    }

    /**
     * Declared inner so its callbacks can reach binding and viewModel.
     */
    private inner class PollCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Formats as mm:ss with zero padding. For example, 125,400 ms gives seconds 125 % 60 =
            // 5 and minutes 2, shown as "02:05". Whole hours are dropped, so 3,725,000 ms also
            // shows "02:05".
            var seconds = (millisUntilFinished / 1000).toInt() % 60
            var secondsStr = "" + seconds
            val minutes = (millisUntilFinished / (1000 * 60) % 60).toInt()
            var minutesStr = "" + minutes
            if (seconds < 10) {
                secondsStr = "0$seconds"
            }
            if (minutes < 10) {
                minutesStr = "0$minutes"
            }

            binding.timeText.text = "$minutesStr:$secondsStr"
        }

        override fun onFinish() {
            // Reports zero remaining time to the view model once the countdown completes.
            viewModel.setCurrentTime(0)
        }
    }
}

/*
 * Shows a live poll from a view model shared across the activity. It builds selectable option rows
 * when an active poll with time left arrives, runs a countdown, and records picks through the view
 * model. When results are shown, it swaps the options for a percentage breakdown. onViewCreated
 * must set up the view model, both lists and the adapters before observeViewModel runs, because
 * every observer handler reads those lateinit fields. polloptionList and selectedIndex are shared
 * by setupPoll and the option listener, and answerAttemptStatList is rebuilt by
 * populateResultStats.
 */
package com.galridex.reader.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.drawer.BaseReaderFragment
import app.reader.ui.AnswerAttemptStatAdapter as PollAnswerStatsAdapter
import app.reader.ui.PollOptionAdapter
import app.reader.ui.PollOptionListener
import app.ui.binding.ContentBinding
import app.viewmodel.LivePollViewModel
import com.galridex.reader.models.AnswerAttemptStat
import com.galridex.reader.models.PollAnswerOption
import com.galridex.reader.models.PollDetail
import com.galridex.reader.utility.PollState
import com.galridex.reader.utility.PollType
import resources.ColorRes
import resources.DrawableRes
import resources.LayoutRes
import resources.StringRes

class PollFragment : BaseReaderFragment() {

    private lateinit var binding: ContentBinding
    private lateinit var viewModel: LivePollViewModel
    private lateinit var adapter: PollOptionAdapter
    private lateinit var pollAnswerStatsAdapter: PollAnswerStatsAdapter
    /**
     * The same list instance is passed to adapter.submitList and then changed in place; the option
     * listener indexes into it by adapter position.
     */
    private lateinit var polloptionList: MutableList<PollAnswerOption>
    private lateinit var answerAttemptStatList: MutableList<AnswerAttemptStat>
    private var countDownTimer: CountDownTimer?=null
    /**
     * Position of the last tapped option, or -1 when nothing has been tapped since the options
     * were built.
     */
    private var selectedIndex = -1

    companion object

    /**
     * Uses integer division, so the result is truncated: 1 of 3 gives 33, and three equal thirds
     * show 99 in total. A total of 0 returns 0 instead of dividing by zero.
     */
    private fun calculatePercentage(value: Int,total:Int): Int {
        if(total==0)
            return 0
        return (value * 100) / total
    }

    private fun initAdapter(){
        // Flips the tapped item's flag in place, so the row and the view model's answers stay in
        // step. The !! throws if selected is null.
        val optionListener = PollOptionListener { item: PollAnswerOption, position: Int ->
            item.selected = item.selected!!.not()

            if(item.selected!!)
                viewModel.addAnswer(item.option)
            else
                viewModel.removeAnswer(item.option)

            // Single-choice polls allow only one selected option at a time
            when (viewModel.pollDetail.value!!.type) {
                PollType.SINGLE_CORRECT.value -> {
                    // Before the new index is recorded, the earlier pick is cleared and its answer
                    // removed, so a single-choice poll holds only one answer. If the same option
                    // is tapped again, selectedIndex equals position, so that option keeps the
                    // state it was just toggled to.
                    if (selectedIndex != -1 && selectedIndex != position) {
                        polloptionList[selectedIndex].selected = false
                        viewModel.removeAnswer(polloptionList[selectedIndex].option)
                        // Redraws the row that was just cleared; the tapped row is redrawn below.
                        adapter.notifyItemChanged(selectedIndex)
                    }
                }
                // Binary polls follow the same one-pick rule as single-choice polls.
                PollType.BINARY_CHOICE.value -> {
                    if (selectedIndex != -1 && selectedIndex != position) {
                        polloptionList[selectedIndex].selected = false
                        viewModel.removeAnswer(polloptionList[selectedIndex].option)
                        adapter.notifyItemChanged(selectedIndex)
                    }
                }
            }
            // Recorded for every type, but a multiple-correct poll matches neither branch, so
            // there the value is never read.
            selectedIndex = position
            adapter.notifyItemChanged(position)

            // The button is enabled only while the view model holds at least one answer; a null
            // answer list counts as none.
            updateSubmitButton(viewModel.selectedAnswers?.isNotEmpty()?:false)
        }

        adapter = PollOptionAdapter(optionListener)

        // secondList holds the selectable options, while list holds the result percentages.
        binding.secondList.adapter = adapter


        pollAnswerStatsAdapter = PollAnswerStatsAdapter(viewModel)
        binding.list.adapter = pollAnswerStatsAdapter

        // Starts disabled, because no option is selected yet.
        updateSubmitButton(false)
    }

    /**
     * Joins with ", " between items and nothing after the last: ["A","C"] gives "A, C" and ["B"]
     * gives "B". Null gives "". An empty list gives "" too, because 1..0 is an empty range.
     */
    private fun joinCorrectAnswers(correctAnswers: List<String>?): String {
        if (correctAnswers != null) {
            val stringBuilder = StringBuilder()
            for (i in 1..correctAnswers.size) {
                if (correctAnswers.size > 1 && i != correctAnswers.size) {
                    stringBuilder.append(correctAnswers[i - 1] + ", ")
                } else {
                    stringBuilder.append(correctAnswers[i - 1])
                }
            }
            return  stringBuilder.toString()
        }
        return ""
    }

    private fun observeViewModel() {

        // All observers are tied to the view's lifecycle, so they are removed when the view is
        // destroyed and added once again when it is recreated.
        viewModel.pollState.observe(viewLifecycleOwner, Observer<String?> {
            handlePollStatus(it)
        })

        viewModel.pollDetail.observe(
            viewLifecycleOwner,
            Observer<PollDetail?> {
                it?.let {
                    handlePollDetail(it)
                }
            }
        )

        viewModel.showResult.observe(viewLifecycleOwner, Observer<Boolean> {
            // A null value would throw at the !!.
            handleResultsVisibility(it!!)
        })

        viewModel.pollTimeUpdated.observe(viewLifecycleOwner, Observer<Boolean> {
            handleTimerReset(it!!)
        })
    }

    /**
     * Maps the status string to the panel that is shown. Null or "" hides the feedback container.
     * A status that matches no branch leaves the view as it is.
     */
    private fun handlePollStatus(status : String?) {
        when (status) {
            null, "" -> binding.container.visibility = View.GONE
            PollState.NO_POLL.value -> {
                // The no-poll panel shows only the empty image and title; the options, stats,
                // footer and error views are hidden.
                binding.image.background = AppCompatResources.getDrawable(requireContext(),DrawableRes.ic_poll_empty)
                binding.subtitleText.visibility = View.GONE
                binding.titleText.text = resources.getString(StringRes.poll_not_active)
                binding.container.visibility = View.VISIBLE
                binding.errorGroup.visibility = View.GONE
                binding.footerText.visibility = View.GONE
                binding.contentGroup.visibility = View.GONE
                // Stops the countdown so the clock stops changing on this panel.
                countDownTimer?.cancel()
            }

            PollState.CORRECT.value -> {
                // Polls left out of the leaderboard skip the feedback panel and ask the view model
                // to show results instead. This branch needs pollDetail to be set, and the else
                // branch needs pollStats to be set.
                if(!viewModel.pollDetail.value!!.includeInLeaderBoard) {
                    binding.container.visibility = View.GONE
                    viewModel.showResult()
                } else {
                    binding.image.background = AppCompatResources.getDrawable(requireContext(),DrawableRes.ic_poll_success)
                    binding.subtitleText.text = resources.getString(StringRes.well_done)
                    binding.subtitleText.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.poll_text_green))
                    binding.subtitleText.visibility = View.VISIBLE
                    // The correct answers are joined and formatted into the string resource, for
                    // example "A, C".
                    binding.titleText.text = resources.getString(StringRes.correct_poll_answer, joinCorrectAnswers(viewModel.pollStats.value!!.correctAnswers))
                    binding.container.visibility = View.VISIBLE
                }
                binding.errorGroup.visibility = View.GONE
                binding.footerText.visibility = View.GONE
                countDownTimer?.cancel()
            }

            PollState.INCORRECT.value -> {
                // Same flow as the correct case, with the error image and red subtitle.
                if(!viewModel.pollDetail.value!!.includeInLeaderBoard) {
                    binding.container.visibility = View.GONE
                    viewModel.showResult()
                } else {
                    binding.image.background = AppCompatResources.getDrawable(requireContext(),DrawableRes.ic_poll_error)
                    binding.subtitleText.text = resources.getString(StringRes.wrong_answer)
                    binding.subtitleText.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.poll_text_red))
                    binding.subtitleText.visibility = View.VISIBLE
                    binding.titleText.text = resources.getString(StringRes.correct_poll_answer, joinCorrectAnswers(viewModel.pollStats.value!!.correctAnswers))
                    binding.container.visibility = View.VISIBLE
                }
                binding.errorGroup.visibility = View.GONE
                binding.footerText.visibility = View.GONE
                countDownTimer?.cancel()
            }

            PollState.TIME_UP.value -> {

                if(!viewModel.pollDetail.value!!.includeInLeaderBoard) {
                    binding.container.visibility = View.GONE
                    viewModel.showResult()
                } else {
                    binding.image.background = AppCompatResources.getDrawable(requireContext(),DrawableRes.ic_poll_timeup)
                    binding.subtitleText.text = resources.getString(StringRes.time_up)
                    binding.subtitleText.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.poll_text_purple))

                    binding.subtitleText.visibility = View.VISIBLE

                    // Unlike the correct and incorrect cases, stats may be missing here. When
                    // there are no correct answers, titleText keeps whatever text it already had.
                    if (viewModel.pollStats.value != null && viewModel.pollStats.value!!.correctAnswers != null
                        && !viewModel.pollStats.value!!.correctAnswers.isNullOrEmpty())
                        binding.titleText.text = resources.getString(StringRes.correct_poll_answer, joinCorrectAnswers(viewModel.pollStats.value!!.correctAnswers))

                    binding.container.visibility = View.VISIBLE
                }
                binding.errorGroup.visibility = View.GONE
                binding.footerText.visibility = View.GONE
                countDownTimer?.cancel()
            }

            // A newly received poll hides the feedback container and shows errorGroup.
            PollState.POLL_RECEIVED.value -> {
                binding.container.visibility = View.GONE
                binding.errorGroup.visibility = View.VISIBLE
            }
        }

    }

    private fun handlePollDetail(pollDetail: PollDetail) {
        // The time left is measured against the wall clock. An endEpoch 30,000 ms after now starts
        // a 30 s countdown.
        val miliSeconds = pollDetail.endEpoch - System.currentTimeMillis()
        // An expired or inactive poll is ignored, so the previous options and timer stay as they
        // are.
        if (miliSeconds > 0 && pollDetail.active) {
            setupPoll(pollDetail.pollOptions, pollDetail.type)
            // Cancelling first keeps only one timer ticking into statusText.
            countDownTimer?.cancel()
            startTimer(miliSeconds)
        }
    }

    private fun handleResultsVisibility(it : Boolean){
        // Acts only on true with a poll present. pollOptions is passed as the option count, and
        // the options are swapped for the stats list.
        if (it && viewModel.pollDetail.value!=null) {
            populateResultStats(viewModel.pollDetail.value!!.pollOptions, viewModel.pollDetail.value!!.type)
            binding.secondList.visibility = View.GONE
            binding.container.visibility = View.GONE
            binding.contentGroup.visibility = View.VISIBLE
        }
    }

    private fun handleTimerReset(it : Boolean){
        if(it) {
            countDownTimer?.cancel()
            // Recomputes the time left from the current endEpoch, so an extended poll restarts the
            // countdown from the new end. Requires pollDetail to be set.
            val miliSeconds = viewModel.pollDetail.value!!.endEpoch - System.currentTimeMillis()
            startTimer(miliSeconds)
        }
    }

    private fun startTimer(miliSeconds: Long) {
        // Ticks every 1000 ms; the field keeps the running timer so later handlers can cancel it.
        countDownTimer = PollTimer(miliSeconds, 1000).start()
    }

    /**
     * Binary polls show no footer, and the other two known types show their label. Polls outside
     * the leaderboard always hide it. An unknown type leaves the footer text unchanged.
     */
    private fun updateQuestionTypeLabel(type: String?) {
        if(!type.isNullOrEmpty()) {
            if (type == PollType.BINARY_CHOICE.value) {
                binding.footerText.visibility = View.GONE
            } else if (type == PollType.SINGLE_CORRECT.value) {
                binding.footerText.visibility = View.VISIBLE
                binding.footerText.text = resources.getString(StringRes.single_correct_answers)
            } else if (type == PollType.MULTIPLE_CORRECT.value) {
                binding.footerText.visibility = View.VISIBLE
                binding.footerText.text = resources.getString(StringRes.multiple_correct_answers)
            }
            if(!viewModel.pollDetail.value!!.includeInLeaderBoard)
                binding.footerText.visibility = View.GONE
        }
    }

    /**
     * Adds the labels A to F in order. A count of 4 adds A, B, C and D; counts above 6 add only
     * six; zero or a negative count adds none.
     */
    private fun addLetterOptions(optionCount: Int) {
        for (i in 1..optionCount) {
            when (i) {
                1 -> polloptionList.add(PollAnswerOption("A"))
                2 -> polloptionList.add(PollAnswerOption("B"))
                3 -> polloptionList.add(PollAnswerOption("C"))
                4 -> polloptionList.add(PollAnswerOption("D"))
                5 -> polloptionList.add(PollAnswerOption("E"))
                6 -> polloptionList.add(PollAnswerOption("F"))
            }
        }
    }

    /**
     * The tint is switched along with isEnabled so the disabled state is visible.
     */
    private fun updateSubmitButton(enabled: Boolean) {
        binding.secondaryButton.isEnabled = enabled
        if (enabled)
            binding.secondaryButton.backgroundTintList = ContextCompat.getColorStateList(requireContext(), ColorRes.colorPrimary)
        else
            binding.secondaryButton.backgroundTintList = ContextCompat.getColorStateList(requireContext(), ColorRes.colorDisabled)
    }

    /**
     * Adds one row per letter up to optionCount, capped at six. A letter missing from the map
     * counts as 0. With 8 attempts, {A=2, C=6} and a count of 3, the rows are A 25, B 0 and C 75.
     */
    private fun populateAnswerStats(
        optionCount: Int,
        totalAttempts: Int,
        answerAttempts: Map<String, Int>
    ){
        for (i in 1..optionCount) {
            when (i) {
                1 -> if(answerAttempts.containsKey("A"))
                    answerAttemptStatList.add(AnswerAttemptStat("A",calculatePercentage(answerAttempts.getValue("A"), totalAttempts)))
                else
                    answerAttemptStatList.add(AnswerAttemptStat("A",calculatePercentage(0, totalAttempts)))
                2 -> if(answerAttempts.containsKey("B"))
                    answerAttemptStatList.add(AnswerAttemptStat("B",calculatePercentage(answerAttempts.getValue("B"), totalAttempts)))
                else
                    answerAttemptStatList.add(AnswerAttemptStat("B",calculatePercentage(0, totalAttempts)))
                3 -> if(answerAttempts.containsKey("C"))
                    answerAttemptStatList.add(AnswerAttemptStat("C",calculatePercentage(answerAttempts.getValue("C"), totalAttempts)))
                else
                    answerAttemptStatList.add(AnswerAttemptStat("C",calculatePercentage(0, totalAttempts)))
                4 -> if(answerAttempts.containsKey("D"))
                    answerAttemptStatList.add(AnswerAttemptStat("D",calculatePercentage(answerAttempts.getValue("D"), totalAttempts)))
                else
                    answerAttemptStatList.add(AnswerAttemptStat("D",calculatePercentage(0, totalAttempts)))
                5 -> if(answerAttempts.containsKey("E"))
                    answerAttemptStatList.add(AnswerAttemptStat("E",calculatePercentage(answerAttempts.getValue("E"), totalAttempts)))
                else
                    answerAttemptStatList.add(AnswerAttemptStat("E",calculatePercentage(0, totalAttempts)))
                6 -> if(answerAttempts.containsKey("F"))
                    answerAttemptStatList.add(AnswerAttemptStat("F",calculatePercentage(answerAttempts.getValue("F"), totalAttempts)))
                else
                    answerAttemptStatList.add(AnswerAttemptStat("F",calculatePercentage(0, totalAttempts)))
            }
        }
    }


    /**
     * Rebuilds the stats rows from the view model's pollStats, which must be set. Old rows are
     * cleared first, so repeated calls do not stack rows.
     */
    private fun populateResultStats(optionCount: Int, type: String) {
        if(answerAttemptStatList.isNotEmpty())
            answerAttemptStatList.clear()

        val totalAttempts = viewModel.pollStats.value!!.totalAttempts
        val answerAttempts = viewModel.pollStats.value!!.answerAttempts

        // With no attempt data, every row shows 0%. The zero maps give the same result as an empty
        // map, because populateAnswerStats already treats missing letters as 0.
        if(answerAttempts.isNullOrEmpty()) {
            if(type==PollType.BINARY_CHOICE.value) {
                answerAttemptStatList.add(AnswerAttemptStat("True", calculatePercentage(0, totalAttempts)))
                answerAttemptStatList.add(AnswerAttemptStat("False", calculatePercentage(0, totalAttempts)))
            } else if (type==PollType.SINGLE_CORRECT.value) {
                val answerAttempts = hashMapOf("A" to 0, "B" to 0, "C" to 0, "D" to 0)
                populateAnswerStats(optionCount, totalAttempts, answerAttempts)
            }  else if (type==PollType.MULTIPLE_CORRECT.value) {
                val answerAttempts = hashMapOf("A" to 0, "B" to 0,"C" to 0, "D" to 0,"E" to 0)
                populateAnswerStats(optionCount, totalAttempts, answerAttempts)
            }
        }  else {
            // Binary polls always get exactly two rows, True then False, each at 0% when its key
            // is absent.
            if(type==PollType.BINARY_CHOICE.value) {
                if(answerAttempts.containsKey("True"))
                    answerAttemptStatList.add(AnswerAttemptStat("True",calculatePercentage(answerAttempts.getValue("True"),totalAttempts)))
                else
                    answerAttemptStatList.add(AnswerAttemptStat("True",calculatePercentage(0,totalAttempts)))
                if(answerAttempts.containsKey("False"))
                    answerAttemptStatList.add(AnswerAttemptStat("False",calculatePercentage(answerAttempts.getValue("False"),totalAttempts)))
                else
                    answerAttemptStatList.add(AnswerAttemptStat("False",calculatePercentage(0,totalAttempts)))

            } else if (type==PollType.SINGLE_CORRECT.value) {
                populateAnswerStats(optionCount, totalAttempts, answerAttempts)
            } else if (type==PollType.MULTIPLE_CORRECT.value) {
                populateAnswerStats(optionCount, totalAttempts, answerAttempts)
            }

        }

        // The same mutated list is submitted each time, and notifyDataSetChanged follows so the
        // rows are redrawn from its current contents.
        pollAnswerStatsAdapter.submitList(answerAttemptStatList)
        pollAnswerStatsAdapter.notifyDataSetChanged()
        binding.list.visibility = View.VISIBLE
    }

    /**
     * Replaces the options for a new poll and drops the earlier pick. An unknown type leaves the
     * list empty, but it is still shown.
     */
    private fun setupPoll(optionCount: Int, type: String?) {

        if(polloptionList.isNotEmpty()) {
            polloptionList.clear()
            selectedIndex = -1
        }

        if (type == PollType.BINARY_CHOICE.value) {
            val pollAnswerOption = PollAnswerOption("True")
            val pollAnswerOption1 = PollAnswerOption("False")
            polloptionList.add(pollAnswerOption)
            polloptionList.add(pollAnswerOption1)
        } else if (type==PollType.SINGLE_CORRECT.value) {
            addLetterOptions(optionCount)
        } else if (type==PollType.MULTIPLE_CORRECT.value) {
            addLetterOptions(optionCount)
        }
        adapter.submitList(polloptionList)
        adapter.notifyDataSetChanged()
        binding.secondList.visibility = View.VISIBLE

        // Shows the poll's number, for example "Poll 3" when pollNumber is 3.
        binding.detailText.text = "Poll ${viewModel.pollDetail.value!!.pollNumber}"
        updateQuestionTypeLabel(viewModel.pollDetail.value!!.type)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment attaches the returned root itself.
        binding = DataBindingUtil.inflate(
            inflater,
            LayoutRes.fragment_poll,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to the activity gives every fragment of this activity the same view model, and
        // it outlives this view being recreated.
        viewModel = ViewModelProvider(requireActivity()).get(LivePollViewModel::class.java)
        binding.viewModel = viewModel
        // New lists for each view, so a recreated view starts with no options or stats.
        polloptionList = mutableListOf()
        answerAttemptStatList = mutableListOf()
        // The adapters must exist before the observers are added, because the handlers use them.
        initAdapter()
        observeViewModel()
    }

    override fun onDestroyView() {
        // Cancels the timer so no tick writes to a binding whose view is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    /**
     * An inner class, so ticks write straight into the fragment's binding. The timer is stopped
     * when a result, no-poll state or time reset cancels it, or when the view is destroyed.
     */
    private inner class PollTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // For 125,000 ms left, second is 125 % 60 = 5 and minute is 2, giving "02:05". Minutes
            // wrap at 60, so 3,725,000 ms also shows "02:05".
            val second = (millisUntilFinished / 1000).toInt() % 60
            val minute = (millisUntilFinished / (1000 * 60) % 60).toInt()

            val secondText = if (second < 10) "0$second" else "$second"

            val minuteText = if (minute < 10) "0$minute" else "$minute"

            binding.statusText.text = "$minuteText:$secondText"
        }

        override fun onFinish() {
            // Tells the view model that the countdown reached zero.
            viewModel.setCurrentTime(0)
        }
    }
}

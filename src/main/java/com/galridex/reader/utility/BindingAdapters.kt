/*
 * Data-binding adapters that style poll screens from bound values. They color option text,
 * backgrounds and progress bars by comparing each option with the selected and correct answer
 * lists. They also write percentage and poll-number labels, and show or hide groups, layouts,
 * result text and icons by matching a state or type string against PollState and PollType values.
 * Each function keeps no state and is called by the binding framework when its bound attributes
 * change. The four option-coloring adapters share one rule: a selected option is green, an
 * unselected correct one red, any other grey, and colors stay as they were while the selection is
 * null or empty.
 */
package com.galridex.reader.utility

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources.getDrawable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.galridex.reader.R

/**
 * With requireAll the adapter runs only when all four attributes are bound; pollTextPercent maps
 * to percenValue and answer to option by position.
 */
@BindingAdapter(value = ["selectedAnswers", "correctAnswers", "pollTextPercent", "answer"], requireAll = true)
fun setOptionPercentText(
    textView: TextView,
    selectedAnswers: MutableList<String>?,
    correctAnswers: MutableList<String>?,
    percenValue: Int?, option: String
) {
    // Before the user picks anything the text keeps its current color; only the percentage label
    // below is always rewritten.
    if (selectedAnswers != null) {
        if (selectedAnswers.isNotEmpty()) {
            if (selectedAnswers.contains(option)) {
                textView.setTextColor(
                    ContextCompat.getColor(
                        textView.context, R.color.poll_text_green
                    )
                )

            } else if (correctAnswers!!.contains(option))
                // Reached for an unselected option; correctAnswers is force-unwrapped, so it must
                // be non-null whenever the selection is non-empty and this option is not in it.
                textView.setTextColor(
                    ContextCompat.getColor(
                        textView.context, R.color.poll_text_red
                    )
                )
            else
                textView.setTextColor(
                    ContextCompat.getColor(
                        textView.context, R.color.poll_text_grey
                    )
                )
        }
    }
    // Concatenation turns 40 into "40%", and a null percent into "null%".
    val text = "" + percenValue + "%"
    textView.text = text
}

@BindingAdapter(value = ["answerPercent"], requireAll = true)
fun setPollProgress(
    linearProgressIndicator: LinearProgressIndicator,
    answer: Double
) {
    // toInt truncates toward zero, so 66.7 becomes 66, measured against the indicator's maximum.
    linearProgressIndicator.progress = (answer.toInt())
}

@BindingAdapter("isSelected")
fun setOptionSelectedStyle(textView: TextView, isSelected: Boolean) {
    // Selected options get the grey rounded background with black text, unselected ones the
    // unselected-option drawable with white text.
    if (isSelected) {
        textView.background = getDrawable(
            textView.context,
            R.drawable.bg_rounded_corner_grey
        )
        textView.setTextColor(
            ContextCompat.getColor(
                textView.context, R.color.black
            )
        )
    } else {
        textView.background = getDrawable(
            textView.context,
            R.drawable.bg_unselected_poll_option
        )
        textView.setTextColor(
            ContextCompat.getColor(
                textView.context, R.color.white
            )
        )

    }
}

@BindingAdapter(value = ["selectedAnswers", "correctAnswers", "answer"], requireAll = true)
fun setOptionBackground(
    constraintLayout: ConstraintLayout,
    selectedAnswers: MutableList<String>?,
    correctAnswers: MutableList<String>?,
    answer: String?
) {
    // Same selection rule as the text colors, applied to the row background; a null answer is
    // never contained, so it falls through to the correct-answer check and then grey.
    if (selectedAnswers != null) {
        if (selectedAnswers.isNotEmpty()) {
            if (selectedAnswers.contains(answer)) {
                constraintLayout.background = ContextCompat.getDrawable(
                    constraintLayout.context,
                    R.drawable.bg_green_poll_option
                )
            } else if (correctAnswers!!.contains(answer))
                constraintLayout.background = ContextCompat.getDrawable(
                    constraintLayout.context,
                    R.drawable.bg_red_poll_option
                )
            else
                constraintLayout.background = ContextCompat.getDrawable(
                    constraintLayout.context,
                    R.drawable.bg_unselected_poll_option
                )
        }
    }
}


/**
 * The selection list arrives through the attribute optionTextColor, unlike the other adapters,
 * which use selectedAnswers or answerChoice.
 */
@BindingAdapter(
    value = ["optionTextColor", "correctAnswers", "answer"],
    requireAll = true
)
fun setOptionTextColor(
    textView: TextView,
    selectedAnswers: MutableList<String>?,
    correctAnswers: MutableList<String>?,
    answer: String?
) {
    if (selectedAnswers != null) {
        if (selectedAnswers.isNotEmpty()) {
            if (selectedAnswers.contains(answer)) {
                textView.setTextColor(
                    ContextCompat.getColor(
                        textView.context, R.color.poll_text_green
                    )
                )
            } else if (correctAnswers!!.contains(answer)) {
                textView.setTextColor(
                    ContextCompat.getColor(
                        textView.context, R.color.poll_text_red
                    )
                )
            } else
                textView.setTextColor(
                    ContextCompat.getColor(
                        textView.context, R.color.poll_text_grey
                    )
                )
        }
    }
}

@BindingAdapter("pollNumText")
fun setPollNumberText(textView: TextView, pollNumText: Int) {

    // Zero means no poll number, so the generic label from resources is shown; 3 gives "Poll 3".
    if (pollNumText != 0) {
        textView.text = "Poll $pollNumText"
    } else {
        textView.text = textView.resources.getString(R.string.polls)
    }
}


@BindingAdapter("pollGroupVisibility")
fun setPollGroupVisibility(
    group: Group,
    pollState: String
) {
    // Setting visibility on a Group applies it to every view the group references; only
    // POLL_RECEIVED shows them.
    if (pollState == PollState.POLL_RECEIVED.value) {
        group.visibility = View.VISIBLE
    } else
        group.visibility = View.GONE
}


@BindingAdapter(
    value = ["pollGroupVisibility", "showPastPollLayout", "showPollResult"],
    requireAll = true
)
fun setPollLayoutVisibility(
    constraintLayout: ConstraintLayout,
    pollGroupVisibility: Boolean,
    showPastPollLayout: Boolean,
    showPollResult: String
) {
    // Checks run in order: NO_POLL with both flags false shows the layout, an active poll group
    // hides it, otherwise the past-poll flag decides. For example, a true group flag hides it
    // whatever the other values are, and a false group flag with showPastPollLayout true shows it.
    if (showPollResult == PollState.NO_POLL.value && !showPastPollLayout && !pollGroupVisibility) {
        constraintLayout.visibility = View.VISIBLE
    } else if (pollGroupVisibility) {
        constraintLayout.visibility = View.GONE
    } else
        if (showPastPollLayout) {
            constraintLayout.visibility = View.VISIBLE
        } else
            constraintLayout.visibility = View.GONE
}

@BindingAdapter(value = ["showPollResult", "showPastPollLayout"], requireAll = true)
fun setPollResultVisibility(
    textView: TextView,
    pollState: String,
    showPastPollLayout: Boolean
) {
    // Result text appears only when a poll has been received and the past-poll layout is requested
    // together.
    if (pollState == PollState.POLL_RECEIVED.value && showPastPollLayout) {

        textView.visibility = View.VISIBLE
    } else {
        textView.visibility = View.GONE
    }
}

/**
 *returns the formatted string from list of string.
 */
private fun formatAnswerList(listAnswers: MutableList<String>?): String {
    val answerText: StringBuilder = StringBuilder()
    if (listAnswers != null) {
        val size = listAnswers.size
        // f is one-based, so each element is read at f - 1 and a ", " follows every element but
        // the last; ["A", "B", "C"] yields "A, B, C", one element yields "A", and a null or empty
        // list yields "".
        for (f in 1..size) {
            if (listAnswers.size > 1) {
                if (f != listAnswers.size)
                    answerText.append(listAnswers[f - 1] + ", ")
                else
                    answerText.append(listAnswers[f - 1])
            } else {
                answerText.append(listAnswers[f - 1])
            }
        }
    }
    return answerText.toString()
}

@BindingAdapter(value = ["pastPollState", "correctAnswer"], requireAll = true)
fun setPollResultText(textView: TextView, showPollResult: String?, correctAnswers: MutableList<String>?) {

    // Any non-empty state makes the view visible, including values matching no branch, which keep
    // their previous text; null or empty hides it.
    if (showPollResult != null && !showPollResult.isEmpty()) {
        if (showPollResult == PollState.NO_POLL.value) {
            textView.text = textView.context.resources.getString(R.string.poll_not_active)
        } else if (showPollResult == PollState.CORRECT.value) {
            // CORRECT, INCORRECT and TIME_UP all fill the same format string with the joined
            // correct answers.
            textView.text = textView.context.resources.getString(R.string.correct_poll_answer, formatAnswerList(correctAnswers))
        } else if (showPollResult == PollState.INCORRECT.value) {
            textView.text = textView.context.resources.getString(R.string.correct_poll_answer, formatAnswerList(correctAnswers))
        } else if (showPollResult == PollState.TIME_UP.value) {
            textView.text = textView.context.resources.getString(R.string.correct_poll_answer, formatAnswerList(correctAnswers))
        }
        textView.visibility = View.VISIBLE
    }
    else
        textView.visibility = View.GONE
}

@BindingAdapter("pastPollStateIcon")
fun setPollStateIcon(imageView: ImageView, showPollResult: String?) {
    // Every recognized state sets the same ic_poll_empty drawable as the background; non-empty
    // states leave visibility untouched, while null or empty hides the icon.
    if (showPollResult != null && !showPollResult.isEmpty()) {
        if (showPollResult == PollState.NO_POLL.value) {
            imageView.background = getDrawable(
                imageView.context,
                R.drawable.ic_poll_empty
            )
        } else if (showPollResult == PollState.CORRECT.value) {
            imageView.background = getDrawable(
                imageView.context,
                R.drawable.ic_poll_empty
            )
        } else if (showPollResult == PollState.INCORRECT.value) {
            imageView.background = getDrawable(
                imageView.context,
                R.drawable.ic_poll_empty
            )
        } else if (showPollResult == PollState.TIME_UP.value) {

            imageView.background = getDrawable(
                imageView.context,
                R.drawable.ic_poll_empty
            )
        }

    } else {
        imageView.visibility = View.GONE
    }
}

@BindingAdapter("showPollState")
fun setPollStateText(textView: TextView, pollState: String) {
    // Empty and NO_POLL hide the label; an unrecognized non-empty state leaves text and visibility
    // as they were.
    if (pollState.isEmpty()) {
        textView.visibility = View.GONE
    } else {
        if (pollState == PollState.NO_POLL.value) {
            textView.visibility = View.GONE
        } else if (pollState == PollState.CORRECT.value) {
            textView.text = textView.context.resources.getString(R.string.well_done)
            textView.visibility = View.VISIBLE
        } else if (pollState == PollState.INCORRECT.value) {
            textView.text = textView.context.resources.getString(R.string.wrong_answer)
            textView.visibility = View.VISIBLE
        } else if (pollState == PollState.TIME_UP.value) {
            textView.text = textView.context.resources.getString(R.string.time_up)
            textView.visibility = View.VISIBLE
        }
    }
}

@BindingAdapter("pollType")
fun setPollTypeText(textView: TextView, showPollType: String?) {
    // Binary-choice polls hide the label, single- and multiple-correct polls show it with their
    // own string; null, empty or other values change nothing.
    if (showPollType != null && !showPollType.isEmpty()) {
        if (showPollType == PollType.BINARY_CHOICE.value) {
            textView.visibility = View.GONE
        } else if (showPollType == PollType.SINGLE_CORRECT.value) {
            textView.visibility = View.VISIBLE
            textView.text = textView.context.resources.getString(R.string.single_correct_answers)
        } else if (showPollType == PollType.MULTIPLE_CORRECT.value) {
            textView.visibility = View.VISIBLE
            textView.text = textView.context.resources.getString(R.string.multiple_correct_answers)
        }

    }
}

@BindingAdapter(value = ["answerChoice", "correctAnswers", "answer"], requireAll = true)
fun setOptionProgressColors(
    progressIndicator: LinearProgressIndicator,
    selectedAnswers: MutableList<String>?,
    correctAnswers: MutableList<String>?,
    answer: String?
) {
    // Same selection rule as the other option adapters, applied to the indicator color; every
    // branch sets the track transparent, so only the filled part is drawn.
    if (selectedAnswers != null) {
        if (selectedAnswers.isNotEmpty()) {
            if (selectedAnswers.contains(answer)) {
                progressIndicator.setIndicatorColor(
                    ContextCompat.getColor(
                        progressIndicator.context,
                        R.color.indicator_green_color
                    )
                )
                progressIndicator.trackColor = ContextCompat.getColor(
                    progressIndicator.context, R.color.transparent
                )
            } else if (correctAnswers!!.contains(answer)) {
                progressIndicator.setIndicatorColor(
                    ContextCompat.getColor(
                        progressIndicator.context,
                        R.color.indicator_red_color
                    )
                )
                progressIndicator.trackColor = ContextCompat.getColor(
                    progressIndicator.context, R.color.transparent
                )
            } else {
                progressIndicator.setIndicatorColor(
                    ContextCompat.getColor(
                        progressIndicator.context,
                        R.color.indicator_grey_color
                    )
                )
                progressIndicator.trackColor = ContextCompat.getColor(
                    progressIndicator.context, R.color.transparent
                )
            }
        }
    }
}

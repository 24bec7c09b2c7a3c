/*
 * Wraps a lambda so the option layout can report a tapped option together with its position.
 */
package app.reader.ui

import com.galridex.reader.models.PollAnswerOption

class PollOptionListener(private val clickListener: (PollAnswerOption, Int) -> Unit) {
    fun onClick(option: PollAnswerOption, position: Int) =
        clickListener.invoke(option, position)
}

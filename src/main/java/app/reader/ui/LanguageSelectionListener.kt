/*
 * Wraps a Kotlin lambda in a class so layouts can call onClick with the chosen option and its
 * position.
 */
package app.reader.ui

import com.galridex.reader.models.LanguageOptionModel

class LanguageSelectionListener(private val clickListener: (LanguageOptionModel, Int) -> Unit) {
  fun onClick(item: LanguageOptionModel, position: Int) = clickListener.invoke(item, position)
}

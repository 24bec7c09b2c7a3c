package chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galridex.reader.models.QuizSummaryModel
import com.galridex.reader.models.QuizSummaryModelValue

/**
 * As an extension on LazyItemScope, this divider can only be placed inside that receiver's scope.
 */
@Composable
fun LazyItemScope.QuizSummaryDivider() {
    // The colour is a packed Long literal because its value is above Int.MAX_VALUE and would not
    // fit in a signed Int.
    Divider(Modifier.fillMaxWidth().height(1.dp).background(Color(4294045695L)))
}

@Composable
fun PreviewQuizSummaryScreen() {
    // Four sections cover the main rendering cases. The first sets isCurrent. The second and third
    // are identical and leave isCurrent at its default, which shows whether repeated sections
    // render the same. The last has an empty value list and isAttempted false, which checks that
    // an empty, unattempted section still shows its header and does not crash. Every filled section uses the same seven label and value pairs, so any
    // difference on screen comes from the flags, not the data. Values are plain strings and are
    // displayed as given, never parsed as numbers. The callbacks do nothing, so tapping submit or
    // dismiss in the preview has no effect.
    QuizSummaryScreen(
        modifier = Modifier,
        quizSummaryData = listOf(
            QuizSummaryModel(
                listOfSections = listOf(
                    QuizSummaryModelValue(
                        "Section name", "DLR"
                    ),
                    QuizSummaryModelValue(
                        "No. of Questions", "12"
                    ),
                    QuizSummaryModelValue(
                        "Answered", "4"
                    ),
                    QuizSummaryModelValue(
                        "Not answered", "1"
                    ),
                    QuizSummaryModelValue(
                        "Marked for review", "0"
                    ),
                    QuizSummaryModelValue(
                        "Answered & Marked for review (will be evaluated)", "2"
                    ),
                    QuizSummaryModelValue(
                        "Not visited", "8"
                    ),
                ),
                title = "DLR",
                isAttempted = true,
                isCurrent = true
            ),
            QuizSummaryModel(
                listOfSections = listOf(
                    QuizSummaryModelValue(
                        "Section name", "DLR"
                    ),
                    QuizSummaryModelValue(
                        "No. of Questions", "12"
                    ),
                    QuizSummaryModelValue(
                        "Answered", "4"
                    ),
                    QuizSummaryModelValue(
                        "Not answered", "1"
                    ),
                    QuizSummaryModelValue(
                        "Marked for review", "0"
                    ),
                    QuizSummaryModelValue(
                        "Answered & Marked for review (will be evaluated)", "2"
                    ),
                    QuizSummaryModelValue(
                        "Not visited", "8"
                    ),
                ),
                title = "DLR",
                isAttempted = true
            ),
            QuizSummaryModel(
                listOfSections = listOf(
                    QuizSummaryModelValue(
                        "Section name", "DLR"
                    ),
                    QuizSummaryModelValue(
                        "No. of Questions", "12"
                    ),
                    QuizSummaryModelValue(
                        "Answered", "4"
                    ),
                    QuizSummaryModelValue(
                        "Not answered", "1"
                    ),
                    QuizSummaryModelValue(
                        "Marked for review", "0"
                    ),
                    QuizSummaryModelValue(
                        "Answered & Marked for review (will be evaluated)", "2"
                    ),
                    QuizSummaryModelValue(
                        "Not visited", "8"
                    ),
                ),
                title = "DLR",
                isAttempted = true
            ),
            QuizSummaryModel(
                listOfSections = emptyList(),
                title = "HELLO",
                isAttempted = false
            )
        ),
        onBackPress = {},
        onSubmitQuiz = {}
    )
}

/*
 * Lays out a quiz summary page: a back-arrow header, a scrolling list of groups, a divider and a
 * confirm/back bar at the bottom. The list's weight(1f) gives it whatever height the header and
 * bottom bar leave. The bar's primary button does not submit; it sets the local showSubmitSheet
 * flag, which overlays a confirmation sheet in the outer Box. Only that sheet's primary button
 * calls onSubmitQuiz, so submitting takes two taps, while the bar's secondary button and the
 * header arrow both call onBackPress.
 */
package chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galridex.reader.R
import com.galridex.reader.models.QuizSummaryModel

@Composable
fun QuizSummaryScreen(
    title: String = "CAT Mock test 1",
    quizTitle: String = "Quiz Summary",
    modifier: Modifier,
    quizSummaryData: List<QuizSummaryModel>,
    onBackPress: () -> Unit,
    onSubmitQuiz: () -> Unit
) {

    // The first value reads whether the sheet is shown and the second sets it; remember keeps it
    // across recompositions, but it starts again at false if the screen leaves composition.
    val (showSubmitSheet, setShowSubmitSheet) = remember { mutableStateOf(false) }

    Box(modifier = modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize()) {
            TitleHeaderWithBackArrow(
                modifier = Modifier,
                headerName = title,
                onArrowClick = { onBackPress() })

            //section content
            LazyColumn(
                modifier = Modifier.fillMaxWidth().weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This empty item draws nothing; it only adds an extra entry before the heading.
                item { }
                item {
                    Text(
                        text = quizTitle,
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 24.dp),
                        style = TextStyle(
                            color = Color(0xFF1D1B1E),
                            fontSize = 18.sp,
                            fontWeight = FontWeight(700),
                            fontFamily = Font(R.font.manrope_medium).toFontFamily()
                        )
                    )
                }
                // One entry per group; with an empty list only the heading appears.
                items(quizSummaryData.size) { index ->
                    val res = if (index == 0) {
                        quizSummaryData[index].title + " (current group)"
                    } else if (!quizSummaryData[index].isAttempted) {
                        quizSummaryData[index].title + " (yet to be attempted)"
                    } else {
                        quizSummaryData[index].title + " (attempted group; view not allowed; edit not allowed)"
                    }
                    // showSections follows isAttempted even for the first group, so a group
                    // labelled current may still show its sections.
                    QuizSummaryBody(
                        modifier = Modifier.padding(horizontal = 20.dp),
                        titleName = res,
                        showSections = quizSummaryData[index].isAttempted,
                        quizSectionDataValue = quizSummaryData[index].listOfSections
                    )
                    // Space goes only between groups: with three groups, spacers follow indexes 0
                    // and 1 but not 2.
                    if (index != quizSummaryData.size - 1) {
                        Spacer(modifier = Modifier.height(24.dp))
                    }
                }
            }
            //divider
            Divider(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFF1EFFF)))
            //bottom composable
            DecisionButtonWithDescription(
                modifier = Modifier, description = "Are you sure you want to submit? Dear candidate, once you’ve submitted, you cannot revisit and edit your responses.",
                isSelected = true, onPrimaryCtaClick = {
                    setShowSubmitSheet(true)
                }, onSecondaryCtaClick = {
                    onBackPress()
                })
        }

        // Composed after the Column in the same Box, so the sheet is drawn above the page content.
        if (showSubmitSheet) {
            // The transparent background leaves the page behind the sheet undimmed.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Transparent), contentAlignment = Alignment.Center
            ) {
                // showSubmitSheet decides whether this is composed. Confirm goes straight to
                // onSubmitQuiz without hiding the sheet; cancel only hides it.
                SubmitBottomSheetComposable(
                    title = "Submit quiz",
                    description = "Are you sure you want to submit your responses? You will not be able to edit your response once you submit.",
                    primaryCtaText = "Submit",
                    secondaryCtaText = "Cancel",
                    onPrimaryCtaClick = onSubmitQuiz,
                    onSecondaryCtaClick = {
                        setShowSubmitSheet(false)
                    })
            }
        }
    }
}

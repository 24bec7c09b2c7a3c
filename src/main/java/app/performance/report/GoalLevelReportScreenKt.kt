/*
 * Renders a per-goal report for one quiz attempt. The reports come from the view model's
 * assessment report flow, are filtered to the chosen attempt, and are shown one goal at a time
 * with previous and next arrows. A dropdown switches between marks and question counts.
 * selectReportValues turns the current goal and filter into four numbers, which BarGraph draws as
 * bars over a scaled grid with a two-column legend. The page index and filter live in Compose
 * state inside GoalWiseReportScreen, while the helper functions below are pure and rerun on every
 * recomposition.
 */
package app.performance.report

import android.graphics.Paint

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galridex.reader.activity.withRoundedBorder
import com.galridex.reader.models.AssessmentReportResponse
import com.galridex.reader.models.GoalLevelReport

import app.viewmodel.QuizReportViewModel

import kotlin.math.ceil

import resources.R

@Composable
fun GoalWiseReportScreen(
    viewModel: QuizReportViewModel,
    selectedAttemptId: String
) {
    // The first item must equal the "Score wise" literal that selectedFilter starts with and that
    // later checks compare against; any other selected value shows question counts.
    val dropdownItems = listOf("Score wise", "Question wise")
    var selectedFilter by remember { mutableStateOf("Score wise") }
    // Keyed on selectedAttemptId, so switching attempts resets the pager to the first goal, while
    // the filter choice is kept.
    var selectedPage by remember(selectedAttemptId) { mutableStateOf(0) }

    val quizReportResponse by viewModel.assessmentReportFlow.collectAsState()

    // Recomputed on each recomposition, so a new flow emission or a new attempt id changes the
    // goal list and the bars straight away.
    val filteredReports = filterGoalReportsByAttempt(quizReportResponse, selectedAttemptId)
    val topics = goalNames(filteredReports)

    Column {

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "Topic wise report",
                style = TextStyle(
                    color = Color(0xFF49464A),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )

            // The callback stores the chosen item, which recomposes the screen with the matching
            // value set and legend labels.
            DropdownMenu(dropdownItems, selectedFilter) { selectedFilter = it }
        }

        Spacer(modifier = Modifier.height(12.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The guard keeps the index from going below zero, and the tint below repeats the same
            // test, so the arrow is grey exactly when a click would do nothing.
            IconButton(onClick = {
                if (selectedPage > 0) {
                    selectedPage--
                }
            }) {
                Icon(
                    painterResource(id = R.drawable.ic_quiz_left_arrow),
                    contentDescription = "Previous",
                    tint = if (selectedPage > 0) Color(0xFF793AC9)
                    else Color(0xFFDFDFDF)
                )
            }

            // getOrElse gives a blank title when this attempt has no goals, instead of throwing an
            // index error.
            Text(
                text = topics.getOrElse(selectedPage) { "" },
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier
                    .padding(start = 4.dp, top = 0.dp, end = 4.dp, bottom = 0.dp)
            )

            // With no goals, topics.size - 1 is -1, so the guard never passes and the index stays
            // at 0.
            IconButton(onClick = {
                if (selectedPage < topics.size - 1) {
                    selectedPage++
                }
            }) {
                Icon(
                    painterResource(id = R.drawable.ic_quiz_right_arrow),
                    contentDescription = "Next",
                    tint = if (selectedPage < topics.size - 1) Color(0xFF793AC9)
                    else Color(0xFFDFDFDF)
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .withRoundedBorder(1.dp, Color(0xFFF5EFF3))
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(start = 8.dp, top = 16.dp, bottom = 16.dp, end = 8.dp)
        ) {
            // The three lists are matched by position: the value at index i is drawn with
            // colors[i] and described by the label at i. The order returned by marksCounts and
            // questionCounts must therefore match both label lists.
            BarGraph(
                selectReportValues(filteredReports, topics.getOrElse(selectedPage) { "" }, selectedFilter),
                listOf(
                    skippedColor(),
                    correctColor(),
                    incorrectColor(),
                    accuracyColor()
                ),
                if (selectedFilter == "Score wise") listOf(
                    "Your score",
                    "Positive marks",
                    "Negative marks",
                    "Unanswered marks"
                ) else
                    listOf(
                        "Total Question",
                        "Correct answers",
                        "Incorrect answers",
                        "Unanswered questions"
                    )
            )
        }
    }
}

/**
 * Draws one bar per value in a 150 dp tall area over six grid lines, then a legend of coloured
 * dots laid out two per row; colors must have at least as many entries as values and labels.
 */
@Composable
fun BarGraph(
    values: List<Float>,
    colors: List<Color>,
    labels: List<String>
) {
    val width = 150.dp
    val barWidth = 30.dp

    // Leave 50% headroom above the largest value
    val max = values.maxOrNull()?.let { maxValue ->
        ceil(maxValue.toDouble() + maxValue / 2)
    } ?: 10.0

    // Rounds the headroom maximum up to a multiple of five so the five grid intervals get whole
    // steps. For example, a largest value of 8 gives ceil(12) = 12, then 15, so scaleValue is 3
    // and the axis reads 0, 3, 6, 9, 12, 15. An empty list falls back to 10, giving steps of 2.
    val maxAdjusted = ceil(max / 5) * 5
    val scaleValue = maxAdjusted / 5

    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(width)
                .padding(horizontal = 16.dp)
        ) {
            // Draw Y-axis scale
            androidx.compose.foundation.Canvas(
                modifier = Modifier.fillMaxSize(),
                onDraw = {
                    for (i in 0..5) {
                        // Line i sits i fifths of the height above the bottom, so i = 0 is the
                        // baseline and i = 5 is the top edge.
                        val yPosition = size.height - i * (size.height / 5)
                        drawLine(
                            color = Color.Gray.copy(alpha = 0.3f),
                            start = Offset(0f, yPosition),
                            end = Offset(size.width, yPosition),
                            strokeWidth = 1.dp.toPx(),
                        )
                        // Each step label is drawn with its baseline on its grid line at the left
                        // edge. Paint.textSize is in pixels, so this size does not follow the
                        // user's font scale.
                        drawContext.canvas.nativeCanvas.drawText(
                            (i * scaleValue).toInt().toString(),
                            0f, yPosition,
                            Paint().apply {
                                textAlign = Paint.Align.LEFT
                                textSize = 28f
                                color = android.graphics.Color.GRAY
                            }
                        )
                    }
                }
            )

            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.SpaceAround
            ) {
                // Bars share the grid's scale: value / maxAdjusted times the 150 dp box height.
                // With maxAdjusted 15, a value of 8 gives an 80 dp bar, 8/15 of the way up the
                // axis. The Row aligns bars to the bottom so they grow up from the baseline.
                values.forEachIndexed { index, value ->
                    val barHeight = (value / maxAdjusted) * width.value
                    androidx.compose.foundation.Canvas(
                        modifier = Modifier
                            .height(barHeight.toFloat().dp)
                            .width(barWidth)
                    ) {
                        drawRect(color = colors[index])
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(20.dp))

        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // chunked(2) splits the labels into pairs, and labelIndex rebuilds the flat position.
            // For example, the second row's first item is index 2 and gets colors[2], the same
            // colour as the third bar.
            labels.chunked(2).forEachIndexed { rowIndex, rowLabels ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceAround,
                ) {
                    rowLabels.forEachIndexed { columnIndex, label ->
                        val labelIndex = rowIndex * 2 + columnIndex
                        // weight(1f) gives each item an equal share of its row, so a lone item in
                        // an odd last row takes the full width.
                        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                            androidx.compose.foundation.Canvas(
                                modifier = Modifier
                                    .size(10.dp)
                            ) {
                                drawCircle(color = colors[labelIndex])
                            }
                            Spacer(modifier = Modifier.width(4.dp))
                            Text(
                                text = label,
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            }
        }

    }
}

/**
 * Returns total, correct, incorrect and skipped counts in that order, which must line up with the
 * "Question wise" labels. A null report gives four zeros, so the graph still draws four slots.
 */
fun questionCounts(report: GoalLevelReport?): List<Float> {
    return report?.let {
        listOf(
            it.totalQuestions.toFloat(),
            it.correctQuestions.toFloat(),
            it.incorrectQuestions.toFloat(),
            it.skipped.toFloat()
        )
    } ?: listOf(0f, 0f, 0f, 0f)
}

/**
 * Same shape as questionCounts but in marks: marks obtained, then the marks fields for correct,
 * incorrect and skipped questions, matching the "Score wise" labels.
 */
fun marksCounts(report: GoalLevelReport?): List<Float> {
    return report?.let {
        listOf(
            it.marksObtained.toFloat(),
            it.correctQuestionsMarks.toFloat(),
            it.incorrectQuestionsMarks.toFloat(),
            it.skippedMarks.toFloat()
        )
    } ?: listOf(0f, 0f, 0f, 0f)
}

fun selectReportValues(
    goalLevelReports: List<GoalLevelReport>,
    topic: String,
    selectedFilter: String
): List<Float> {
    // find takes the first report with a matching goal name, so if names repeat, every page with
    // that name shows the first report's values.
    val reportData = goalLevelReports.find { it.goalName == topic }
    return if (reportData != null) {
        if (selectedFilter == "Score wise") {
            marksCounts(reportData)
        } else {
            questionCounts(reportData)
        }
    } else {
        // A topic with no matching report gives four zero values rather than an empty list,
        // keeping the bar and colour indices aligned.
        listOf(0f, 0f, 0f, 0f)
    }
}

/**
 * Keeps report order and duplicates, so page i shows the goal of the i-th filtered report.
 */
fun goalNames(goalReports: List<GoalLevelReport>): List<String> {
    return goalReports.map { goal ->
        goal.goalName
    }
}

/**
 * A missing practice report or goal list yields an empty list, which leaves the pager with no
 * pages. Matching reports keep their original order.
 */
fun filterGoalReportsByAttempt(
    quizReportResponse: AssessmentReportResponse,
    selectedAttemptId: String,
): List<GoalLevelReport> {
    return quizReportResponse.practiceReport?.userGoalLevelReports?.filter { report ->
        report.attemptId == selectedAttemptId
    } ?: emptyList()
}

/*
 * Reads the current assessment report from the view model's StateFlow and picks the difficulty
 * report whose attemptId matches the selected attempt. It pairs each level label with that level's
 * data and drops the levels that have no data. Each level left becomes one white card of summary
 * rows, so when the flow emits a new report the screen recomposes.
 */
package app.performance.report

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.viewmodel.QuizReportViewModel
import com.galridex.reader.models.QuestionDifficultyLevelAttemptData

/**
 * The selected attempt's report by difficulty level: for each of Easy, Medium and Hard that the
 * attempt had questions of, the questions answered right of all, the marks and the accuracy.
 */
@Composable
fun DifficultyLevelReportScreen(viewModel: QuizReportViewModel, selectedAttemptId: String) {
    val assessmentReport by viewModel.assessmentReportFlow.collectAsState()
    // The report is null when there is no practice report or no attempt id matches, and then all
    // three levels drop out below.
    val report = assessmentReport.practiceReport?.difficultyLevelReports?.firstOrNull { it.attemptId == selectedAttemptId }
    // The label order fixes the card order: Easy, then Medium, then Hard.
    val levels = listOf(
        "Easy" to report?.easyQuestionAttemptData,
        "Medium" to report?.mediumQuestionAttemptData,
        "Hard" to report?.hardQuestionAttemptData
    ).filter { it.second != null }

    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = "Difficulty wise report",
            style = TextStyle(color = Color(0xFF49464A), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The message shows only when no level has data, for example a report that was found with
        // all three levels null.
        if (levels.isEmpty()) {
            Text(text = "No data available for this attempt")
        }
        for ((level, data) in levels) {
            // The filter above kept only pairs with non-null data, so data is never null here.
            DifficultyLevelCard(level, data!!)
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

@Composable
private fun DifficultyLevelCard(level: String, data: QuestionDifficultyLevelAttemptData) {
    Column(
        modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(8.dp)).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(text = level, style = TextStyle(color = Color(0xFF1D1B1E), fontSize = 15.sp, fontWeight = FontWeight.SemiBold))
        // A level with 7 right out of 10 questions shows "7/10".
        SectionSummaryItem("Correct", "${data.correctQuestions}/${data.totalQuestions}")
        SectionSummaryItem("Incorrect", "${data.inCorrectQuestions}")
        SectionSummaryItem("Skipped", "${data.skippedQuestions}")
        SectionSummaryItem("Marks", "${data.marksObtained}/${data.totalMarks}")
        // The accuracy is shown as it is stored, with a percent sign added and no rounding.
        SectionSummaryItem("Accuracy", "${data.accuracy}%")
    }
}

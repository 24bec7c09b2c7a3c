/*
 * Renders a per-section report for one quiz attempt. The view model's section-level JSON is parsed
 * into SectionLevelReport objects, and the one whose attemptId matches the chosen attempt is
 * picked. Its section names drive a left/right pager. A dropdown switches between score and
 * question-count views, and the chosen section's data fills summary rows and a four-bar chart. The
 * filter and section index live in remembered Compose state, so changing either recomposes the
 * screen and recomputes chart values, while parsing runs again on every recomposition of
 * SectionWiseReportScreen.
 */
package app.performance.report

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.viewmodel.QuizReportViewModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.galridex.reader.R
import com.galridex.reader.activity.withRoundedBorder
import com.galridex.reader.models.CreatedDetail
import com.galridex.reader.models.SectionAttemptReportData
import com.galridex.reader.models.SectionLevelReport
import com.galridex.reader.utility.formatDuration

/**
 * Shows the current option as clickable text with an arrow icon, and only the text opens the menu.
 * The open/closed flag is local remembered state, so callers control just the selected value. The
 * inner DropdownMenu call with expanded and onDismissRequest resolves to the Material overload,
 * not this function, because only that overload's parameters match.
 */
@Composable
fun DropdownMenu(
    options: List<String>,
    selectedOption: String,
    onOptionSelected: (String) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }

    Box(modifier = Modifier
        .withRoundedBorder(1.dp)
        .background(Color.White, RoundedCornerShape(8.dp))
        .padding(2.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = selectedOption,
                modifier = Modifier
                    .clickable { expanded = true }
                    .padding(8.dp),
                fontSize = 16.sp
            )
            Spacer(modifier = Modifier.width(4.dp))
            Icon(
                painter = painterResource(id = R.drawable.ic_quiz_attempt_down_arrow),
                contentDescription = "Dropdown Icon",
                modifier = Modifier
                    .size(14.dp)
                    .padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                tint = Color(0xFF1D1B1E)
            )
        }

        // Dropdown menu
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // Picking an item reports it to the caller and closes the menu. The shown text changes
            // only if the caller updates selectedOption.
            options.forEach { option ->
                DropdownMenuItem(onClick = {
                    onOptionSelected(option)
                    expanded = false
                }) {
                    Text(text = option)
                }
            }
        }
    }
}

/**
 * One label/value line, with the label at the left and the value pushed to the right edge by
 * SpaceBetween.
 */
@Composable
fun SectionSummaryItem(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = label,
            style = TextStyle(color = Color(0xFF1D1B1E), fontSize = 14.sp, fontWeight = FontWeight.Normal)
        )
        Text(
            text = value,
            style = TextStyle(color = Color(0xFF49464A), fontSize = 14.sp, fontWeight = FontWeight.Medium)
        )
    }
}

@Composable
fun SectionWiseReportScreen(viewModel: QuizReportViewModel, selectedAttemptId: String) {
    // Collected as state, so a new report emitted by the view model recomposes this screen.
    val assessmentReport by viewModel.assessmentReportFlow.collectAsState()
    // The initial value must equal an entry of the options list and the strings compared below,
    // since the filter is matched by exact text.
    var selectedFilter by remember { mutableStateOf("Score wise") }
    // Index into allSections, which the arrow buttons keep within 0 to size minus 1.
    var selectedIndex by remember { mutableStateOf(0) }
    val sectionLevelReport = assessmentReport.practiceReport?.sectionLevelReport
    // Requires a non-null section-level report and an entry whose attemptId equals
    // selectedAttemptId, or the !! throws.
    val report = parseSectionLevelReports(sectionLevelReport!!).firstOrNull { it.attemptId == selectedAttemptId }!!

    // Names come from the report's section map keys in the map's order. Reading
    // allSections[selectedIndex] below needs at least one section.
    val allSections = getSectionNames(report)
    Column {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Section wise report",
                style = TextStyle(color = Color(0xFF49464A), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            )

            // Dropdown
            val options = listOf("Score wise", "Question wise")
            DropdownMenu(
                options = options,
                selectedOption = selectedFilter,
                onOptionSelected = { selectedFilter = it }
            )
        }

        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Stops at the first section. At index 0 the arrow turns grey but stays clickable, and
            // the click does nothing.
            IconButton(onClick = {
                if (selectedIndex > 0) {
                    selectedIndex--
                }
            }) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_quiz_left_arrow),
                    contentDescription = "Previous",
                    tint = Color(if (selectedIndex > 0) 0xFF793AC9 else 0xFFDFDFDF)
                )
            }
            Text(
                text = allSections[selectedIndex],
                modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )

            // Stops at the last section. With 3 sections the index stops at 2 and the arrow turns
            // grey.
            IconButton(onClick = {
                if (selectedIndex < allSections.size - 1) {
                    selectedIndex++
                }
            }) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_quiz_right_arrow),
                    contentDescription = "Next",
                    tint = Color(if (selectedIndex < allSections.size - 1) 0xFF793AC9 else 0xFFDFDFDF)
                )
            }

        }
        Spacer(modifier = Modifier.height(16.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .withRoundedBorder(1.dp, Color(0xFFF5EFF3))
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 16.dp)
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Looks up the chosen section. The score, percentile and accuracy rows assert it
                // is present with !!, while the time row tolerates null.
                val data = report.sections[allSections[selectedIndex]]
                SectionSummaryItem("Score", "${report.sections[allSections[selectedIndex]]!!.marksObtained.toString()} / ${report.sections[allSections[selectedIndex]]!!.totalSectionMarks}")
                // A missing percentile, like a missing accuracy below, is shown as "0" rather than
                // left blank.
                SectionSummaryItem("Percentile", report.sections[allSections[selectedIndex]]!!.sectionPercentile?.toString() ?: "0")
                SectionSummaryItem("Accuracy", report.sections[allSections[selectedIndex]]!!.sectionAccuracy?.toString() ?: "0")
                // Time taken is multiplied by 1000 before formatting, so 75 becomes 75000, and a
                // null value passes through as null.
                SectionSummaryItem("Time", formatDuration(data?.sectionTimeTaken?.times(1000)))

                Spacer(modifier = Modifier.height(16.dp))
                // Values, colors and labels are matched by position, four of each. Index 0 is the
                // total (score or question count), followed by correct, incorrect and unanswered.
                BarGraph(
                    getChartValues(
                        report.sections[allSections[selectedIndex]],
                        allSections[selectedIndex],
                        selectedFilter
                    ),
                    listOf(
                        skippedColor(), correctColor(), incorrectColor(), accuracyColor()
                    ),
                    if (selectedFilter == "Score wise") listOf(
                        "Your score", "Positive marks", "Negative marks", "Unanswered marks"
                    ) else {
                        listOf(
                            "Total Question",
                            "Correct answers",
                            "Incorrect answers",
                            "Unanswered questions"
                        )
                    }

                )
            }
        }
    }
}

/**
 * Chooses marks or counts by exact match on the filter text, and any other text falls to question
 * counts. A missing section yields four zeros, so the chart still gets four bars.
 */
fun getChartValues(
    data: SectionAttemptReportData?,
    topic: String,
    selectedFilter: String,
): List<Float> {
    return if (data != null) {
        if (selectedFilter == "Score wise") {
            getMarkBreakdown(data)
        } else {
            getQuestionCounts(data)
        }
    } else {
        listOf(0f, 0f, 0f, 0f)
    }
}

/**
 * Returns obtained, positive, negative and unanswered marks as floats, with each null field read
 * as 0f. For example, 12 obtained with no negative-marks field gives a third value of 0.
 */
fun getMarkBreakdown(data: SectionAttemptReportData?): List<Float> {
    return listOf(
        data?.marksObtained?.toFloat() ?: 0f,
        data?.sectionCorrectQuestionsMarks?.toFloat() ?: 0f,
        data?.sectionInCorrectQuestionsMarks?.toFloat() ?: 0f,
        data?.sectionSkippedQuestionsMarks?.toFloat() ?: 0f
    )
}

/**
 * Same order as the marks breakdown: total, correct, incorrect and skipped question counts, with
 * each null read as 0f.
 */
fun getQuestionCounts(data: SectionAttemptReportData?): List<Float> {
    return listOf(
        data?.sectionTotalQuestions?.toFloat() ?: 0f,
        data?.sectionCorrectQuestions?.toFloat() ?: 0f,
        data?.sectionInCorrectQuestions?.toFloat() ?: 0f,
        data?.sectionSkippedQuestions?.toFloat() ?: 0f
    )
}

fun getSectionNames(sectionLevelReport: SectionLevelReport): List<String> {
    return sectionLevelReport.sections.keys.toList()
}

// Each JSON object holds the attempt id, its creation date and one entry per section.
fun parseSectionLevelReports(sectionLevelReport: List<JsonObject>): List<SectionLevelReport> {
    // One Gson instance decodes every report in the list.
    val gson = Gson()
    return sectionLevelReport.map { reportMap ->
        val levelId = reportMap["questionLevelId"]?.asString ?: ""
        // If createdDate is absent, the element is null and Gson returns null instead of throwing.
        val createdDate =
            gson.fromJson(reportMap["createdDate"], CreatedDetail::class.java)
        // Every key other than the two metadata keys is taken as a section name and decoded as
        // section data. associate keeps the JSON object's key order in the resulting map.
        val sections = reportMap.entrySet()
            .filter { it.key != "questionLevelId" && it.key != "createdDate" }
            .associate { it.key to gson.fromJson(it.value, SectionAttemptReportData::class.java) }

        SectionLevelReport(levelId, createdDate, sections)
    }
}

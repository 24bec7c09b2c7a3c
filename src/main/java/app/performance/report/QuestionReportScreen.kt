/*
 * Shows per-question quiz results as a table that scrolls sideways, and can filter it by section
 * through a dropdown. It also provides helpers that turn question and result JSON into
 * QuizQuestionData lists. QuestionWiseReportScreen reads the view model's question flow and builds
 * the section names from it. It then filters by the selected section, renumbers the rows by
 * sequence and passes them to QuestionTable. QuestionTable draws a header from getReportHeader and
 * one row of TableCells per question. The parsing side works in two steps: parseQuestions builds a
 * flat list, expanding question groups, then mergeReportResults fills in time, result and
 * percentages, matched by question id.
 */
package app.performance.report

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.JsonObject
import com.galridex.reader.R
import com.galridex.reader.activity.QuizReportActivity
import com.galridex.reader.activity.withRoundedBorder
import com.galridex.reader.models.QuizQuestionData
import com.galridex.reader.utility.formatDuration
import app.viewmodel.QuizReportViewModel
import org.json.JSONObject

/**
 * Wraps a LazyColumn in a Row that scrolls sideways, so the fixed-width columns can exceed the
 * screen width while rows still scroll vertically. Row order and qNumber come from the caller as
 * given.
 */
@Composable
fun QuestionTable(questions: List<QuizQuestionData>) {
    Box(modifier = Modifier
        .fillMaxSize()
        .withRoundedBorder(borderWidth = 1.dp, color = Color(0xFFF5EFF3))
        .background(color = Color.White, shape = RoundedCornerShape(8.dp))) {
        Row(
            modifier = Modifier
                .horizontalScroll(rememberScrollState())
                .padding(start = 12.dp, end = 0.dp, top = 0.dp, bottom = 0.dp)
        ) {
            LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
                item { getReportHeader() }

                // The index is ignored because the caller has already written each row's number
                // into qNumber.
                itemsIndexed(questions) { _, questionModel ->

                    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                        TableCell(questionModel.qNumber.toString(), 80.dp)
                        TableCell(questionModel.difficulty ?: "-", 100.dp)
                        // A null percentage shows as "0%". A Double value keeps its decimal, so
                        // 50.0 shows as "50.0%".
                        TableCell("${questionModel.attemptPercent ?: 0}%", 100.dp)
                        TableCell("${questionModel.correctPercent ?: 0}%", 100.dp)
                        // Both times are multiplied by 1000 before formatDuration, so a stored 75
                        // is passed as 75000. A null time is passed as 0.
                        TableCell("${formatDuration((questionModel.questionTime ?: 0L) * 1000)}", 100.dp)
                        TableCell("${formatDuration((questionModel.averageTime ?: 0L) * 1000)}", 90.dp)
                        // A null result becomes "N/A", and TableCell draws the skipped icon for
                        // it.
                        TableCell(questionModel.result ?: "N/A", 90.dp, isResult = true)
                    }
                }
            }
        }
    }
}

@Composable
fun QuestionWiseReportScreen(viewModel: QuizReportViewModel, selectedAttemptId: String, activity: QuizReportActivity?) {
    // Observe flows
    val showSectionGrouping by viewModel.showSectionGroupingFlow.collectAsState()

    // Collecting the flow as state recomposes the screen whenever new question results arrive.
    val allQuestions by viewModel.questionResultsFlow.collectAsState()

    // The list is empty when grouping is off, so the selection falls back to "".
    val sectionList = collectSections(allQuestions, showSectionGrouping)

    // The remember is keyed on the section list, so when the list changes the selection resets
    // to its first section.
    var selectedSection by remember(sectionList) {
        // An empty section list gives "", and filterBySection then matches only questions whose
        // section is null or whose text before the first comma is blank.
        mutableStateOf(sectionList.firstOrNull() ?: "")
    }

    // Filter questions by selected section
    val filteredQuestions = filterBySection(allQuestions, selectedSection)


    Column(modifier = Modifier.fillMaxSize()) {
        // Question wise and View Solutions in same row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Question wise",
                style = TextStyle(
                    color = Color(0xFF49464A),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.clickable {
                    // With a null activity the click does nothing.
                    activity?.downloadReport()

                }
            ) {
                Text(
                    text = "View solutions",
                    color = Color(0xFF793AC9),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(modifier = Modifier.width(4.dp))
                Icon(
                    painter = painterResource(id = R.drawable.ic_view_solution_arrow),
                    contentDescription = "View Solution Icon",
                    modifier = Modifier.size(16.dp).align(Alignment.CenterVertically),
                    tint = Color(0xFF793AC9)
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))
        var showSolutions by remember { mutableStateOf(false) }

        // Section dropdown
            if (showSectionGrouping) {
                Box(
                    modifier = Modifier
                        .wrapContentWidth()
                        .withRoundedBorder(borderWidth = 1.dp, color = Color(0xFFF5EFF3))
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(8.dp)
                        )
                ) {
                    // Choosing an option writes selectedSection, which triggers recomposition and
                    // recomputes filteredQuestions from the new value.
                    DropdownMenu(
                        sectionList,
                        selectedSection,
                        onOptionSelected = {
                            selectedSection = it
                        })
                }
            }


        Spacer(modifier = Modifier.height(16.dp))
        // With grouping off, the selected section is ignored and every question is shown.
        var referredQuesList: List<QuizQuestionData> = if (showSectionGrouping) {
            filteredQuestions;
        } else {
            allQuestions;
        }

        // Rows are sorted by sequence and then numbered 1..n in that order, so Q.No is the
        // position in the shown list. For example, sequences 4, 2 and 9 display as 1 (seq 2), 2
        // (seq 4) and 3 (seq 9). Equal sequences keep their input order.
        referredQuesList = referredQuesList.sortedBy { it.sequence }.mapIndexed { index, questionModel ->
            questionModel.copy(qNumber = index + 1)
        }

        QuestionTable(referredQuesList)
    }
}

/**
 * In result mode the text is lowercased, so "Correct" and "CORRECT" both draw the green correct
 * icon and "incorrect" draws the red one. Any other text, such as "N/A", draws the skipped icon
 * with Color.Unspecified, which leaves the icon's own colors untinted.
 */
@Composable
fun TableCell(text: String, width: Dp, isResult: Boolean = false) {
    if (isResult) {

        val (icon, color) = when (text.lowercase()) {
            "correct" -> Pair(painterResource(id = R.drawable.ic_correct_ques), Color(0xFF4CAF50))
            "incorrect" -> Pair(painterResource(id = R.drawable.ic_incorrect_ques), Color(0xFFF44336))
            else -> Pair(painterResource(id = R.drawable.ic_skipped_ques), Color.Unspecified)
        }

        Box(
            modifier = Modifier
                .width(width)
                .padding(8.dp),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = icon,
                contentDescription = "Result",
                modifier = Modifier.size(16.dp),
                tint = color
            )
        }
    } else {
        Box(
            modifier = Modifier
                .width(width)
                .padding(8.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(text = text, textAlign = TextAlign.Center)
        }
    }
}

/**
 * These widths must match the TableCell widths in QuestionTable, column by column, or headers and
 * values will not line up.
 */
@Composable
fun getReportHeader() {
    // One header per column of the question rows, with the same widths
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        TableHeader("Q.No", 80.dp)
        TableHeader("Difficulty", 100.dp)
        TableHeader("Attempted", 100.dp)
        TableHeader("Correct", 100.dp)
        TableHeader("Your time", 100.dp)
        TableHeader("Average time", 90.dp)
        TableHeader("Result", 90.dp)
    }
}

@Composable
fun TableHeader(text: String, width: Dp) {
    Box(
        modifier = Modifier
            .width(width)
            .padding(8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, textAlign = TextAlign.Center)
    }
}


/**
 * Throws JSONException if the text is not a valid JSON object.
 */
fun parseUserQuestionReport(userQuestionReport: String): JSONObject {
    return JSONObject(userQuestionReport)
}

/**
 * Null gives "", and text without a comma is returned whole, so "Physics,Part 1" gives "Physics".
 * The result is not trimmed here.
 */
fun firstSectionName(section: String?): String {
    return section?.substringBefore(",") ?: ""
}

/**
 * The flag is what the screen passes as showSectionGrouping. When it is false, no section names
 * are built at all.
 */
fun collectSections(
    questions: List<QuizQuestionData>,
    showSolutions: Boolean
): List<String> {
    return if (showSolutions) {
        // Questions with a null section are skipped. Only the part
        // before the first comma counts as the section name, trimmed. Duplicates are dropped,
        // keeping first-seen order.
        questions
            .mapNotNull { it.section?.split(",")?.firstOrNull()?.trim() }
            .distinct()
    } else emptyList()
}

/**
 * A null section keeps every question. Otherwise the question's full section string must match
 * exactly, not just the part before the first comma. The correct list is checked first, so an id
 * in both lists becomes "correct". Ids in neither list keep whatever result they already had.
 */
fun filterAndMarkQuestions(
    originalQuesList: List<QuizQuestionData>,
    correctQuestionList: List<String>,
    incorrectQuesList: List<String>,
    section: String? = null
): List<QuizQuestionData> {
    return originalQuesList
        .filter { section == null || it.section == section }
        .map { question ->
            when (question.id) {
                in correctQuestionList -> question.copy(result = "correct")
                in incorrectQuesList -> question.copy(result = "incorrect")
                else -> question
            }
        }
}

/**
 * Filters questions by first section (used by dropdown).
 */
fun filterBySection(
    originalQuesList: List<QuizQuestionData>,
    section: String?
): List<QuizQuestionData> {
    // The screen always passes a String, never null, so there it always filters.
    return if (section == null) {
        originalQuesList
    } else {
        // This comparison trims the result of firstSectionName, as collectSections trims, so a
        // section written "A , B" yields "A" both in the dropdown and here.
        originalQuesList.filter { firstSectionName(it.section).trim() == section }
    }
}

/**
 * Parses raw question JSON.
 */
fun parseQuestions(JsonObject: JsonObject?): List<QuizQuestionData> {
    // A null input returns an empty list before any parsing.
    val questions = mutableListOf<QuizQuestionData>()
    if(JsonObject==null)
        return emptyList();
    // The Gson object is turned back into text and re-parsed as org.json. Malformed or missing
    // "galridex:questions"/"question" keys throw JSONException.
    val jsonObject = parseUserQuestionReport(JsonObject.toString())
    val questionsArray = jsonObject.getJSONObject("galridex:questions").getJSONArray("question")
    for (i in 0 until questionsArray.length()) {
        val questionObj = questionsArray.getJSONObject(i)
        // getString throws if a question has no "id", which aborts the whole parse.
        val id = questionObj.getString("id")
        val section = questionObj.optString("section", null)
        val sequence = questionObj.optInt("sequence", 0)
        val difficulty = questionObj.optString("difficulty", null)
        val isQuestionGroup = questionObj.optBoolean("questiongroup", false)

        // A group entry is replaced by its sub-questions, and the group's own id and difficulty
        // are dropped. Each sub-question inherits the group's section and gets sequence + j + 1,
        // so a group at sequence 5 with three sub-questions yields 6, 7 and 8. Sub-question
        // difficulty is read from "galridex:difficulty" rather than "difficulty".
        if (isQuestionGroup) {
            val subQuestions = questionObj.getJSONArray("question")
            for (j in 0 until subQuestions.length()) {
                val subQuestionObj = subQuestions.getJSONObject(j)
                val subId = subQuestionObj.getString("id")
                val subDifficulty = subQuestionObj.optString("galridex:difficulty", null)
                questions.add(QuizQuestionData(subId, section, sequence + j + 1, subDifficulty))
            }
        } else {
            questions.add(QuizQuestionData(id, section, sequence, difficulty))
        }
    }
    return questions
}

/**
 * Merges per-question report results into the list.
 */
fun mergeReportResults(JsonObject: JsonObject?, questions: List<QuizQuestionData>): List<QuizQuestionData> {

    if(JsonObject==null) {
        return questions;
    }

    val mergedQuestions = mutableListOf<QuizQuestionData>()
    val jsonObject = parseUserQuestionReport(JsonObject.toString())

    for (question in questions) {
        val qReport = jsonObject.optJSONObject(question.id)
        val updated = if (qReport != null) {
            // A matching entry overwrites all five fields. Missing fields fall back to 0, 0.0 or a
            // null result, and a null result later renders as "N/A".
            question.copy(
                questionTime = qReport.optLong("questionTime", 0),
                result = qReport.optString("result", null),
                attemptPercent = qReport.optDouble("attemptPercent", 0.0),
                correctPercent = qReport.optDouble("correctPercent", 0.0),
                averageTime = qReport.optLong("averageTime", 0)
            )
        } else {
            question // Fallback: return as-is
        }
        mergedQuestions.add(updated)
    }

    return mergedQuestions
}

/*
 * Builds the quiz report as the rows of a lazy list. invoke adds one item per report block with a
 * spacer item between blocks, and a small nested holder class renders each block by passing the
 * view model, the activity or the selected-attempt state on to a report screen. Optional blocks
 * are added only when the view model's flow values allow it at the time invoke runs. These cover
 * the title, the section-, goal- and difficulty-wise reports, the live comparison and the
 * leaderboard. Holders read the selected attempt key during composition, so picking another
 * attempt recomposes their items, and a null key is passed on as an empty string.
 */
package com.galridex.reader.activity

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.performance.report.DifficultyLevelReportScreen
import app.performance.report.GoalWiseReportScreen
import app.performance.report.LeaderboardScreen
import app.performance.report.PerformanceComparisonScreen
import app.performance.report.QuestionWiseReportScreen
import app.performance.report.SectionWiseReportScreen
import app.viewmodel.QuizReportViewModel
import com.galridex.reader.models.AttemptDataModel

/**
 * Passed wherever a LazyListScope content lambda is expected; it holds no state of its own beyond
 * the references given to its constructor.
 */
internal class QuizReportLazyContent(
    private val title: String?,
    private val viewModel: QuizReportViewModel,
    private val activity: QuizReportActivity,
    private val attemptListState: State<List<AttemptDataModel>>,
    private val selectedAttemptKeyState: State<String?>
) : (LazyListScope) -> Unit {

    /**
     * Which optional blocks appear depends on the flow values read while this runs, not on values
     * read later inside the items.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        with(lazyListScope) {

            // The top row is always the first item, whatever the title or the flags are.
            item {
                QuizReportQuestionList(
                    viewModel = viewModel,
                    activity = activity,
                    attemptListState = attemptListState,
                    selectedAttemptKeyState = selectedAttemptKeyState
                ).renderQuestionList(this)
            }

            // A null or empty title drops both its spacer and its text, so no extra gap sits above
            // the score section.
            if (!title.isNullOrEmpty()) {
                item(content = QuizReportComposableSingletons.spacerItemLambda2)
                item {
                    QuizReportSectionTitle(title = title).renderSectionTitle(this)
                }
            }

            // The score and remark blocks are always added, each behind its own spacer.
            item(content = QuizReportComposableSingletons.spacerItemLambda3)
            item {
                QuizReportScoreSection(
                    viewModel = viewModel
                ).renderScoreSection(this)
            }

            item(content = QuizReportComposableSingletons.spacerItemLambda4)
            item {
                QuizReportLabelText(
                    viewModel = viewModel,
                    selectedAttemptKeyState = selectedAttemptKeyState
                ).renderLabelText(this)
            }


            // The section-wise block needs both the grouping switch and a section-level report;
            // e.g. with grouping on but sectionLevelReport null, neither its spacer nor its item
            // is added.
            if (viewModel.showSectionGroupingFlow.value && viewModel.assessmentReportFlow.value.practiceReport?.sectionLevelReport != null) {
                item(content = QuizReportComposableSingletons.spacerItemLambda5)
                item {
                    QuizReportDetailText(
                        viewModel = viewModel,
                        selectedAttemptKeyState = selectedAttemptKeyState
                    ).renderDetailText(this)
                }
            }

            // The goal-wise and difficulty-wise blocks depend only on their report lists being
            // non-null, not on any switch.
            if (viewModel.assessmentReportFlow.value.practiceReport?.userGoalLevelReports != null) {
                item(content = QuizReportComposableSingletons.spacerItemLambda6)
                item {
                    QuizReportCaption(
                        viewModel = viewModel,
                        selectedAttemptKeyState = selectedAttemptKeyState
                    ).renderCaption(this)
                }
            }

            if (viewModel.assessmentReportFlow.value.practiceReport?.difficultyLevelReports != null) {
                item(content = QuizReportComposableSingletons.spacerItemLambda7)
                item {
                    QuizReportTextItem(
                        viewModel = viewModel,
                        selectedAttemptKeyState = selectedAttemptKeyState
                    ).renderItem(this)
                }
            }

            // The comparison block is shown only while live reports are enabled.
            if (viewModel.liveReportEnabledFlow.value) {
                item(content = QuizReportComposableSingletons.spacerItemLambda8)
                item {
                    QuizReportSectionItem(
                        viewModel = viewModel,
                        activity = activity
                    ).renderItem(this)
                }
            }

            // The leaderboard needs both flags, so it stays hidden when live reports are off even
            // if leaderboardEnabledFlow is true.
            if (viewModel.liveReportEnabledFlow.value && viewModel.leaderboardEnabledFlow.value) {
                item(content =  QuizReportComposableSingletons.spacerItemLambda9)
                item {
                    QuizReportActionItem(
                        viewModel = viewModel,
                        activity = activity
                    ).renderItem(this)
                }
            }

            // The question-wise block is always added last, after whichever optional blocks came
            // before it.
            item(content = QuizReportComposableSingletons.spacerItemLambda10)
            item {
                QuizReportHeaderColumn(
                    viewModel = viewModel,
                    activity = activity,
                    selectedAttemptKeyState = selectedAttemptKeyState
                ).renderHeaderColumn(this)
            }
        }
    }

    /**
     * Renders the difficulty-level report for the currently selected attempt.
     */
    class QuizReportTextItem (
        private val viewModel: QuizReportViewModel,
        private val selectedAttemptKeyState: State<String?>) {

        @Composable
        fun renderItem(lazyItemScope: LazyItemScope): Unit = with(lazyItemScope) {

            // Reading the state here ties this item to the selection, so a new attempt key
            // recomposes it; a null key is passed as an empty string.
            val selectedAttemptKey = selectedAttemptKeyState.value
            DifficultyLevelReportScreen(viewModel, selectedAttemptKey ?: "")
        }
    }

    /**
     * Renders the performance comparison, which takes the activity rather than an attempt key.
     */
    class QuizReportSectionItem (
        private val viewModel: QuizReportViewModel,
        private val activity: QuizReportActivity) {

        @Composable
        fun renderItem(lazyItemScope: LazyItemScope): Unit = with(lazyItemScope) {
            PerformanceComparisonScreen(viewModel, activity)
        }
    }

    /**
     * Renders the leaderboard from the view model and the activity, independent of the selected
     * attempt.
     */
    class QuizReportActionItem (
        private val viewModel: QuizReportViewModel,
        private val activity: QuizReportActivity) {

        @Composable
        fun renderItem(lazyItemScope: LazyItemScope): Unit = with(lazyItemScope) {
            LeaderboardScreen(viewModel, activity)
        }
    }

    /** The first row: the attempt picker, the solutions and the share button. */
    class QuizReportQuestionList(
        private val viewModel: QuizReportViewModel,
        private val activity: QuizReportActivity,
        private val attemptListState: State<List<AttemptDataModel>>,
        private val selectedAttemptKeyState: State<String?>) {

        @Composable
        fun renderQuestionList(lazyItemScope: LazyItemScope): Unit = with(lazyItemScope) {
            // Both the attempt list and the selected key are read here, so a change to either
            // recomposes the top row.
            showTopRow(attemptListState.value, selectedAttemptKeyState.value ?: "", viewModel, activity)
        }
    }

    class QuizReportSectionTitle(private val title: String) {

        @Composable
        fun renderSectionTitle(lazyItemScope: LazyItemScope): Unit = with(lazyItemScope) {
            Text(text = title, style = TextStyle(color = Color(0xFF49464A), fontSize = 18.sp, fontWeight = FontWeight.Bold))
        }
    }

    /** The selected attempt's overview: percentage, score, and the marks of the correct, wrong and skipped answers. */
    class QuizReportScoreSection(private val viewModel: QuizReportViewModel) {

        @Composable
        fun renderScoreSection(lazyItemScope: LazyItemScope): Unit = with(lazyItemScope) {
            showOverviewSection(viewModel)
        }
    }

    /** The remark for the selected attempt's result, read again when another attempt is picked. */
    class QuizReportLabelText(
        private val viewModel: QuizReportViewModel,
        private val selectedAttemptKeyState: State<String?>) {

        @Composable
        fun renderLabelText(lazyItemScope: LazyItemScope): Unit = with(lazyItemScope) {
            val selectedAttemptKey = selectedAttemptKeyState.value
            // remember keeps the remark across recompositions, starting from the message available
            // at first composition.
            var remark by remember { mutableStateOf(viewModel.getCustomMessage()) }
            // Keyed on the attempt key, the effect runs once on entering composition and again
            // each time a different attempt is picked, refreshing the remark.
            LaunchedEffect(selectedAttemptKey) {
                remark = viewModel.getCustomMessage()
            }
            showRemarkSection(remark)
        }
    }

    class QuizReportDetailText(
        private val viewModel: QuizReportViewModel,
        private val selectedAttemptKeyState: State<String?>) {

        @Composable
        fun renderDetailText(lazyItemScope: LazyItemScope): Unit = with(lazyItemScope) {
            // Renders the section-wise report for the selected attempt.
            SectionWiseReportScreen(viewModel, selectedAttemptKeyState.value ?: "")
        }
    }

    class QuizReportCaption(
        private val viewModel: QuizReportViewModel,
        private val selectedAttemptKeyState: State<String?>) {

        @Composable
        fun renderCaption(lazyItemScope: LazyItemScope): Unit = with(lazyItemScope) {
            // Renders the goal-wise report for the selected attempt.
            GoalWiseReportScreen(viewModel, selectedAttemptKeyState.value ?: "")
        }
    }

    /**
     * The last item: the selected attempt's answers question by question. Its table scrolls on its
     * own, so the item gets a bounded height within the report's list.
     */
    class QuizReportHeaderColumn(
        private val viewModel: QuizReportViewModel,
        private val activity: QuizReportActivity,
        private val selectedAttemptKeyState: State<String?>) {

        @Composable
        fun renderHeaderColumn(lazyItemScope: LazyItemScope): Unit = with(lazyItemScope) {
            // The box fills the list's width with a fixed 480dp height, whatever the screen size;
            // the outer list scrolls to reveal all of it.
            Box(modifier = Modifier.fillMaxWidth().height(480.dp)) {
                QuestionWiseReportScreen(viewModel, selectedAttemptKeyState.value ?: "", activity)
            }
        }
    }
}

package com.galridex.reader.activity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.performance.report.DifficultyLevelReportScreen
import app.performance.report.PerformanceComparisonScreen
import app.performance.report.leaderboardScreen
import app.viewmodel.QuizReportViewModel

/**
 * Builds the quiz report list as a function of LazyListScope, so it can be passed straight to a
 * LazyColumn content parameter.
 */
internal class QuizReportLazyContent(
    private val title: String?,
    private val viewModel: QuizReportViewModel,
    private val activity: QuizReportActivity,
    private val attemptListState: State<String?>,
    private val selectedAttemptKeyState: State<String?>
) : (LazyListScope) -> Unit {

    /**
     * Conditions here read flow values once per call, so items appear or disappear only when the
     * list content is rebuilt.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        with(lazyListScope) {

            // The question list is always the first item, whatever the report contains.
            item {
                QuizReportQuestionList(
                    viewModel = viewModel,
                    activity = activity,
                    attemptListState = attemptListState,
                    selectedAttemptKeyState = selectedAttemptKeyState
                ).renderQuestionList(this)
            }

            // Each optional block adds its spacer together with its item, so no spacer is ever
            // left without content below it.
            if (!title.isNullOrEmpty()) {
                item(content = QuizReportComposableSingletons.getSpacerItemLambda2())
                item {
                    QuizReportSectionTitle(title = title).renderSectionTitle(this)
                }
            }

            item(content = QuizReportComposableSingletons.getSpacerItemLambda3())
            item {
                QuizReportScoreSection(
                    viewModel = viewModel
                ).renderScoreSection(this)
            }

            item(content = QuizReportComposableSingletons.getSpacerItemLambda4())
            item {
                QuizReportLabelText(
                    viewModel = viewModel,
                    selectedAttemptKeyState = selectedAttemptKeyState
                ).renderLabelText(this)
            }


            // Needs both the grouping flag and a section-level report; either one alone shows
            // nothing.
            if (viewModel.showSectionGroupingFlow.value && viewModel.assessmentReportFlow.value.practiceReport?.sectionLevelReport != null) {
                item(content = QuizReportComposableSingletons.getSpacerItemLambda5())
                item {
                    QuizReportDetailText(
                        viewModel = viewModel,
                        selectedAttemptKeyState = selectedAttemptKeyState
                    ).renderDetailText(this)
                }
            }

            if (viewModel.assessmentReportFlow.value.practiceReport?.userGoalLevelReports != null) {
                item(content = QuizReportComposableSingletons.getSpacerItemLambda6())
                item {
                    QuizReportCaption(
                        viewModel = viewModel,
                        selectedAttemptKeyState = selectedAttemptKeyState
                    ).renderCaption(this)
                }
            }

            if (viewModel.assessmentReportFlow.value.practiceReport?.difficultyLevelReports != null) {
                item(content = QuizReportComposableSingletons.getSpacerItemLambda7())
                item {
                    QuizReportTextItem(
                        viewModel = viewModel,
                        selectedAttemptKeyState = selectedAttemptKeyState
                    ).renderItem(this)
                }
            }

            // The comparison screen depends only on the live report flag.
            if (viewModel.liveReportEnabledFlow.value) {
                item(content = QuizReportComposableSingletons.getSpacerItemLambda8())
                item {
                    QuizReportSectionItem(
                        viewModel = viewModel,
                        activity = activity
                    ).renderItem(this)
                }
            }

            // The leaderboard needs live reports as well as the leaderboard flag, so it never
            // shows when live reports are off.
            if (viewModel.liveReportEnabledFlow.value && viewModel.leaderboardEnabledFlow.value) {
                item(content =  QuizReportComposableSingletons.getSpacerItemLambda9())
                item {
                    QuizReportActionItem(
                        viewModel = viewModel,
                        activity = activity
                    ).renderItem(this)
                }
            }

            // The header column is always the last item.
            item(content = QuizReportComposableSingletons.getSpacerItemLambda10())
            item {
                QuizReportHeaderColumn(
                    viewModel = viewModel,
                    activity = activity,
                    selectedAttemptKeyState = selectedAttemptKeyState
                ).renderHeaderColumn(this)
            }
        }
    }

    class QuizReportTextItem (
        private val viewModel: QuizReportViewModel,
        private val selectedAttemptKeyState: State<String?>) {

        @Composable
        fun renderItem(lazyItemScope: LazyItemScope): Unit = with(lazyItemScope) {

            // A null key is passed on as an empty string, because DifficultyLevelReportScreen
            // takes a non-null key.
            val selectedAttemptKey = selectedAttemptKeyState.readSelectedAttemptKey()
            DifficultyLevelReportScreen(viewModel, selectedAttemptKey ?: "")
        }
    }

    class QuizReportSectionItem (
        private val viewModel: QuizReportViewModel,
        private val activity: QuizReportActivity) {

        @Composable
        fun renderItem(lazyItemScope: LazyItemScope): Unit = with(lazyItemScope) {
            PerformanceComparisonScreen(viewModel, activity)
        }
    }

    class QuizReportActionItem (
        private val viewModel: QuizReportViewModel,
        private val activity: QuizReportActivity) {

        @Composable
        fun renderItem(lazyItemScope: LazyItemScope): Unit = with(lazyItemScope) {
            leaderboardScreen(viewModel, activity)
        }
    }
}

/*
 * Renders a quiz leaderboard as a horizontally scrollable table with page buttons below it.
 * LeaderboardScreen collects state from QuizReportViewModel and passes the current page of users,
 * plus the first entry of the combined list, to HorizontalScrollableLeaderboard. That table draws
 * a header row, a tinted row for the current user, then one row per user. Header labels and data
 * cells are both drawn by LeaderBoardTableHeader with the same fixed widths, which is what keeps
 * the columns aligned. PaginationControls reports the chosen page through onPageChange, which
 * LeaderboardScreen routes to viewModel.loadPage.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galridex.reader.activity.QuizReportActivity
import com.galridex.reader.activity.withRoundedBorder
import com.galridex.reader.models.QuizLeaderboardData
import com.galridex.reader.utility.formatDuration
import app.viewmodel.QuizReportViewModel

/**
 * The whole Column scrolls sideways because the seven fixed column widths add up to 616dp, before
 * row padding, which can be wider than the screen.
 */
@Composable
fun HorizontalScrollableLeaderboard(users: List<QuizLeaderboardData>, currentUserData: QuizLeaderboardData, activity: QuizReportActivity?) {
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .horizontalScroll(scrollState, enabled = true)
    ) {
        // Header Row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Each width here is repeated for the same column in LeaderboardItem (60, 60, 80, 80,
            // 110, 100), so changing one side without the other misaligns the table. Only Name
            // passes isWeighted, which makes it the one left-aligned column.
            LeaderBoardTableHeader("Rank",60.dp)
            LeaderBoardTableHeader("Name",126.dp, true)
            LeaderBoardTableHeader("Marks",60.dp)
            LeaderBoardTableHeader("Correct",80.dp)
            LeaderBoardTableHeader("Incorrect",80.dp)
            LeaderBoardTableHeader("Unanswered",110.dp)
            LeaderBoardTableHeader("Time Taken",100.dp)
        }
        Divider(color = Color.LightGray, thickness = 1.dp)
        // Data Rows
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFF9ECFF)),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The current user's row is drawn before the page's users, so it appears on top on
            // every page. It gets the same tint from its wrapper Row and from its own rounded
            // background.
            LeaderboardItem(currentUserData, true, activity)
        }

        // A divider follows every user row, including the last one.
        users.forEach { quizLeaderboardData ->
            LeaderboardItem(
                quizLeaderboardData = quizLeaderboardData,
                activity = activity
            )
            Divider(color = Color.LightGray, thickness = 1.dp)
        }
    }
}

/**
 * Draws both header labels and data cells. The 8dp padding sits inside the given width, so a 60dp
 * cell leaves 44dp for text. isWeighted changes only the alignment, not the size.
 */
@Composable
fun LeaderBoardTableHeader(text: String, width:Dp,
    isWeighted:Boolean = false) {
    if(isWeighted) {
        Box(modifier = Modifier.width(width).padding(8.dp), contentAlignment = Alignment.TopStart) {
            Text(
                text = text,
                textAlign = TextAlign.Start
            )
        }
    } else {
        Box(modifier = Modifier.width(width).padding(8.dp), contentAlignment = Alignment.Center) {
            Text(
                text = text,
                textAlign = TextAlign.Center
            )
        }
    }


}

/**
 * With the default isCurrentUserData of false the row background is transparent, so only the
 * pinned row is tinted.
 */
@Composable
fun LeaderboardItem(quizLeaderboardData: QuizLeaderboardData, isCurrentUserData: Boolean = false, activity: QuizReportActivity?) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .background(
            if (isCurrentUserData) Color(0xFFF9ECFF) else Color.Transparent,
            shape = RoundedCornerShape(8.dp)
        )
        .padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween
    ) {
        LeaderBoardTableHeader(
            quizLeaderboardData.rank.toString(), 60.dp
        )

        Row {
            // When activity is null, the thumbnail URL passed here is null as well.
            ProfileImage(
                activity?.getProfileThumbUrl(quizLeaderboardData.userId),
                name = quizLeaderboardData.fname,
                isSmall = true
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The name text is held to 100dp so the row's later columns stay in line with the
            // header.
            Text(
                text = quizLeaderboardData.fname.toString(),
                modifier = Modifier.width(100.dp)
            )
        }

        LeaderBoardTableHeader(
            quizLeaderboardData.marksObtained.toString(), 60.dp
        )

        LeaderBoardTableHeader(
            quizLeaderboardData.correctQuestions.toString(), 80.dp
        )

        LeaderBoardTableHeader(
            quizLeaderboardData.incorrectQuestions.toString(), 80.dp
        )

        LeaderBoardTableHeader(
            quizLeaderboardData.skippedQuestions.toString(),110.dp
        )

        // Time is shown through formatDuration rather than as the raw totalTime value.
        LeaderBoardTableHeader(
            formatDuration(quizLeaderboardData.totalTime), 100.dp
        )
    }
}

/**
 * Nothing is drawn until leaderboardResponse.data is non-null. After that, every new value from
 * the collected flows recomposes the screen.
 */
@Composable
fun LeaderboardScreen(viewModel: QuizReportViewModel, activity:QuizReportActivity?) {
    val leaderboardResponse by viewModel.leaderboardResponseFlow.collectAsState()

    val leaderboardUsersFirst by viewModel.leaderboardDataFlow.collectAsState()
    val currentUserList by viewModel.combinedLeaderboardFlow.collectAsState()

    // Page size is used only here, to count pages and to decide whether to show the page buttons.
    val itemsPerPage = 5

    // A missing total counts as 0, which gives 0 pages and hides the page buttons.
    val total = leaderboardResponse.total ?: 0
    // Division rounds up so a partial last page gets its own button: total 12 with 5 per page
    // gives 3 pages. Total 3 gives 1 page.
    val totalPages=  (total + itemsPerPage - 1)/itemsPerPage
    val currentPage by viewModel.currentPageFlow

    leaderboardResponse.data?.let {

        Column(modifier = Modifier
            .fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
            // Header
            Row(
                modifier = Modifier
                .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically){
                Text(
                    text = "Leaderboard",
                    style = androidx.compose.ui.text.TextStyle(
                        color = Color(0xFF49464A),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            Box(
                modifier = Modifier
                    .withRoundedBorder(1.dp)
                    .background(Color.White, RoundedCornerShape(8.dp))

            ) {
                // Indexing with [0] requires combinedLeaderboardFlow to hold at least one entry
                // whenever data is non-null.
                HorizontalScrollableLeaderboard(
                    leaderboardUsersFirst,
                    currentUserList[0],
                    activity
                )
            }

            // Pagination
            if(total > itemsPerPage) {
                // Shown only when there is more than one page. A total of 6 gives 2 pages and
                // shows the buttons, while a total of 5 hides them.
                PaginationControls(
                    currentPage = currentPage,
                    totalPages = totalPages,
                    onPageChange = { page -> viewModel.loadPage(page) }
                )
            }
        }
    }
}

/**
 * Pages are numbered from 1. The previous button is greyed out and disabled on page 1, and the
 * next button on the last page.
 */
@Composable
fun PaginationControls(
    currentPage: Int,
    totalPages: Int,
    onPageChange: (Int) -> Unit
) {
    Row(modifier = Modifier
        .fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
        val buttonStyle = TextStyle(
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )

        // Previous Button
        Text(
            text = "<",
            modifier = Modifier
                .clickable(enabled = currentPage > 1) {
                    // The check repeats the enabled condition, so a click can never request page
                    // 0.
                    if (currentPage > 1) onPageChange(currentPage - 1)
                }
                .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
            style = buttonStyle,
            color = if (currentPage > 1) Color(0xFF6200EE) else Color.Gray
        )

        Spacer(modifier = Modifier.width(8.dp))

        // Page Numbers
        for (i in 1..totalPages) {
            // One button is drawn for each page from 1 to totalPages. The outer padding comes
            // before clickable, so the 4dp gap between buttons does not react to taps, while the
            // background and inner padding come after it. Tapping the current page still calls
            // onPageChange.
            Text(
                text = "$i",
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .clickable {
                        onPageChange(i)
                    }
                    .background(
                        color = if (i == currentPage) Color(0xFFF5F5FF) else Color.Transparent,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(vertical = 12.dp, horizontal = 8.dp),
                color = if (i == currentPage) Color(0xFF6200EE) else Color.Black
            )
        }

        Spacer(modifier = Modifier.width(8.dp))

        // Next Button
        Text(
            text = ">",
            modifier = Modifier
                .clickable(enabled = currentPage < totalPages) {
                    // On the last page currentPage equals totalPages, so no page past the end is
                    // requested.
                    if (currentPage < totalPages) onPageChange(currentPage + 1)
                }
                .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
            style = buttonStyle,
            color = if (currentPage < totalPages) Color(0xFF6200EE) else Color.Gray
        )
    }
}

/*
 * Renders a quiz performance comparison from the combined leaderboard held by QuizReportViewModel.
 * PerformanceComparisonScreen asks the view model to add a topper entry and sort the list, then
 * draws the first two or three entries as PerformanceCard blocks. Each card shows a profile image
 * from ProfileImage, the score, percentile or percentage and time through InfoRow, and a
 * ProgressRow of four bars. The card turns the raw question counts and accuracy into the 0..1
 * fractions that the bars need.
 */
package app.performance.report

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.galridex.reader.activity.QuizReportActivity
import com.galridex.reader.activity.withRoundedBorder
import com.galridex.reader.models.QuizLeaderboardData
import com.galridex.reader.utility.formatDuration
import app.viewmodel.QuizReportViewModel
import androidx.compose.runtime.collectAsState
import com.galridex.reader.R

/**
 * Fixed ARGB color used as the unfilled track behind every bar in ProgressRow.
 */
fun trackColor() = Color(0xFFF7F9FA)

fun accuracyColor() = Color(0xFFEDEEA6)

fun skippedColor() = Color(0xFFAEA4ED)

fun incorrectColor() = Color(0xFFFFA693)

fun correctColor() = Color(0xFFA9EACB)

/**
 * Each argument is a fraction where 1 fills a bar. A value at or below zero, or NaN, is drawn as 0
 * because of the takeIf guard. Values above 1 are passed through unchanged.
 */
@Composable
fun ProgressRow(
    correct: Float,
    incorrect: Float,
    skipped: Float,
    accuracy: Float,

) {
    Column {
        // Every label has weight 1f, the same as each bar below, so each caption sits over its own
        // bar.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = "Correct",
                fontSize = 12.sp,
                color = Color.Gray,
                modifier = Modifier.weight(1f)
            )
            Text(
                text = "Incorrect",
                fontSize = 12.sp,
                color = Color.Gray,
                modifier = Modifier.weight(1f)
            )
            Text(
                text = "Skipped",
                fontSize = 12.sp,
                color = Color.Gray,
                modifier = Modifier.weight(1f)
            )
            Text(
                text = "Accuracy",
                fontSize = 12.sp,
                color = Color.Gray,
                modifier = Modifier.weight(1f)
            )
        }

        Spacer(modifier = Modifier.height(4.dp))
        // A single 8.dp strip whose rounded clip shapes the outer ends of the combined bar group.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .clip(RoundedCornerShape(4.dp)),
        ) {
            // The progress lambda maps the value through takeIf, so -0.2 becomes 0f and 0.6 stays
            // 0.6.
            LinearProgressIndicator(
                progress = { correct.takeIf { it > 0 } ?: 0f },
                modifier = Modifier
                    .weight(1f)
                    .height(12.dp)
                    .padding(end = 4.dp),
                color = Color(0xFFA3E4D7),
                trackColor = trackColor(),
            )
            LinearProgressIndicator(
                progress = { incorrect.takeIf { it > 0 } ?: 0f },
                modifier = Modifier
                    .weight(1f)
                    .height(12.dp)
                    .padding(end = 4.dp),
                color = Color(0xFFF5B7B1),
                trackColor = trackColor(),
            )
            LinearProgressIndicator(
                progress = { skipped.takeIf { it > 0 } ?: 0f },
                modifier = Modifier
                    .weight(1f)
                    .height(12.dp)
                    .padding(end = 4.dp),
                color = Color(0xFFF9E79F),
                trackColor = trackColor(),
            )
            // The last bar has no end padding, so the strip ends flush with the row's right edge.
            LinearProgressIndicator(
                progress = { accuracy.takeIf { it > 0 } ?: 0f },
                modifier = Modifier
                    .weight(1f)
                    .height(12.dp),
                color = Color(0xFFD2B4DE),
                trackColor = trackColor(),
            )
        }
    }
}

/**
 * Chooses one of three avatars. When type contains "Avg" (case-sensitive) and the image is large,
 * it shows the bundled avatar. Otherwise it loads imageUrl with Coil. If the URL is blank or the
 * load failed, it shows the name's initial on a gray tile, or the Coil painter when there is no
 * name.
 */
@Composable
fun ProfileImage(
    imageUrl: String?,
    name: String?,
    isSmall: Boolean = false,
    type: String = "avg"
) {
    // These numeric sizes are used only by the fallback Box and initial text below.
    val size = if (isSmall) 18 else 50
    val textSize = if (isSmall) 10.sp else 20.sp

    if (type.contains("Avg") && !isSmall) {
        LocalImageWithPlaceholder()
    } else {
        // The painter is built before the branch so that its load state can decide which view to
        // show. The bundled avatar serves as its placeholder while loading.
        val painter = rememberAsyncImagePainter(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .placeholder(R.drawable.avatar)
                .crossfade(true)
                .build()
        )

        // Falls back to the initial letter when there is no usable URL or loading failed
        if (!imageUrl.isNullOrBlank() && painter.state !is AsyncImagePainter.State.Error) {
            Image(
                painter = painter,
                contentDescription = "User Avatar",
                modifier = Modifier
                    .size(if (isSmall) 18.dp else 50.dp)
                    .clip(if (isSmall) CircleShape else RectangleShape)
                    .background(Color.White),
                contentScale = ContentScale.Crop
            )
        } else {
            // The fallback tile uses the same size and clip shape as the loaded image, so the
            // layout does not shift between the two.
            Box(
                modifier = Modifier
                    .size(size.dp)
                    .clip(if (isSmall) CircleShape else RectangleShape)
                    .background(Color.Gray),
                contentAlignment = Alignment.Center
            ) {
                // The isNullOrEmpty check guarantees a first character, so the !! below cannot
                // fail. For example, a name starting with "k" shows "K".
                if (!name.isNullOrEmpty()) {
                    Text(
                        text = name.firstOrNull()!!.uppercaseChar().toString(),
                        fontSize = textSize,
                        fontWeight = FontWeight.Bold,
                        color = Color.White
                    )
                } else {
                    // With neither a usable image nor a name, the same Coil painter is drawn
                    // inside the gray tile.
                    Image(
                        painter = painter,
                        contentDescription = "User Avatar",
                        modifier = Modifier
                            .size(if (isSmall) 18.dp else 50.dp)
                            .clip(if (isSmall) CircleShape else RectangleShape)
                            .background(Color.Gray),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
    }
}

/**
 * Calls addTopperEntry and sortCombinedLeaderboard on every recomposition, before and after
 * reading the flows. The list is indexed at 0 and 1 without checks, so it needs at least two
 * entries, while a third entry is optional.
 */
@Composable
fun PerformanceComparisonScreen(
    viewModel: QuizReportViewModel,
    activity: QuizReportActivity?
) {
    viewModel.addTopperEntry()
    val combinedLeaderboard = viewModel.combinedLeaderboardFlow.collectAsState()
    val quizTemplateType = viewModel.quizTemplateTypeState.collectAsState()
    // A null or empty template type selects the "Percentage" label in each card, and any other
    // value selects "Percentile".
    val showPercentage = quizTemplateType.value.isNullOrEmpty()

    viewModel.sortCombinedLeaderboard()

    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        Text(
            text = "Performance comparison",
            style = TextStyle(
                color = Color(0xFF49464A),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The first two entries in sorted order always get a card. Each card's image URL comes
        // from the activity, or is null when no activity is passed.
        PerformanceCard(
            combinedLeaderboard.value[0],
            activity?.getProfileThumbUrl(combinedLeaderboard.value[0].userId),
            showPercentage
        )
        Spacer(modifier = Modifier.height(4.dp))
        PerformanceCard(
            combinedLeaderboard.value[1],
            activity?.getProfileThumbUrl(combinedLeaderboard.value[1].userId),
            showPercentage
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The third card appears only when the sorted list holds more than two entries.
        if (combinedLeaderboard.value.size > 2) PerformanceCard(
            combinedLeaderboard.value[2],
            activity?.getProfileThumbUrl(combinedLeaderboard.value[2].userId),
            showPercentage
        )
    }
}

/**
 * Lays out one leaderboard entry as a header, an image and stats row, and a bar row. It also
 * derives the bar fractions from the entry's counts.
 */
@androidx.compose.runtime.Composable
fun PerformanceCard(
    performanceData: QuizLeaderboardData,
    profileImage: String? = null,
    showPercentage: Boolean,
) {
    val border = Color(0xFFF5EFF3)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .withRoundedBorder(1.dp, border)
            .background(Color.White, RoundedCornerShape(8.dp))
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
        ) {
            // The type is printed with toString, so a null type shows as "null".
            Text(
                text = performanceData.type.toString(),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )

            Spacer(modifier = Modifier.height(12.dp))

            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Passing the type lets ProfileImage show the bundled avatar for average rows.
                ProfileImage(profileImage, performanceData.fname, false, performanceData.type.toString())
                Spacer(modifier = Modifier.width(12.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    InfoRow("Score", performanceData.marksObtained.toString())
                    Divider(
                        modifier = Modifier
                            .height(20.dp)
                            .width(1.dp),
                        color = Color.Gray
                    )
                    // A non-zero percentile is shown as-is. A zero on a row whose type contains
                    // "Avg" (ignoring case) shows "N/A", and any other zero prints 0.0. The type
                    // must be non-null whenever the percentile is zero, because of the !!.
                    InfoRow(
                        label = if (showPercentage) "Percentage" else "Percentile",
                        value = performanceData.percentile.let { value ->
                            if (value != 0.0) value else {
                                if (performanceData.type!!.contains("Avg", ignoreCase = true)) "N/A" else performanceData.percentile
                            }
                        }.toString(),
                    )
                    Divider(
                        modifier = Modifier
                            .height(20.dp)
                            .width(1.dp),
                        color = Color.Gray
                    )
                    // A total time of zero shows "-"; any other value is formatted by
                    // formatDuration.
                    InfoRow(
                        "Time",
                        performanceData.totalTime.let { it ->
                            if (it != 0L) formatDuration(performanceData.totalTime) else "-"
                        }
                    )
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Missing counts and accuracy become 0f, so the bars stay empty instead of failing.
            val correct = performanceData.correctQuestions?.toFloat() ?: 0f
            val incorrect = performanceData.incorrectQuestions?.toFloat() ?: 0f
            val skipped = performanceData.skippedQuestions?.toFloat() ?: 0f
            val accuracy = performanceData.accuracy?.toFloat() ?: 0f
            // For example, 6 correct, 3 incorrect and 1 skipped give a total of 10 and fractions
            // 0.6, 0.3 and 0.1. When all counts are zero, the total becomes 1, which avoids
            // dividing by zero and leaves every fraction at 0.
            val total = (correct + incorrect + skipped).takeIf { it > 0f } ?: 1f

            // Accuracy is treated as a percentage, so 75 becomes 0.75 and is not divided by the
            // question total.
            ProgressRow(
                correct = correct / total,
                incorrect = incorrect / total,
                skipped = skipped / total,
                accuracy = accuracy / 100f,
            )
        }
    }
}

/**
 * Draws the bundled avatar at the same 50.dp size as a large loaded image.
 */
@Composable
fun LocalImageWithPlaceholder() {
    Image(
        painter = painterResource(id = R.drawable.avatar),
        contentDescription = "Placeholder Image",
        modifier = Modifier.size(50.dp),
        contentScale = ContentScale.Crop,
    )
}

/**
 * Stacks a small gray label above a bold value, centered, as one column of the card's stats row.
 */
@androidx.compose.runtime.Composable
fun InfoRow(label: String, value: String) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = label,
            fontSize = 12.sp,
            color = Color.Gray
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = value,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/*
 * Compose screens for a quiz report: a loading spinner, a submission/error screen, and the report
 * screen with its attempt picker, overview score cards and HTML remark. Data comes from
 * QuizReportViewModel flows collected as Compose state. Picking an attempt calls
 * viewModel.selectAttempt, and the new selectedAttemptIdState then drives which report entry and
 * remark are shown. showQuizReportScreen builds its list through QuizReportLazyContent, handing it
 * the view model, the activity and both collected states. Overview cards flow from
 * showOverviewSection through showOverviewRow to showOverviewCard, which uses parseScore to split
 * "obtained/total" strings.
 */
package com.galridex.reader.activity

import android.app.Activity
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.galridex.reader.models.AttemptDataModel
import com.galridex.reader.models.PracticeReport
import com.galridex.reader.models.UserAssessmentLevelReportData
import com.galridex.reader.utility.AnalyticsTracker
import resources.R
import app.viewmodel.QuizReportViewModel

/**
 * Shows the selected attempt's name and an arrow; tapping the name opens a menu of every attempt.
 * If no attempt has the id in selected, the first attempt is shown, and "Select attempt" appears
 * only when the list is empty. For example, selected "zz" with attempts a1 and a2 shows a1's name.
 * Choosing an item only calls viewModel.selectAttempt; the label changes once the caller
 * recomposes with the new selected id.
 */
@Composable
fun showAttemptDropdown(selected: String, attmepts: List<AttemptDataModel>, viewModel: QuizReportViewModel, modifier: Modifier) {
    // Remembered, so the menu's open state survives recomposition; the text click sets it true,
    // and dismissal or a pick sets it false.
    var expanded by remember { mutableStateOf(false) }
    val selectedAttemptId = selected
    val selectedAttempt = attmepts.firstOrNull { it.attemptId == selectedAttemptId } ?: attmepts.firstOrNull()
    val selectedText = selectedAttempt?.attemptName ?: "Select attempt"

    Box(modifier = modifier.withRoundedBorder(1.dp).background(Color.White, RoundedCornerShape(8.dp))) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Only the text opens the menu; the arrow icon and the rest of the box do not react to
            // taps.
            Text(text = selectedText, modifier = Modifier.clickable { expanded = true }.padding(8.dp), fontSize = 16.sp)
            Spacer(modifier = Modifier.width(4.dp))
            Icon(painter = painterResource(id = R.drawable.ic_quiz_attempt_down_arrow),
                contentDescription = "Dropdown Icon",
                modifier = Modifier.size(14.dp).padding(start = 0.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
                tint = Color(0xFF1D1B1E)
            )
        }

        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // An item with a null attemptId sends "" to selectAttempt, and a null name renders as
            // an empty row.
            attmepts.forEach { item ->
                DropdownMenuItem(onClick = {
                    viewModel.selectAttempt(item.attemptId ?: "")
                    expanded = false
                }) {
                    Text(text = item.attemptName ?: "")
                }
            }
        }
    }
}

/**
 * Top bar with the given title and a back arrow, over the submission-success content. Both the
 * arrow and that content's button finish the hosting screen. The safe cast makes either click do
 * nothing when the context is not an Activity.
 */
@Composable
fun showErrorScreen(title: String) {
    val context = LocalContext.current
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(text = title) },
            navigationIcon = {
                IconButton(onClick = { (context as? Activity)?.finish() }) {
                    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                }
            },
            backgroundColor = Color.White
        )
    }) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding).fillMaxSize().background(Color(0xFFF5EFF3))) {
            showSubmissionSuccessScreen(onBackToCourse = { (context as? Activity)?.finish() })
        }
    }
}

/**
 * Indeterminate spinner centered in whatever space the parent gives.
 */
@Composable
fun showLoadingScreen() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/**
 * Collects the attempt list and selected id, then builds a scaffold whose body is a LazyColumn
 * filled by QuizReportLazyContent. The context must be a QuizReportActivity, because the non-null
 * assertion below throws for any other context. The back arrow finishes the activity when the
 * context is an Activity.
 */
@Composable
fun showQuizReportScreen(title: String, viewModel: QuizReportViewModel) {

    val context = LocalContext.current
    val attempts by viewModel.attemptItemsFlow.collectAsState()
    val selectedAttemptId by viewModel.selectedAttemptIdState.collectAsState()
    val activity = context as? QuizReportActivity
    // Read at each composition; the LaunchedEffect below reads it again whenever selectedAttemptId
    // changes.
    var customMessage = viewModel.getCustomMessage()
    // Re-read the remark text whenever another attempt is selected
    LaunchedEffect(selectedAttemptId) {
        customMessage = viewModel.getCustomMessage()
    }
    val remarkHtml = remember(customMessage) { customMessage }
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(text = title) },
            navigationIcon = {
                IconButton(onClick = { (context as? Activity)?.finish() }) {
                    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                }
            },
            backgroundColor = Color.White
        )
    }
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding).fillMaxSize().background(Color(0xFFF5EFF3))) {
            // The report's list: the top row, overview and remark, then the section, goal, difficulty,
            // comparison and leaderboard views that the report holds, and the questions.
            LazyColumn(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.Top,
                content = QuizReportLazyContent(null, viewModel, activity!!,
                    viewModel.attemptItemsFlow.collectAsState(), viewModel.selectedAttemptIdState.collectAsState()))
        }
    }
}


/**
 * A badge icon and two centered messages, with a full-width button whose action comes from the
 * caller.
 */
@Composable
fun showSubmissionSuccessScreen(onBackToCourse: () -> Unit) {
    Box(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp).align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(painter = painterResource(id = R.drawable.ic_badge_check),
                contentDescription = "Success Icon",
                modifier = Modifier.size(56.dp),
                tint = Color(0xFF45B477)
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(text = "Your attempt has been submitted!", color = Color(0xFF1B1D1E), fontSize = 22.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
            Spacer(modifier = Modifier.height(8.dp))
            Text(text = "Check back later for the results.", color = Color(0xFF393F41), fontSize = 14.sp, textAlign = TextAlign.Center)
        }
        // The button is a sibling of the Column inside the Box, aligned BottomCenter. It is pinned
        // to the bottom of the screen instead of following the texts.
        Button(onClick = onBackToCourse,
            modifier = Modifier.fillMaxWidth().height(46.dp).align(Alignment.BottomCenter),
            colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF793AC9))
        ) {
            Text(text = "Back to course")
        }
    }
}

/**
 * Draws nothing when there are no attempts. Otherwise lays out the dropdown, a "View solution" box
 * and an optional share button, weighted 1.75, 1.75 and 0.5. With all three, the space left after
 * the 16dp spacers splits 43.75%, 43.75% and 12.5%. Without share, the first two split it evenly
 * and the trailing spacer stays.
 */
@Composable
fun showTopRow(attmeptList: List<AttemptDataModel>, selectedAttemptId: String, viewModel: QuizReportViewModel, activity: QuizReportActivity?) {
    if (attmeptList.isEmpty()) {
        return
    }
    // Read through .value once per composition rather than collected as state. A change in the
    // flow therefore shows only when something else recomposes this row.
    val shouldShowShareButton = viewModel.downloadReportEnabledFlow.value
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        showAttemptDropdown(selectedAttemptId, attmeptList, viewModel, modifier = Modifier.weight(1.75f))
        Spacer(modifier = Modifier.width(16.dp))

        Box(modifier = Modifier.withRoundedBorder(1.dp, Color(0xFFF5EFF3)).background(Color.White, RoundedCornerShape(8.dp)).weight(1.75f),
            contentAlignment = Alignment.Center
        ) {
            Row(modifier = Modifier.wrapContentWidth().padding(2.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(painter = painterResource(id = R.drawable.ic_view_solution), contentDescription = "Drawable Icon", modifier = Modifier.size(16.dp))
                Spacer(modifier = Modifier.width(8.dp))
                // Only the padded text is clickable, and it calls downloadReport; with a null
                // activity the tap does nothing.
                Text(text = "View solution", modifier = Modifier.padding(8.dp).clickable {
                    activity?.downloadReport()
                }, color = Color(0xFF393F41), fontWeight = FontWeight.SemiBold)
            }
        }
        Spacer(modifier = Modifier.width(16.dp))

        if (shouldShowShareButton) {
            Box(modifier = Modifier.withRoundedBorder(1.dp, Color(0xFFF5EFF3)).background(Color.White, RoundedCornerShape(8.dp)).weight(0.5f)
                .padding(start = 4.dp, top = 6.dp, end = 4.dp, bottom = 6.dp),
                contentAlignment = Alignment.Center
            ) {
                // Calls shareReport on the activity; with a null activity nothing happens.
                IconButton(onClick = {
                    activity?.shareReport()
                }, modifier = Modifier.size(22.dp)) {
                    Icon(imageVector = Icons.Default.Share, contentDescription = null)
                }
            }
        }
    }
}

/**
 * Wraps the remark fragment in a full HTML page with CSS from a raw resource, and loads it into
 * one remembered WebView. A spinner shows until the page reports it has finished.
 */
@Composable
fun showRemarkSection(mRemarkHtml: String) {
    val context = LocalContext.current
    var baseUrl = AnalyticsTracker.getPreferences().getDomain() ?: ""
    if (!baseUrl.startsWith("http")) {
        baseUrl = "https://" + baseUrl
    }

    // The whole raw CSS resource is read again on every recomposition of this function; use closes
    // the reader afterwards.
    val css = context.resources.openRawResource(R.raw.course_activity_css)
        .bufferedReader().use { it.readText() }

    val style = "<style type=\"text/css\">\n$css\n</style>"

    // Root-relative image sources are made absolute: src="/img/a.png" becomes
    // src="<baseUrl>/img/a.png". Only double-quoted src attributes that start with a slash are
    // changed.
    val html = """
        <html>
        <head>
            <meta name="viewport" content="width=device-width, user-scalable=yes">
            <meta http-equiv="Content-type" content="text/html; charset=utf-8">
            $style
        </head>
        <body>
            ${mRemarkHtml.replace("src=\"/", "src=\"$baseUrl/")}
        </body>
        </html>
    """.trimIndent()

    // True until onPageFinished fires, and set back to true before each new load.
    var loading by remember { mutableStateOf(true) }
    // One WebView per entry into composition, shared by the load effect, the page-finished client
    // and the AndroidView below.
    val webView = remember {
        WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.allowFileAccess = true
            settings.allowContentAccess = true
            settings.domStorageEnabled = true
            settings.loadsImagesAutomatically = true
        }
    }

    // Keyed on the remark text, so the page reloads only when that text changes, not on every
    // recomposition.
    LaunchedEffect(mRemarkHtml) {
        loading = true
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null)
    }

    // Keyed on Unit, so the client is installed once. When this section leaves composition,
    // onDispose stops and destroys the WebView. The next entry's remember then creates a fresh
    // instance.
    DisposableEffect(Unit) {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This is the only place that clears the spinner; a page that never finishes
                // loading leaves the spinner up.
                loading = false
            }
        }

        onDispose {
            webView.stopLoading()
            webView.destroy()
        }
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        Text(text = "Remarks", style = TextStyle(color = Color(0xFF49464A), fontSize = 16.sp, fontWeight = FontWeight.Bold))
        Spacer(modifier = Modifier.height(12.dp))

        Box(modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(8.dp)).padding(12.dp)) {
            // While loading, the WebView is not in the view hierarchy at all; it loads detached
            // and is attached through AndroidView only after onPageFinished. The factory
            // re-applies the settings, turns on a hardware layer and returns the same shared
            // instance.
            if (loading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center).size(48.dp))
            } else {
                AndroidView(
                    factory = {
                        webView.settings.javaScriptEnabled = true
                        webView.settings.allowFileAccess = true
                        webView.settings.allowContentAccess = true
                        webView.settings.domStorageEnabled = true
                        webView.settings.loadsImagesAutomatically = true
                        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null)
                        webView
                    },
                    modifier = Modifier.fillMaxWidth().wrapContentHeight()
                )
            }
        }
    }
}

/**
 * Picks the report entry whose attemptId equals the selected id. A null practice report, a null
 * list or no match shows "No data available for this attempt". Otherwise it shows three rows:
 * percentage with score, correct with incorrect, and unanswered alone.
 */
@Composable
fun showOverviewSection(viewModel: QuizReportViewModel) {

    val assessmentReport by viewModel.assessmentReportFlow.collectAsState()
    val selectedAttemptId by viewModel.selectedAttemptIdState.collectAsState()

    val practiceReport: PracticeReport? = assessmentReport.practiceReport
    val reportItem: UserAssessmentLevelReportData? = practiceReport?.userAssessmentLevelReports?.firstOrNull { it.attemptId == selectedAttemptId }

    Column(modifier = Modifier.fillMaxWidth()) {
        Text(text = "Overview", style = TextStyle(color = Color(0xFF49464A), fontSize = 16.sp, fontWeight = FontWeight.Bold))
        Spacer(modifier = Modifier.height(12.dp))

        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {

            if (reportItem == null) {
                Text(text = "No data available for this attempt")
            } else {
                // A null percentage shows as "--%". The score string is built as "obtained/total"
                // and split again by parseScore. For example, 7 and 10 give "7/10", shown as "7.0"
                // and "/10.0 marks". A null obtained gives "null/10", which parses to 0.0 and
                // "/0.0 marks".
                var card1 = CardItem(title ="Percentage", value = "${reportItem.percentage ?: "--"}%", backgroundColor = Color.Black, weight = 1f, isScore = false, isPercentage = true)
                var card2 = CardItem(title ="Your Score", value ="${reportItem.marksObtained}/${reportItem.assessmentTotalMarks}", backgroundColor = Color.Black, weight = 1f, isScore = true)

                showOverviewRow(card1, card2)

                card1 = CardItem(title ="Correct", value = reportItem.correctQuestionsMarks.toString(), backgroundColor = Color(0xFF4CAF50), weight = 1f)
                // The incorrect value is prefixed with a minus, so 3 shows as "-3".
                card2 = CardItem(title ="Incorrect", value = "-${reportItem.incorrectQuestionsMarks}", backgroundColor = Color(0xFFF44336), weight = 1f)
                showOverviewRow(card1, card2)

                card1 = CardItem(title ="Unanswered", value = reportItem.skippedQuestionsMarks.toString(), backgroundColor = Color(0xFFFFC107), weight = 1f)
                showOverviewRow(card1)
            }
        }
    }
}

/**
 * Lays out one or two cards with a 12dp gap, sized by each card's weight. With only card1, its
 * weight lets it take the full row.
 */
@Composable
fun showOverviewRow(card1: CardItem, card2: CardItem? = null) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        showOverviewCard( cardItem = card1,
            modifier = Modifier.weight(card1.weight)
        )

        if (card2 != null) {
            showOverviewCard( cardItem = card2, modifier = Modifier.weight(card2.weight)
            )
        }
    }
}

/**
 * An 80dp card showing a title above a value. The value is drawn in the card's backgroundColor,
 * which serves as the text color. Percentage cards show the value with no suffix. Score cards show
 * the obtained part and then "/total marks". All other cards show the value followed by "marks".
 */
@Composable
fun showOverviewCard(cardItem: CardItem, modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxWidth().height(80.dp)
        .withRoundedBorder(1.dp, Color(0xFFF5EFF3))
        .background(Color.White, RoundedCornerShape(8.dp))
    ) {
        Column(modifier = Modifier.fillMaxSize().padding(12.dp, 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = cardItem.title, fontSize = 14.sp, fontWeight = FontWeight.Normal,
                style = TextStyle(color = Color(0xFF49464A), fontFamily = FontFamily(Font(R.font.manrope_regular)))
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.Bottom) {
                // Score cards hold "obtained/total" and are shown split into two parts
                var scorePair = Pair(0f, 0f)
                if (cardItem.isScore) {
                    scorePair = parseScore(cardItem.value)
                }
                Text(text = if (cardItem.isScore) scorePair.first.toString() else cardItem.value,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Start,
                    style = TextStyle(color = cardItem.backgroundColor, fontSize = 18.sp, fontFamily = FontFamily(Font(R.font.manrope_semibold)))
                )
                Spacer(modifier = Modifier.width(4.dp))
                if (!cardItem.isPercentage) {
                    Text(text = if (cardItem.isScore) "/${scorePair.second} marks" else "marks",
                        modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 1.dp),
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Start,
                        style = TextStyle(color = Color(0xFF7A767B), fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.manrope_regular)))
                    )
                }
            }
        }
    }
}

/**
 * Returns (obtained, total) only when the text splits on "/" into exactly two parts that both
 * parse as floats after trimming; anything else gives (0, 0). " 7 / 10 " gives (7.0, 10.0). "7"
 * (one part) and "1/2/3" (three parts) give (0, 0). "7/" gives (0, 0) because the empty second
 * part throws NumberFormatException.
 */
fun parseScore(score: String): Pair<Float, Float> {
    val parts = score.split("/")
    if (parts.size == 2) {
        try {
            val obtained = parts[0].trim().toFloat()
            val total = parts[1].trim().toFloat()
            return Pair(obtained, total)
        } catch (e: NumberFormatException) {
            return Pair(0f, 0f)
        }
    } else {
        return Pair(0f, 0f)
    }
}

/**
 * Adds a rounded border of the given width. The color defaults to the light page tone and the
 * corners to 8dp, matching the RoundedCornerShape(8.dp) backgrounds the callers pair it with.
 */
fun Modifier.withRoundedBorder(borderWidth: Dp, color: Color = Color(0xFFF5EFF3), cornerRadius: Dp = 8.dp): Modifier = this.then(
    this.border(borderWidth, color, RoundedCornerShape(cornerRadius)))

/*
 * Builds ranked leaderboard rows from user sessions and splits them into pages of six. Call
 * setLeaderboardType before setLeaderboardItems, because each row's score text is fixed when the
 * row is built and a later type change does not rewrite it.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.galridex.reader.fragments.LeaderboardItem
import com.galridex.reader.models.UserSession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class LeaderboardViewModel(application: Application) : AndroidViewModel(application) {
    private val pages = MutableStateFlow<List<LeaderboardItem>>(emptyList())
    private val leaderboardType = MutableLiveData<String>()
    private val currentPage = MutableStateFlow(0)
    fun setLeaderboardType(type: String){
        leaderboardType.value = type
    }

    /**
     * Truncates to at most two decimals with a dot separator and never rounds up, so 12.349 gives
     * "12.34s" and 5.0 gives "5s".
     */
    private fun formatTime(input: Double): String {
        val symbols = DecimalFormatSymbols(Locale.US)
        val resultFormat = DecimalFormat("##.##", symbols)
        resultFormat.roundingMode = RoundingMode.DOWN
        val temp = resultFormat.format(input)
        return "${temp}s"
    }


    fun setLeaderboardItems(leaderBoardItems: List<UserSession>){
        val list = mutableListOf<LeaderboardItem>()
        var counter = 0
        // Rank is the position in the input list, starting at 1. The live class type yields text
        // such as "7/10 in 3.5s", and any other type yields "in 3.5s", with a missing time shown
        // as "0s".
        leaderBoardItems.forEach { session ->
            counter++
            list.add(LeaderboardItem(session.name,session.imageUrl,counter, "" +
                    "${if(leaderboardType.value == "LIVE_CLASS_LEADERBOARD") "${session.totalCorrectAnswers}/" +
                            "${session.totalAttempts} in ${formatTime(session.averageTimeTaken)}" else "in ${formatTime(session.timeTaken 
                        ?: 0.0)}"}"))
        }

        pages.value = list
    }

    fun setCurrentPage(page: Int){
        // Out-of-range pages are ignored, so while there are no items every page request is
        // refused.
        if(page in 0..<getPageCount()){
            currentPage.value = page
        }
    }

    fun getPages() = pages.asStateFlow()

    // six entries per page, a partly filled last page counts as a page
    fun getPageCount() = getPages().value.size / 6 + if (getPages().value.size % 6 > 0) 1 else 0

    fun getCurrentPage() = currentPage.asStateFlow()


}

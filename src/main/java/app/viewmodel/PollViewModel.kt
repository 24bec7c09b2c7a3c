/*
 * Holds the state of a live poll for the screens that observe it: the received poll, the user's
 * chosen answers, the answer stats, the reveal, end and leaderboard flags, and a derived result
 * state. A poll arrives through setPollDetail, which moves the state to received. Answers are
 * gathered with addAnswer and removeAnswer, and updatePollState then grades them against the
 * stored answer stats. resetPoll returns most of this state to no poll. updateVideoTime separately
 * sends a watched-time report in the background.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galridex.reader.models.LeaderBoardDetail
import com.galridex.reader.models.PollAnswerStats
import com.galridex.reader.models.PollDetail
import com.galridex.reader.models.WebinarChatModel
import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.retrofit.NetworkResponse
import com.galridex.reader.utility.PollState
import events.MutableEventLiveData
import kotlinx.coroutines.launch
import network.RetrofitProvider

class PollViewModel(application: Application) : AndroidViewModel(application) {
    private val pollVisible = MutableLiveData(false)

    private val pollDetail = MutableLiveData<PollDetail>()
    private val pollAnswerStats = MutableLiveData<PollAnswerStats>()
    private val pollStatsPending = MutableLiveData<Any>()
    private val pollSubmitted = MutableLiveData<Any>()

    private val answerRevealed = MutableLiveData(false)
    private val pollEnded = MutableLiveData(false)

    private val pollState = MutableLiveData(PollState.NO_POLL.value)

    private val leaderboardVisible = MutableLiveData(false)
    private val leaderboardDetail = MutableLiveData<LeaderBoardDetail>()

    private val chatMessage = MutableLiveData<WebinarChatModel>()

    /**
     * getSelectedAnswers hands out this same list, so edits made through it also change what
     * updatePollState grades.
     */
    private var selectedAnswers = mutableListOf<String>()

    private val pollStarted = MutableEventLiveData<Boolean>()
    private val pollCloseSignal = MutableEventLiveData<Boolean>()

    private val currentTime  = MutableLiveData<Long>(0)


    fun getSelectedAnswers(): MutableList<String> {
        return selectedAnswers
    }

    fun getPollStarted() : LiveData<Boolean>{
        return pollStarted
    }
    fun getPollCloseSignal() : LiveData<Boolean> {
        return pollCloseSignal
    }

    fun getLeaderboardDetail(): LiveData<LeaderBoardDetail> {
        return leaderboardDetail
    }

    fun getPollAnswerStats(): LiveData<PollAnswerStats> {
        return pollAnswerStats
    }

    fun getPollDetail(): LiveData<PollDetail> {
        return pollDetail
    }

    fun getPollState(): LiveData<String> {
        return pollState
    }

    fun getLeaderboardVisible(): LiveData<Boolean> {
        return leaderboardVisible
    }

    fun getAnswerRevealed(): LiveData<Boolean> {
        return answerRevealed
    }

    fun getPollEnded(): LiveData<Boolean> {
        return pollEnded
    }

    fun startPoll(){
        pollStarted.value = true
    }

    fun revealAnswer(){
        answerRevealed.value = true
    }

    /**
     * Removes only the first match, so an answer added twice stays selected once.
     */
    fun removeAnswer(answer : String){
        if(selectedAnswers.contains(answer)){
            selectedAnswers.remove(answer)
        }
    }

    /**
     * Leaderboard detail, chat message and current time are left as they were.
     */
    fun resetPoll(){
        pollStarted.value = false
        answerRevealed.value = false
        pollDetail.value = null
        pollAnswerStats.value = null
        pollState.value = PollState.NO_POLL.value
        leaderboardVisible.value = false
        pollEnded.value = false
        selectedAnswers.clear()
    }

    /**
     * Duplicates are kept: selecting A twice when the only correct answer is A gives two entries
     * against one, and isAnswerCorrect counts that as wrong.
     */
    fun addAnswer(answer: String){
        selectedAnswers.add(answer)
    }

    fun setChatMessage(chatModel: WebinarChatModel){
        chatMessage.value = chatModel
    }
    fun setLeaderboardDetail(leaderBoardDetails : LeaderBoardDetail){
        leaderboardDetail.value = leaderBoardDetails
    }

    fun setPollAnswerStats(pollAnswerStats: PollAnswerStats){
        this.pollAnswerStats.value = pollAnswerStats
    }


    /**
     * Marks the poll as received but keeps the answers and flags from any earlier poll, which only
     * resetPoll clears.
     */
    fun setPollDetail(poll: PollDetail){
        pollDetail.value = poll
        pollState.value = PollState.POLL_RECEIVED.value
    }

    fun setCurrentTime(currTime : Long){
        this.currentTime.value = currTime
    }

    fun showLeaderboard(){
        leaderboardVisible.value = true
    }

    /**
     * Does nothing until a poll is held. The end time is changed on the held object itself, so
     * pollDetail observers are not notified and only pollEnded observers are.
     */
    fun setPollEndEpoch(epoch: Long){
        if(pollDetail.value != null){
            pollDetail.value!!.endEpoch = epoch
            pollEnded.value = true
        }
    }

    fun updateVideoTime(
        courseId: String,
        itemId: String,
        time: String,
        seekTime: String
    ){
        // Runs in viewModelScope, so the request stops if the view model is cleared.
        viewModelScope.launch {
            val api = RetrofitProvider.retrofit().create(ApiInterface::class.java)
            val requestBody: MutableMap<String, String> = HashMap()
            requestBody["itemId"] = itemId
            requestBody["time"] = time
            requestBody["apiVersion"] = "2"
            requestBody["videoSeekTime"] = seekTime
            val temp = api.updateTime(courseId, requestBody)
            when (temp) {
                is NetworkResponse.ApiError -> {
                }
                is NetworkResponse.Success -> {
                }
                else -> {}
            }
        }
    }

    /**
     * Time-up is checked first, so an answer graded after the end time is reported as time up even
     * when it is right. Before the end time, grading reads pollAnswerStats with !!, so the stats
     * must be set before calling. Without a poll nothing changes.
     */
    fun updatePollState(){
        if(getPollDetail().value != null){
            val currTime = System.currentTimeMillis()
            if(currTime >= getPollDetail().value!!.endEpoch){
                pollState.value = PollState.TIME_UP.value
            }else if(isAnswerCorrect()){
                pollState.value = PollState.CORRECT.value
            }else{
                pollState.value = PollState.INCORRECT.value
            }
        }
    }

    /**
     * An answer is right when the counts match and every correct answer is present, in any order:
     * selected [B, A] matches correct [A, B], while [A] or [A, B, C] does not.
     */
    private fun isAnswerCorrect(): Boolean {
        if (selectedAnswers.size != pollAnswerStats.value!!.correctAnswers.size) {
            return false
        } else if (selectedAnswers.containsAll(pollAnswerStats.value!!.correctAnswers)) {
            return true
        }

        return false
    }

    fun triggerPollClose(){
        pollCloseSignal.value = true
    }
}

/*
 * Holds the shared state of a quiz summary screen: per-section summaries, header name, chosen
 * language, description, four Boolean flags and several signal values. Each is written by a setter
 * or trigger method and read through a read-only LiveData or StateFlow view. setQuizSummaryData is
 * the entry point for summaries: it stores the raw list and publishes a mapped copy to
 * quizSummariesFlow. submitResult and reloadQuestions share one backing value, so
 * triggerSubmitResult and setReloadQuestions write the same state that both read.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galridex.reader.models.LanguageOptionModel
import com.galridex.reader.models.QuizSummaryDataModel
import com.galridex.reader.models.QuizSummaryModel
import events.MutableEventLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.quiz.QuizSummaryMapper

class QuizSummaryViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Flags one to three start false; flag four starts with no value.
     */
    private val _flagOne = MutableLiveData(false)
    private val _flagTwo = MutableLiveData(false)
    private val _flagThree = MutableLiveData(false)
    private val _flagFour = MutableEventLiveData<Boolean>()

    private val _title = MutableLiveData("")
    private val _description = MutableEventLiveData<String>()

    private val _submitEvent = MutableEventLiveData<Boolean>()
    private val _finishEvent = MutableEventLiveData<Boolean>()
    private val _completedEvent = MutableEventLiveData<Boolean>()
    private val _submitResult = MutableEventLiveData<Boolean>()

    private val _selectedSummary = MutableLiveData<List<QuizSummaryDataModel>>()
    private val _updatedSummaries = MutableLiveData<List<LanguageOptionModel>>()
    /**
     * Holds the mapped list from the last setQuizSummaryData call; selectSummary does not touch
     * it, so it can differ from selectedSummary.
     */
    private val _quizSummariesFlow = MutableStateFlow<List<QuizSummaryModel>>(emptyList())
    private val _headerNameFlow = MutableStateFlow("")
    private val _currentSummary = MutableLiveData<QuizSummaryDataModel?>()

    private val _selectedLanguage = MutableLiveData<LanguageOptionModel>()

    val headerNameFlow: StateFlow<String> = _headerNameFlow.asStateFlow()
    val currentSummary: LiveData<QuizSummaryDataModel?> = _currentSummary
    val quizSummariesFlow: StateFlow<List<QuizSummaryModel>> = _quizSummariesFlow.asStateFlow()
    val submitEvent: LiveData<Boolean> = _submitEvent
    val finishEvent: LiveData<Boolean> = _finishEvent
    val completedEvent: LiveData<Boolean> = _completedEvent
    val flagOne: LiveData<Boolean> = _flagOne
    val flagTwo: LiveData<Boolean> = _flagTwo
    val flagThree: LiveData<Boolean> = _flagThree
    val flagFour: LiveData<Boolean> = _flagFour
    val description: LiveData<String> = _description
    val title: LiveData<String> = _title
    val selectedSummary: LiveData<List<QuizSummaryDataModel>> = _selectedSummary
    val submitResult: LiveData<Boolean> = _submitResult

    val selectedLanguage: LiveData<LanguageOptionModel> = _selectedLanguage
    val updatedSummaries: LiveData<List<LanguageOptionModel>> = _updatedSummaries


    fun setDescription(description: String) {
        _description.value = description
    }


    fun setCurrentSummary(quizSummaryDataModel: QuizSummaryDataModel) {
        _currentSummary.value = quizSummaryDataModel

    }

    fun setQuizSummaryData(quizSummaryData: List<QuizSummaryDataModel>) {
        _selectedSummary.value = quizSummaryData
        publishSummaries(quizSummaryData)
    }

    private fun publishSummaries(data: List<QuizSummaryDataModel>) {
        // Each QuizSummaryDataModel becomes one QuizSummaryModel in the same order; an empty input
        // publishes an empty list.
        _quizSummariesFlow.value = data.map { QuizSummaryMapper.toQuizSummaryModel(it) }
    }

    fun setHeaderName(headerName: String) {
        _headerNameFlow.value = headerName
    }


    fun setFlagOne(value: Boolean) {
        _flagOne.value = value
    }

    fun setFlagThree(value: Boolean) {
        _flagThree.value = value
    }

    fun setFlagTwo(value: Boolean) {
        _flagTwo.value = value
    }

    fun setFlagFour(value: Boolean) {

        _flagFour.value = value
    }

    /**
     * triggerSubmit, triggerFinish and triggerCompleted only ever set true.
     */
    fun triggerSubmit() {
        _submitEvent.value = true
    }

    fun triggerFinish() {
        _finishEvent.value = true
    }

    fun triggerCompleted() {
        _completedEvent.value = true
    }

    fun selectLanguage(languageKey: LanguageOptionModel) {
        _selectedLanguage.value = languageKey
    }

    fun updateSummaries(list: List<LanguageOptionModel>) {
        _updatedSummaries.value = list
    }

    /**
     * Replaces the whole list with this one item, so later findSummaryBySection calls search only
     * it.
     */
    fun selectSummary(quizSummaryDataModel: QuizSummaryDataModel) {
        _selectedSummary.value = listOf(quizSummaryDataModel)
    }

    /**
     * Linear scan that returns the first summary whose sectionName matches exactly, or null.
     * Requires setQuizSummaryData or selectSummary to have run first, since the list is read with
     * !!. Example: with sections "A" and "B" stored, "B" returns the second item; after
     * selectSummary on the first item, "B" returns null.
     */
    fun findSummaryBySection(sectionName: String): QuizSummaryDataModel? {
        for (summary in _selectedSummary.value!!) {
            if (summary.sectionName == sectionName) {
                return summary
            }
        }
        return null
    }

    fun triggerSubmitResult() {
        _submitResult.value = true
    }

    /**
     * The submit result as the left pane reads it: true asks it to reload the section's
     * questions, and it sets false once it has.
     */
    val reloadQuestions: LiveData<Boolean> get() = _submitResult

    fun setReloadQuestions(value: Boolean) {
        _submitResult.value = value
    }
}

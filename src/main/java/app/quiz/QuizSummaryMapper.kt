/*
 * Turns a quiz section's raw counts into labelled display rows, putting defaults in place of
 * missing values.
 */
package app.quiz

import com.galridex.reader.models.QuizSummaryDataModel
import com.galridex.reader.models.QuizSummaryModel
import com.galridex.reader.models.QuizSummaryModelValue

object QuizSummaryMapper {
    /**
     * Lets Java callers invoke the method directly on the class, without going through INSTANCE.
     */
    @JvmStatic
    fun toQuizSummaryModel(dataModel: QuizSummaryDataModel): QuizSummaryModel {
        // The seven rows always appear in this fixed order. A null count becomes "0" and a null
        // section name becomes "Unknown Section", both in the first row and as the model's name;
        // null flags become false. For example, numberOfQuestions 20 with answeredQuestions null
        // gives the rows "20" and "0".
        return QuizSummaryModel(
            listOf(
                QuizSummaryModelValue("Section Name", dataModel.sectionName ?: "Unknown Section"),
                QuizSummaryModelValue("Number of Questions", (dataModel.numberOfQuestions ?: 0).toString()),
                QuizSummaryModelValue("Answered Questions", (dataModel.answeredQuestions ?: 0).toString()),
                QuizSummaryModelValue("Unanswered Questions", (dataModel.unAnsweredQuestions ?: 0).toString()),
                QuizSummaryModelValue("Marked for Review", (dataModel.markedForReview ?: 0).toString()),
                QuizSummaryModelValue("Answered & Marked for review (will be evaluated)", (dataModel.answeredAndMarkedForReview ?: 0).toString()),
                QuizSummaryModelValue("Not Visited", (dataModel.notVisited ?: 0).toString())
            ),
            dataModel.sectionName ?: "Unknown Section",
            dataModel.isAttempted ?: false,
            dataModel.isCurrent ?: false
        )
    }
}

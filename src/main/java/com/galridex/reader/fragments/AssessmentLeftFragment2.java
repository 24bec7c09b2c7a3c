package com.galridex.reader.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.AssessmentPlayerActivity2;
import com.galridex.reader.entities.QuestionEntity;
import com.galridex.reader.entities.ReviseQuestionsEntity;
import com.galridex.reader.models.QuizSummaryDataModel;
import com.galridex.reader.utility.AssessmentSession;

import app.viewmodel.QuizSummaryViewModel;

import app.reader.ui.QuestionGridAdapter;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.ColorRes;
import resources.StringRes;

import app.ui.binding.AssessmentLeftFragmentBinding;

/**
 * Side panel listing a quiz's questions as a grid, with status counts at the bottom. The question
 * list and adapter are static, so every instance shares one list.
 */
public class AssessmentLeftFragment2 extends Fragment implements QuestionGridAdapter.QuestionListener {

    /**
     * Rebuilt in place by loadQuestions; the adapter is handed this same list, so clearing it also
     * empties the grid until refreshAdapter runs.
     */
    public static ArrayList<ReviseQuestionsEntity> reviseQuestions = new ArrayList<>();
    private static QuestionGridAdapter adapter;
    private AssessmentPlayerActivity2 playerActivity;
    private AssessmentLeftFragmentBinding binding;
    private ApplicationLevel appLevel;
    private QuizSummaryViewModel viewModel;
    private boolean isCategoryQuiz = false;
    private AssessmentSession quizManager;

    /**
     * Linear, case-insensitive match on question id. Returns -1 when the id is absent or the list
     * is empty.
     */
    public static int indexOfQuestion(String questionId) {
        for (int i = 0; i < reviseQuestions.size(); i++) {
            ReviseQuestionsEntity item = reviseQuestions.get(i);
            if (item.getQuestionId().equalsIgnoreCase(questionId))
                return i;
        }
        return -1;
    }

    /**
     * Only a successful submit in a category quiz rebuilds the list, for the activity's current
     * section. The reload flag is then reset to false so the same value is not acted on twice.
     */
    private void onSubmitResult(Boolean isSubmitSuccess) {
        if (isSubmitSuccess && isCategoryQuiz) {
            loadQuestions(playerActivity.currentSection.getBookTitle());
            refreshAdapter();
            viewModel.setReloadQuestions(false);
        }
    }

    private void onFinishClick(View view) {
        playerActivity.toggleDrawer();
        playerActivity.showSubmitFragment();
    }

    private void onReviewClick(View view) {
        playerActivity.toggleDrawer();
    }

    /**
     * Observers are bound to the fragment's lifecycle; both casts assume the view model posts
     * these exact types.
     */
    private void observeViewModel() {
        viewModel.getCurrentSummary().observe(this, summary -> showSummary(summary));
        viewModel.getReloadQuestions().observe(this, flag -> onSubmitResult(flag));
    }

    /**
     * Builds one entry per question with a status string. In a category quiz that is not paused,
     * only the given section's range is covered; otherwise every question is, from 0 to count-1.
     * Question numbers stay global: index 4 is shown as 5 even when the section starts there.
     */
    private void loadQuestions(String section) {
        reviseQuestions.clear();
        JSONObject answers = quizManager.getAnswers();
        int startIndex = 0;
        int endIndex = quizManager.getQuestionCount() - 1;

        // limit the list to the given section
        if (isCategoryQuiz && !quizManager.isPaused()) {
            startIndex = quizManager.indexOfSectionStart(section);
            endIndex = quizManager.lastIndexOfSection(section);
        }

        // Both bounds are inclusive. If endIndex is below startIndex, the list stays empty.
        for (int i = startIndex; i <= endIndex; i++) {
            QuestionEntity questionEntity = quizManager.getQuestion(i);
            String questionId = questionEntity.getQuestionId();
            ReviseQuestionsEntity item = new ReviseQuestionsEntity();
            item.setQuestionId(questionId);
            item.setQuestionNo(i + 1);
            // quiz paused
            if (quizManager.isPaused()) {
                // When paused, status comes from the colour already set on the question. Green
                // means answered, blue means not visited, and any other colour counts as skipped.
                if (questionEntity.getReviseListColor() == getResources().getColor(ColorRes.green_button)) {
                    item.setQuestionStatus("answered");
                } else if (questionEntity.getReviseListColor() == getResources().getColor(ColorRes.galridex_blue)) {
                    item.setQuestionStatus("not_visited");
                } else {
                    item.setQuestionStatus("skipped");
                }
            } else {
                // no answer saved
                if (!answers.has(questionId)) {
                    item.setQuestionStatus("not_visited");
                } else {
                    try {
                        JSONArray jsonArray = answers.getJSONArray(questionId);

                        // question answered
                        if (jsonArray.length() > 0) {
                            item.setQuestionStatus("answered");
                        } else {
                            item.setQuestionStatus("not_visited");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        item.setQuestionStatus("not_visited");
                    }
                }
            }
            reviseQuestions.add(item);
        }

        // refresh the list
        if (isCategoryQuiz) {
            playerActivity.refreshSectionList();
        }
    }

    private void setupClickListeners() {
        binding.submitButton.setOnClickListener(this::onFinishClick);
        binding.ivClose.setOnClickListener(this::onReviewClick);
    }

    private void showSummary(QuizSummaryDataModel quizSummary) {
        binding.tvAnsweredCount.setText(String.valueOf(quizSummary.getAnsweredQuestions()));
        binding.tvNotAnsweredCount.setText(String.valueOf(quizSummary.getUnAnsweredQuestions()));
        binding.tvNotVisitedCount.setText(String.valueOf(quizSummary.getNotVisited()));
        binding.tvMarkedReviewCount.setText(String.valueOf(quizSummary.getMarkedForReview()));
        binding.tvAnsweredMarkReviewCount.setText(String.valueOf(quizSummary.getAnsweredAndMarkedForReview()));
    }

    /**
     * Throws if called before onActivityCreated has created the adapter.
     */
    public static void refreshAdapter() {
        adapter.setQuestions(reviseQuestions);
    }

    @Override
    public void onQuestionClick(int position) {
        playerActivity.toggleDrawer();
        playerActivity.setCurrentQuestion(position, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // quiz is paused
        if (quizManager.isPaused()) {
            binding.submitButton.setVisibility(View.INVISIBLE);
            binding.tvAnsweredLabel.setText(appLevel.getLabel(StringRes.correct, "correct"));
            binding.tvNotAnsweredLabel.setText(appLevel.getLabel(StringRes.incorrect, "incorrect"));
            binding.tvNotVisitedLabel.setText(appLevel.getLabel(StringRes.skipped, "skipped"));
            binding.tvMarkedReviewCount.setVisibility(View.GONE);
            binding.tvMarkedReviewLabel.setVisibility(View.GONE);
            binding.tvAnsweredMarkReviewCount.setVisibility(View.GONE);
            binding.tvAnsweredMarkReviewLabel.setVisibility(View.GONE);
        }

        // Four questions per row.
        binding.leftFragmentRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        int incorrectColor = getResources().getColor(ColorRes.white);
        int nonAttemptedQuestionColor = getResources().getColor(ColorRes.text_color_normal);
        // The adapter gets the shared static list, not a copy, so later clear and add calls on
        // reviseQuestions affect it.
        adapter = new QuestionGridAdapter(reviseQuestions, this, nonAttemptedQuestionColor, incorrectColor);
        binding.leftFragmentRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if hosted by any other activity.
        playerActivity = (AssessmentPlayerActivity2) activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = AssessmentLeftFragmentBinding.inflate(inflater, container, false);
        quizManager = AssessmentSession.getInstance();
        appLevel = ApplicationLevel.getInstance();
        String sectionId = playerActivity.currentSection.getBookTitle();
        // The activity's current section must already be set; it is read before the list is built.
        isCategoryQuiz = Objects.equals(quizManager.getCurrentSection(), "CAT_2023") || quizManager.isFinished();
        viewModel = new ViewModelProvider(requireActivity()).get(QuizSummaryViewModel.class);

        // Runs before the adapter exists; onActivityCreated then wraps the filled list.
        loadQuestions(sectionId);

        // Set left fragment bottom stats
        if (quizManager.isPaused()) {
            // For paused quizzes, these counters are filled from session values rather than from
            // the view model summary.
            binding.tvAnsweredCount.setText(String.valueOf(quizManager.getAttempts()));
            binding.tvNotAnsweredCount.setText(String.valueOf(quizManager.getSectionIndex()));
            binding.tvNotVisitedCount.setText(String.valueOf(quizManager.getCurrentIndex()));
        }
        observeViewModel();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupClickListeners();
    }
}

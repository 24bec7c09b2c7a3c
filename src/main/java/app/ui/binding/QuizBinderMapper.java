package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.LayoutRes;

/**
 * The part of the data-binding mapper that covers the assessment screens' layouts: the quiz
 * overview, the test player with its question list, section bar and summary, and the dialogs the
 * player opens. A data-binding build generates this mapping; the app's mapper
 * (androidx.databinding.DataBinderMapperImpl) adds it so DataBindingUtil can build these bindings.
 */
public class QuizBinderMapper extends DataBinderMapper {

    private static final String[] NAMES = {"activity_quiz_overview", "activity_assessment_player2",
            "assessment_instruction_dialog_fragment", "assessment_left_fragment2", "fragment_quiz_summary",
            "question_view_dialog_fragment", "quit_quiz_dialog_fragment", "quiz_section", "section_info_dialog_fragment"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (layoutId == LayoutRes.activity_quiz_overview) return new LiveTestResultBindingImpl(component, view);
        if (layoutId == LayoutRes.activity_assessment_player2) return new AssessmentActivityBinding(component, view);
        if (layoutId == LayoutRes.assessment_instruction_dialog_fragment) return new InstructionsConsentBinding(component, view);
        if (layoutId == LayoutRes.assessment_left_fragment2) return new AssessmentLeftFragmentBindingImpl(component, view);
        if (layoutId == LayoutRes.fragment_quiz_summary) return new ComposeContainerBinding2(component, view);
        if (layoutId == LayoutRes.question_view_dialog_fragment) return new QuestionInstructionBinding(component, view);
        if (layoutId == LayoutRes.quit_quiz_dialog_fragment) return new QuitDialogBindingImpl(component, view);
        if (layoutId == LayoutRes.quiz_section) return new QuizSectionBindingImpl((androidx.databinding.e_2) component, view);
        if (layoutId == LayoutRes.section_info_dialog_fragment) return new PaletteBindingImpl(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // None of these layouts is a merge layout.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        String name = tag.substring("layout/".length(), tag.length() - 2);
        int[] ids = {LayoutRes.activity_quiz_overview, LayoutRes.activity_assessment_player2,
                LayoutRes.assessment_instruction_dialog_fragment, LayoutRes.assessment_left_fragment2,
                LayoutRes.fragment_quiz_summary, LayoutRes.question_view_dialog_fragment,
                LayoutRes.quit_quiz_dialog_fragment, LayoutRes.quiz_section, LayoutRes.section_info_dialog_fragment};
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) return ids[i];
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}

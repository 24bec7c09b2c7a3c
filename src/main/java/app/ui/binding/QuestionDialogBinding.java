/*
 * Declares the view references and the QuizSummaryViewModel slot for the question dialog layout,
 * leaving setViewModel to a subclass. Both inflate overloads end in
 * ViewDataBinding.inflateInternal, which inflates the layout and returns the binding object the
 * data-binding framework creates for it, cast to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.R;
import app.viewmodel.QuizSummaryViewModel;

public abstract class QuestionDialogBinding extends ViewDataBinding {
@NonNull
public final Barrier barrier;
    @NonNull
    public final ConstraintLayout buttonLayout;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView dialogTitle;
    @NonNull
    public final View dividerBottom;
    @NonNull
    public final View dividerTop;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final ConstraintLayout headerLayout;
    @NonNull
    public final TextView messageText;
    /**
     * Protected so that a subclass's setViewModel can store into it; getViewModel reads it back
     * and returns null until it is set.
     */
    protected QuizSummaryViewModel viewModel;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final WebView webView;

    /**
     * The parameter order differs from the field order, so a subclass passing views by position
     * must follow this signature rather than the field list.
     */
    protected QuestionDialogBinding(Object bindingComponent, View root, int localFieldCount, TextView dialogTitle, ConstraintLayout contentLayout, ConstraintLayout buttonLayout, ConstraintLayout headerLayout, Guideline guideline, WebView webView, TextView messageText, TextView countText, View dividerTop, View dividerBottom, Barrier barrier) {
        super(bindingComponent, root, localFieldCount);
        this.dialogTitle = dialogTitle;
        this.contentLayout = contentLayout;
        this.buttonLayout = buttonLayout;
        this.headerLayout = headerLayout;
        this.guideline = guideline;
        this.webView = webView;
        this.messageText = messageText;
        this.countText = countText;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
        this.barrier = barrier;
    }

    public abstract void setViewModel(@Nullable QuizSummaryViewModel viewModel);

    @Nullable
    public QuizSummaryViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static QuestionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        // Both overloads share one inflation path; this one passes no binding component.
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static QuestionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only if the binding class the framework maps to
        // question_view_dialog_fragment extends QuestionDialogBinding; otherwise it throws
        // ClassCastException.
        return (QuestionDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.question_view_dialog_fragment, root, attachToRoot, bindingComponent);
    }
}

/*
 * Abstract binding for an error-report dialog: cancel and submit controls, an error edit text, a
 * guideline, a divider view, and title, question-number and description texts. The constructor
 * only assigns references a subclass resolved, including the root ConstraintLayout as rootLayout.
 * Both factories inflate the dialog layout through ViewDataBinding.inflateInternal. The data
 * binding mapper picks the concrete class and the result is cast to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import resources.LayoutRes;

public abstract class ReportErrorDialogBinding extends ViewDataBinding {
    @NonNull public final MaterialButton cancelButton;
    /**
     * Typed as TextView rather than a button, so any TextView subclass under that id fits.
     */
    @NonNull public final TextView submitButton;
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final EditText errorEditText;
    @NonNull public final Guideline guideline;
    @NonNull public final TextView errorDescriptionText;
    @NonNull public final TextView questionNumberText;
    @NonNull public final TextView titleText;
    /**
     * Plain View, so its concrete class is not constrained.
     */
    @NonNull public final View viewBar;

    protected ReportErrorDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton cancelButton, TextView submitButton, ConstraintLayout rootLayout,
      EditText errorEditText, Guideline guideline, TextView errorDescriptionText,
      TextView questionNumberText, TextView titleText, View viewBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.submitButton = submitButton;
        this.rootLayout = rootLayout;
        this.errorEditText = errorEditText;
        this.guideline = guideline;
        this.errorDescriptionText = errorDescriptionText;
        this.questionNumberText = questionNumberText;
        this.titleText = titleText;
        this.viewBar = viewBar;
    }

    @NonNull
    public static ReportErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
        // the default component is looked up but not passed on
        DataBindingUtil.getDefaultComponent();
        // Delegates with a null component, so only the root and attachToRoot arguments carry
        // through.
        return inflate(inflater, root, attachToRoot, null);
    }

    @NonNull
    public static ReportErrorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, Object component) {
        // When root is non-null it supplies layout params, and with attachToRoot true the inflated
        // view is also added to it; the cast fails if the mapper returns a type outside this
        // hierarchy.
        return (ReportErrorDialogBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.report_error_dialog_fragment, root, attachToRoot, component);
    }
}

/*
 * Base type for a list item that shows one language option as a radio button inside a
 * ConstraintLayout. It keeps four bound variables as protected fields for the subclass and
 * declares their setters abstract. Its inflate methods build the recycler_language_item layout
 * through ViewDataBinding.inflateInternal, which picks the concrete binding for that layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galridex.reader.models.LanguageOptionModel;

import app.reader.ui.LanguageSelectionListener;
import app.viewmodel.QuizSummaryViewModel;
import resources.LayoutRes;

public abstract class LanguageOptionBinding extends ViewDataBinding {

    /**
     * Read by the subclass when a click is handled; these fields are written only by the subclass
     * setters.
     */
    protected LanguageSelectionListener listener;
    protected LanguageOptionModel language;
    protected Integer position;
    protected QuizSummaryViewModel viewModel;
    public final ConstraintLayout rootLayout;
    public final RadioButton radioButton;

    protected LanguageOptionBinding(Object bindingComponent, View root, int localFieldCount,
                                    ConstraintLayout rootLayout, RadioButton radioButton) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.radioButton = radioButton;
    }

    public abstract void setListener(LanguageSelectionListener listener);

    public abstract void setLanguageOption(LanguageOptionModel language);

    public abstract void setPosition(Integer position);

    public abstract void setViewModel(QuizSummaryViewModel viewModel);

    /**
     * Delegates to the four-argument form, passing null as the component.
     */
    public static LanguageOptionBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, container, attachToParent, null);
    }

    public static LanguageOptionBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent, Object component) {
        // When attachToParent is true, the new root is added to container and the binding is still
        // returned.
        return ViewDataBinding.inflateInternal(inflater, LayoutRes.recycler_language_item, container, attachToParent, component);
    }

}

/*
 * Abstract data-binding base for one quiz section item. It exposes the container, icon and label
 * views and stores four variables: a click handler, the section, its position and a summary view
 * model. A subclass implements the setters for these. The static inflate methods go through
 * ViewDataBinding.inflateInternal, which inflates the quiz_section layout and binds it with the
 * given component.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galridex.reader.utility.QuizSection;

import app.reader.ui.ItemSelectionListener;
import app.viewmodel.QuizSummaryViewModel;

public abstract class QuizSectionBinding extends ViewDataBinding {
    @NonNull public final ConstraintLayout container;

    @NonNull public final ImageView icon;

    @NonNull public final TextView label;

    /**
     * Variable storage shared with the subclass. Its setters assign these fields and the getters
     * below read them; each field is null until set.
     */
    protected ItemSelectionListener mHandler;

    protected QuizSection mSection;

    /**
     * A boxed Integer, so an unset position is null rather than 0.
     */
    protected Integer mPosition;

    protected QuizSummaryViewModel mViewModel;

    protected QuizSectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout container, ImageView icon, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.icon = icon;
        this.label = label;
    }

    @Nullable
    public ItemSelectionListener getHandler() { return mHandler; }

    @Nullable
    public QuizSection getSection() { return mSection; }

    @Nullable
    public Integer getPosition() { return mPosition; }

    @Nullable
    public QuizSummaryViewModel getViewModel() { return mViewModel; }

    public abstract void setHandler(@Nullable ItemSelectionListener handler);

    public abstract void setSection(@Nullable QuizSection section);

    public abstract void setPosition(@Nullable Integer position);

    public abstract void setViewModel(@Nullable QuizSummaryViewModel viewModel);

    @NonNull
    public static QuizSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil.getDefaultComponent() to the overload as the component.
        Object component = DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, component);
    }

    @NonNull
    public static QuizSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates with the caller's root and attach flag and binds the result with the given
        // component; the cast holds only if that layout maps to a QuizSectionBinding subclass.
        return (QuizSectionBinding) ViewDataBinding.inflateInternal(inflater, resources.LayoutRes.quiz_section, root, attachToRoot,
                component);
    }
}

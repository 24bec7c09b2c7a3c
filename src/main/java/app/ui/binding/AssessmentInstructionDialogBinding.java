/*
 * Declares typed fields for the views of the assessment instruction dialog layout, including a
 * checkbox, a WebView and constraint helpers, on top of ViewDataBinding. The static inflate
 * overloads hand the layout resource to inflateInternal, which returns the binding for that layout
 * with these fields filled in. The generic type argument only fixes the return type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import resources.LayoutRes;

public abstract class AssessmentInstructionDialogBinding extends ViewDataBinding {
    @NonNull
    public final Barrier barrier1,barrier2;
    @NonNull
    public final TextView textView1,textView2,textView3,textView4,textView5,textView6;
    @NonNull
    public final AppCompatCheckBox acceptCheckBox;
    @NonNull
    public final ConstraintLayout layout1,layout2,layout3;
    @NonNull
    public final View view1,view2,view3;
    @NonNull
    public final Guideline guideline1,guideline2;
    @NonNull
    public final WebView webView;

    /**
     * Parameter order differs from the field declaration order: textView3 to textView6 and view3
     * come after webView. A subclass must therefore pass views in this signature's order, not in
     * the order the fields are listed.
     */
    protected AssessmentInstructionDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, Barrier barrier1,Barrier barrier2, TextView textView1,TextView textView2, AppCompatCheckBox acceptCheckBox, ConstraintLayout layout1,ConstraintLayout layout2,ConstraintLayout layout3, View view1,View view2,Guideline guideline1,Guideline guideline2, WebView webView, TextView textView3,TextView textView4,TextView textView5,TextView textView6, View view3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barrier1 = barrier1;
        this.barrier2=barrier2;
        this.textView1 = textView1;
        this.textView2=textView2;
        this.acceptCheckBox = acceptCheckBox;
        this.layout1=layout1;
        this.layout2=layout2;
        this.layout3=layout3;
        this.view1=view1;
        this.view2=view2;
        this.guideline1=guideline1;
        this.guideline2=guideline2;
        this.webView = webView;
        this.textView3=textView3;
        this.textView4=textView4;
        this.textView5=textView5;
        this.textView6=textView6;
        this.view3=view3;
    }

    /**
     * Uses the default binding component from DataBindingUtil; root and attachToRoot are forwarded
     * unchanged to the four-argument form.
     */
    public static AssessmentInstructionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AssessmentInstructionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<AssessmentInstructionDialogBinding>inflateInternal(inflater, LayoutRes.assessment_instruction_dialog_fragment, root, attachToRoot, component);
    }
}

/*
 * Keeps final references to six views of the report-block layout: a title, a description, a
 * progress bar, a RecyclerView, a submit button and the root RelativeLayout. A subclass maps the
 * views and passes them to the protected constructor, which stores each one once.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ReportBlockBinding extends ViewDataBinding {

    public final com.google.android.material.button.MaterialButton btnSubmit;

    public final android.widget.ProgressBar progressBar;

    public final android.widget.RelativeLayout rlRoot;

    public final androidx.recyclerview.widget.RecyclerView rvReportBlock;

    public final androidx.appcompat.widget.AppCompatTextView txtDescription;

    public final androidx.appcompat.widget.AppCompatTextView txtTitle;

    /**
     * rlRoot is passed in like any other view. In the shown subclass it is slot 0, so it is the
     * same object as the binding's root view.
     */
    protected ReportBlockBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton btnSubmit
        , android.widget.ProgressBar progressBar
        , android.widget.RelativeLayout rlRoot
        , androidx.recyclerview.widget.RecyclerView rvReportBlock
        , androidx.appcompat.widget.AppCompatTextView txtDescription
        , androidx.appcompat.widget.AppCompatTextView txtTitle
    ) {
        // _localFieldCount goes to ViewDataBinding unchanged, and the shown subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.progressBar = progressBar;
        this.rlRoot = rlRoot;
        this.rvReportBlock = rvReportBlock;
        this.txtDescription = txtDescription;
        this.txtTitle = txtTitle;
    }
}

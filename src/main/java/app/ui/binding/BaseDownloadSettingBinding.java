/*
 * Gives the quality-picker sheet's code direct, typed references to its twelve views, so it can
 * read and set the radios, size texts and button without looking them up. A subclass passes in
 * views it has already found; the constructor hands the binding plumbing to ViewDataBinding and
 * then stores each view in its final field. setVariable turns down every variable id, so data
 * binding has nothing to bind into these views.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Base binding of the download quality layout (download_quality_bottom_sheet): the free-space line, the
 * "set as default" box, the download button and, per quality, its row, radio and size; the parameters come
 * in the order of the fields' names, as DownloadSettingBinding passes them.
 */
public abstract class BaseDownloadSettingBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatTextView availableSpaceTextView;
    @NonNull
    public final AppCompatCheckBox downloadSettingCheckbox;
    @NonNull
    public final MaterialButton downloadVideo;
    @NonNull
    public final LinearLayoutCompat qualityHighParent;
    @NonNull
    public final LinearLayoutCompat qualityLowParent;
    @NonNull
    public final LinearLayoutCompat qualityMediumParent;
    @NonNull
    public final AppCompatRadioButton radioHigh;
    @NonNull
    public final AppCompatRadioButton radioLow;
    @NonNull
    public final AppCompatRadioButton radioMedium;
    @NonNull
    public final AppCompatTextView sizeHigh;
    @NonNull
    public final AppCompatTextView sizeLow;
    @NonNull
    public final AppCompatTextView sizeMedium;

    /**
     * The three size texts, the three radios and the three row parents each share a type, so
     * swapping two of them in a call still compiles but binds the wrong quality's view.
     */
    protected BaseDownloadSettingBinding(Object bindingComponent, View root, int localFieldCount,
            AppCompatTextView availableSpaceTextView, AppCompatCheckBox downloadSettingCheckbox, MaterialButton downloadVideo,
            LinearLayoutCompat qualityHighParent, LinearLayoutCompat qualityLowParent, LinearLayoutCompat qualityMediumParent,
            AppCompatRadioButton radioHigh, AppCompatRadioButton radioLow, AppCompatRadioButton radioMedium,
            AppCompatTextView sizeHigh, AppCompatTextView sizeLow, AppCompatTextView sizeMedium) {
        // Java requires this call first; the fields are assigned after it, so they are not yet set
        // while the superclass constructor runs.
        super(bindingComponent, root, localFieldCount);
        this.availableSpaceTextView = availableSpaceTextView;
        this.downloadSettingCheckbox = downloadSettingCheckbox;
        this.downloadVideo = downloadVideo;
        this.qualityHighParent = qualityHighParent;
        this.qualityLowParent = qualityLowParent;
        this.qualityMediumParent = qualityMediumParent;
        this.radioHigh = radioHigh;
        this.radioLow = radioLow;
        this.radioMedium = radioMedium;
        this.sizeHigh = sizeHigh;
        this.sizeLow = sizeLow;
        this.sizeMedium = sizeMedium;
    }

    /** The layout declares no variables. */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // False tells the caller that the id was not handled here.
        return false;
    }
}

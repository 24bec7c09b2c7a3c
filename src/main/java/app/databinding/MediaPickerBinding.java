/*
 * Keeps final references to eight views of the media picker layout: five LinearLayoutCompat
 * containers for taking a photo, choosing from the library, and adding audio, video or a file,
 * plus an upload button, a recent-media RecyclerView and its title. A subclass finds the views and
 * hands them to the protected constructor, which stores each one once. No inflate helpers are
 * declared here, so the binding has to be built through a subclass.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class MediaPickerBinding extends ViewDataBinding {

    public final androidx.appcompat.widget.LinearLayoutCompat addAudio;

    public final androidx.appcompat.widget.LinearLayoutCompat addVideo;

    public final com.google.android.material.button.MaterialButton btnUpload;

    public final androidx.appcompat.widget.LinearLayoutCompat llAddFile;

    public final androidx.appcompat.widget.LinearLayoutCompat llChooseFromLib;

    public final androidx.appcompat.widget.LinearLayoutCompat llTakePhoto;

    public final androidx.recyclerview.widget.RecyclerView rvRecentMedia;

    public final androidx.appcompat.widget.AppCompatTextView txtRecentTitle;

    /**
     * The parameters follow the alphabetical order of the field names. Five of them share the
     * LinearLayoutCompat type, so passing two of them in swapped order compiles but binds the
     * wrong container to the field.
     */
    protected MediaPickerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.LinearLayoutCompat addAudio
        , androidx.appcompat.widget.LinearLayoutCompat addVideo
        , com.google.android.material.button.MaterialButton btnUpload
        , androidx.appcompat.widget.LinearLayoutCompat llAddFile
        , androidx.appcompat.widget.LinearLayoutCompat llChooseFromLib
        , androidx.appcompat.widget.LinearLayoutCompat llTakePhoto
        , androidx.recyclerview.widget.RecyclerView rvRecentMedia
        , androidx.appcompat.widget.AppCompatTextView txtRecentTitle
    ) {
        // _localFieldCount reaches ViewDataBinding unchanged, and the shown subclass passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.addAudio = addAudio;
        this.addVideo = addVideo;
        this.btnUpload = btnUpload;
        this.llAddFile = llAddFile;
        this.llChooseFromLib = llChooseFromLib;
        this.llTakePhoto = llTakePhoto;
        this.rvRecentMedia = rvRecentMedia;
        this.txtRecentTitle = txtRecentTitle;
    }
}

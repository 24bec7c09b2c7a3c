/*
 * Keeps direct references to the thirteen views of the file-message item layout, so callers can
 * reach them without looking them up by id. A subclass maps the inflated view tree and passes each
 * view to the protected constructor, which stores it in a final field. The static inflate methods
 * inflate the item_message_file layout and return the binding that the data binding library builds
 * for it, cast to this type. Each field is set once in the constructor and never reassigned, so it
 * stays tied to the views of a single inflation.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;

/**
 * The fields are public and final. A caller may change a view's state but can never repoint a
 * field at a different view.
 */
public abstract class FileMessageBinding extends ViewDataBinding {

    public final androidx.appcompat.widget.AppCompatSeekBar audioSeekBar;

    public final com.google.android.material.card.MaterialCardView cardAudio;

    public final com.google.android.material.card.MaterialCardView cardImage;

    public final com.google.android.material.card.MaterialCardView cardOtherAttachments;

    public final com.google.android.material.card.MaterialCardView cardVideo;

    public final androidx.appcompat.widget.AppCompatImageButton ibPlayPause;

    public final androidx.appcompat.widget.AppCompatImageView ivFileIcon;

    public final androidx.appcompat.widget.AppCompatImageView ivImage;

    public final androidx.appcompat.widget.AppCompatImageView ivThumbnail;

    public final androidx.appcompat.widget.AppCompatTextView txtAudioDuration;

    public final androidx.appcompat.widget.AppCompatTextView txtDuration;

    public final androidx.appcompat.widget.AppCompatTextView txtFileName;

    public final androidx.appcompat.widget.AppCompatTextView txtFileSize;

    /**
     * The parameters follow the alphabetical order of the field names, not the order of the
     * layout. Four of them are MaterialCardView and four are AppCompatTextView, so passing two of
     * the same type in swapped order still compiles but binds the wrong view. _localFieldCount
     * goes to ViewDataBinding unchanged, and the shown subclass passes 0.
     */
    protected FileMessageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatSeekBar audioSeekBar
        , com.google.android.material.card.MaterialCardView cardAudio
        , com.google.android.material.card.MaterialCardView cardImage
        , com.google.android.material.card.MaterialCardView cardOtherAttachments
        , com.google.android.material.card.MaterialCardView cardVideo
        , androidx.appcompat.widget.AppCompatImageButton ibPlayPause
        , androidx.appcompat.widget.AppCompatImageView ivFileIcon
        , androidx.appcompat.widget.AppCompatImageView ivImage
        , androidx.appcompat.widget.AppCompatImageView ivThumbnail
        , androidx.appcompat.widget.AppCompatTextView txtAudioDuration
        , androidx.appcompat.widget.AppCompatTextView txtDuration
        , androidx.appcompat.widget.AppCompatTextView txtFileName
        , androidx.appcompat.widget.AppCompatTextView txtFileSize
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Each view is stored exactly as given, and a null argument leaves its field null.
        this.audioSeekBar = audioSeekBar;
        this.cardAudio = cardAudio;
        this.cardImage = cardImage;
        this.cardOtherAttachments = cardOtherAttachments;
        this.cardVideo = cardVideo;
        this.ibPlayPause = ibPlayPause;
        this.ivFileIcon = ivFileIcon;
        this.ivImage = ivImage;
        this.ivThumbnail = ivThumbnail;
        this.txtAudioDuration = txtAudioDuration;
        this.txtDuration = txtDuration;
        this.txtFileName = txtFileName;
        this.txtFileSize = txtFileSize;
    }

    /**
     * This overload passes a null binding component to the four-argument form, so both overloads
     * end up at the same inflation path.
     */
    public static FileMessageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }
    public static FileMessageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // inflateInternal inflates item_message_file under root and attaches it only when
        // attachToRoot is true. The cast throws ClassCastException if that layout maps to a
        // binding that is not a FileMessageBinding.
        return (FileMessageBinding)inflateInternal(inflater, LayoutIds.item_message_file, root, attachToRoot, bindingComponent);
    }
}

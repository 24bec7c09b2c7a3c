/*
 * Abstract data binding base holding a title text, two buttons, a progress bar and a list. A
 * concrete subclass finds these views and passes them to the constructor, which also forwards the
 * binding component, root and observed-field count to ViewDataBinding. It defines no inflate or
 * bind method of its own.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public abstract class RecyclerProgressBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final MaterialButton primaryButton;

    @NonNull
    public final MaterialButton secondaryButton;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView itemList;

    /**
     * Both buttons share one type, so swapping the primaryButton and secondaryButton arguments
     * would still compile.
     */
    protected RecyclerProgressBinding(@NonNull Object _bindingComponent, @NonNull View _root,
            int _localFieldCount, @NonNull AppCompatTextView titleText,
            @NonNull MaterialButton primaryButton, @NonNull MaterialButton secondaryButton,
            @NonNull ProgressBar progressBar, @NonNull RecyclerView itemList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.progressBar = progressBar;
        this.itemList = itemList;
    }
}

/*
 * Abstract data-binding holder with a button, a checkbox and a label as public final fields, each
 * set once by a subclass constructor; the base ViewDataBinding receives the binding component, the
 * root view and the count of observed local fields.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;

public abstract class CheckableButtonBinding extends androidx.databinding.ViewDataBinding {


    public final MaterialButton button;


    public final AppCompatCheckBox checkBox;


    public final AppCompatTextView label;


    protected CheckableButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     MaterialButton button, AppCompatCheckBox checkBox, AppCompatTextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.checkBox = checkBox;
        this.label = label;
    }


}

/*
 * Declares the four views a login dialog binding exposes and leaves the binding logic to
 * subclasses. The constructor stores the views it receives and forwards the component, root and
 * observed-field count to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class LoginDialogBindingBase extends ViewDataBinding {

    @NonNull
    public final MaterialButton btnLogin;
    @NonNull
    public final AppCompatTextView loginDialogLabel;
    @NonNull
    public final AppCompatTextView txtLoginLater;
    @NonNull
    public final AppCompatTextView txtMessage;

    /**
     * Subclasses must match this parameter order: button, label, later text, then message.
     */
    protected LoginDialogBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , MaterialButton btnLogin
            , AppCompatTextView loginDialogLabel
            , AppCompatTextView txtLoginLater
            , AppCompatTextView txtMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLogin = btnLogin;
        this.loginDialogLabel = loginDialogLabel;
        this.txtLoginLater = txtLoginLater;
        this.txtMessage = txtMessage;
    }
}

// Stands in for Material's MaterialAlertDialogBuilder under its shortened name (od.b_2), with the
// members the code calls by their shortened names; hands on to the real builder.
package od;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class b_2 extends MaterialAlertDialogBuilder {

    public b_2(Context context) {
        super(context);
    }

    @Override
    public b_2 setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    /** setCancelable */
    public b_2 b(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    /** setMessage */
    public b_2 f(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    /** setNegativeButton */
    public b_2 g(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    /** setPositiveButton */
    public b_2 i(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    /** show */
    public AlertDialog l() {
        return super.show();
    }
}

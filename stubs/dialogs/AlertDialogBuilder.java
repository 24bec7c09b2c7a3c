// Stands in for Material's MaterialAlertDialogBuilder where AppUtilsKt names it
// dialogs.AlertDialogBuilder: the real builder under that name.
package dialogs;

import android.content.Context;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class AlertDialogBuilder extends MaterialAlertDialogBuilder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}

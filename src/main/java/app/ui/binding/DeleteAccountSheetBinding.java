/*
 * Gives typed access to a layout of a linear root, two buttons and two text views, using plain
 * view binding with no variables. inflate builds the view tree and passes it to bind. bind looks
 * up each child by id and returns a binding holding all four, or throws naming the first id it
 * could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import resources.LayoutRes;
import resources.IdRes;

public final class DeleteAccountSheetBinding implements ViewBinding {
    private final LinearLayoutCompat rootView;

    public final MaterialButton cancelButton;

    public final MaterialButton deleteButton;

    public final AppCompatTextView descriptionText;

    public final AppCompatTextView headingText;

    private DeleteAccountSheetBinding(LinearLayoutCompat rootView, MaterialButton btnCancel, MaterialButton btnDelete, AppCompatTextView description, AppCompatTextView heading) {
        this.rootView = rootView;
        this.cancelButton = btnCancel;
        this.deleteButton = btnDelete;
        this.descriptionText = description;
        this.headingText = heading;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static DeleteAccountSheetBinding inflate(LayoutInflater inflater,
                                                    ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and then added to parent by hand, so bind sees the
        // same root either way; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(LayoutRes.fragment_delete_account_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return DeleteAccountSheetBinding.bind(root);
    }

    public static DeleteAccountSheetBinding bind(View rootView) {
        // Holds the id currently being looked up, so after a break it still names the view that
        // was missing.
        int id;
        // Each failed lookup breaks out of this block to the throw below; only the path where all
        // four views are found returns.
        missingId: {
            id = IdRes.btn_cancel;
            MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = IdRes.btn_delete;
            MaterialButton btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = IdRes.description;
            AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = IdRes.heading;
            AppCompatTextView heading = ViewBindings.findChildViewById(rootView, id);
            if (heading == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's root is not a
            // LinearLayoutCompat.
            return new DeleteAccountSheetBinding((LinearLayoutCompat) rootView, btnCancel, btnDelete, description, heading);
        }
        // Turns the numeric id into its resource name for the message; the name is that of the
        // first missing view in the search order cancel, delete, description, heading.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}

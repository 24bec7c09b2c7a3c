/*
 * Gives typed access to an empty-result layout: a title and a message text view under a linear
 * root. bind casts the root first, looks up the message and then the title by id, and throws
 * naming the first missing id. On success, both the private root field and the public llMain hold
 * the same view.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.IdRes;

public final class NoResultBinding implements ViewBinding {
    private final LinearLayoutCompat containerLayout;
    public final LinearLayoutCompat llMain;
    public final AppCompatTextView noResultMessage;
    public final AppCompatTextView noResultTitle;

    private NoResultBinding(LinearLayoutCompat rootView, LinearLayoutCompat llMain,
                            AppCompatTextView txtNoResultMessage, AppCompatTextView txtNoResultTitle) {
        this.containerLayout = rootView;
        this.llMain = llMain;
        this.noResultMessage = txtNoResultMessage;
        this.noResultTitle = txtNoResultTitle;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return containerLayout;
    }

    public static NoResultBinding bind(View rootView) {
        int id;
        // The cast runs before the lookups, so a root of another type fails with
        // ClassCastException before any id is checked.
        LinearLayoutCompat ll = (LinearLayoutCompat) rootView;

        missingId: {
            // The message is searched first, so when both views are absent the error names
            // txt_no_result_message.
            id = IdRes.txt_no_result_message;
            AppCompatTextView txtNoResultMessage = ViewBindings.findChildViewById(rootView, id);
            if (txtNoResultMessage == null) {
                break missingId;
            }

            id = IdRes.txt_no_result_title;
            AppCompatTextView txtNoResultTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtNoResultTitle == null) {
                break missingId;
            }

            // The root is passed twice: once as the view getRoot returns, and once as llMain.
            return new NoResultBinding(ll, ll,
                    txtNoResultMessage, txtNoResultTitle);
        }
        // Resolves the id of the failed lookup to its resource name for the exception message.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}

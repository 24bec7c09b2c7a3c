/*
 * Android view binding for a selected-filter item whose root is a MaterialCardView. inflate
 * inflates the item layout and can attach it to a parent, and bind finds the single text child,
 * returning a binding or throwing a NullPointerException that names the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;

import resources.IdRes;
import resources.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SelectedLibraryFilterItemBinding implements ViewBinding {
  private final MaterialCardView rootCard;

  public final AppCompatTextView txtFilter;

  private SelectedLibraryFilterItemBinding(MaterialCardView rootCard, AppCompatTextView txtFilter) {
    this.rootCard = rootCard;
    this.txtFilter = txtFilter;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootCard;
  }

  public static SelectedLibraryFilterItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the item view itself comes back; with attachToParent true, parent
    // must not be null.
    View root = inflater.inflate(LayoutRes.item_selected_library_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SelectedLibraryFilterItemBinding bind(View rootView) {
    // The id is stored first so that a missing view can be reported by name.
    int id;
    missingId: {
      id = IdRes.txt_filter;
      AppCompatTextView txtFilter = ViewBindings.findChildViewById(rootView, id);
      if (txtFilter == null) {
        break missingId;
      }

      // The root is cast directly, so a root that is not a MaterialCardView throws
      // ClassCastException.
      return new SelectedLibraryFilterItemBinding((MaterialCardView) rootView, txtFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

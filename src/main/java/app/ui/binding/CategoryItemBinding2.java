/*
 * Android view binding for a category list item. inflate inflates the item layout and can attach
 * it to a parent, then bind finds the chip layout and title children and returns a binding that
 * holds them, or throws a NullPointerException naming the first child it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import resources.IdRes;
import resources.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CategoryItemBinding2 implements ViewBinding {
  private final LinearLayoutCompat rootView;

  public final LinearLayout chipLayout;

  public final AppCompatTextView txtTitle;

  private CategoryItemBinding2(LinearLayoutCompat rootView, LinearLayout chipLayout,
      AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.chipLayout = chipLayout;
    this.txtTitle = txtTitle;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static CategoryItemBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, inflate returns the item view itself rather than the parent, and
    // passing parent still lets layout parameters be built from it; attaching is then done by
    // hand.
    View root = inflater.inflate(LayoutRes.item_category_list_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static CategoryItemBinding2 bind(View rootView) {
    // Each lookup stores its id first so that a missing view can be reported by name.
    int id;
    missingId: {
      id = IdRes.chip_layout;
      LinearLayout chipLayout = ViewBindings.findChildViewById(rootView, id);
      if (chipLayout == null) {
        break missingId;
      }

      id = IdRes.txt_title;
      AppCompatTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a LinearLayoutCompat throws
      // ClassCastException.
      return new CategoryItemBinding2((LinearLayoutCompat) rootView, chipLayout, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

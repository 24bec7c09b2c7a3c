/*
 * View-binding holder for a title row: a linear root holding an icon, a title text and a view-more
 * image. There is no inflate method, so callers obtain the view elsewhere and pass it to bind,
 * which finds the three children by ID and throws a NullPointerException naming the first one
 * missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TitleWithIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final AppCompatImageView titleIcon;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatImageView viewMore;

  private TitleWithIconBinding(@NonNull LinearLayoutCompat root,
      @NonNull AppCompatImageView titleIcon, @NonNull AppCompatTextView title,
      @NonNull AppCompatImageView viewMore) {
    this.root = root;
    this.titleIcon = titleIcon;
    this.title = title;
    this.viewMore = viewMore;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static TitleWithIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_icon;
      AppCompatImageView titleIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_more;
      AppCompatImageView viewMore = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (viewMore == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the root must be a LinearLayoutCompat or the
      // cast throws.
      return new TitleWithIconBinding((LinearLayoutCompat) rootView, titleIcon, title, viewMore);
    }
    // id still holds the ID whose lookup failed, for example R.id.view_more when only that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Finds the title row's four child views by id under a given root and wraps them, with the root,
 * in one binding object; the private constructor leaves bind as the only way to make one. The
 * lookups run in a fixed order and stop at the first view that is not found.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * View binding for the feed's title row: icon, title, "view more" and the welcome text above it.
 * Bound from an included view only.
 */
public final class TitleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final AppCompatImageView titleIcon;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatImageView viewMore;

  @NonNull
  public final AppCompatTextView welcomeText;

  private TitleLayoutBinding(@NonNull LinearLayoutCompat root,
      @NonNull AppCompatImageView titleIcon, @NonNull AppCompatTextView title,
      @NonNull AppCompatImageView viewMore, @NonNull AppCompatTextView welcomeText) {
    this.root = root;
    this.titleIcon = titleIcon;
    this.title = title;
    this.viewMore = viewMore;
    this.welcomeText = welcomeText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static TitleLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this block to the throw below; a full set returns from
    // inside it, so the throw runs only on a miss.
    missingId: {
      id = R.id.title_icon;
      AppCompatImageView titleIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view_more;
      AppCompatImageView viewMore = ViewBindings.findChildViewById(rootView, id);
      if (viewMore == null) {
        break missingId;
      }

      id = R.id.txt_welcome;
      AppCompatTextView welcomeText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeText == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new TitleLayoutBinding((LinearLayoutCompat) rootView, titleIcon, title, viewMore,
          welcomeText);
    }
    // For example, with title_icon found and txt_title absent, id is R.id.txt_title and the
    // message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

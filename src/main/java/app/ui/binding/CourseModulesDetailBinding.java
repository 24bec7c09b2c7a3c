/*
 * Gives typed access to the views of the course-modules detail layout: a back icon, a card, a
 * RecyclerView, a share icon and a label. inflate builds the tree and passes its root to bind.
 * bind checks each view in a fixed order and either returns a fully filled binding or throws on
 * the first missing one. Every field is set once in the private constructor and never changes.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import resources.IdRes;
import resources.LayoutRes;

public final class CourseModulesDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final MaterialCardView modulesCard;

  @NonNull
  public final RecyclerView tocRecyclerView;

  @NonNull
  public final AppCompatImageView shareIcon;

  @NonNull
  public final AppCompatTextView modulesLabel;

  private CourseModulesDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView backIcon, @NonNull MaterialCardView modulesCard,
      @NonNull RecyclerView tocRecyclerView, @NonNull AppCompatImageView shareIcon,
      @NonNull AppCompatTextView modulesLabel) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.modulesCard = modulesCard;
    this.tocRecyclerView = tocRecyclerView;
    this.shareIcon = shareIcon;
    this.modulesLabel = modulesLabel;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CourseModulesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CourseModulesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by hand below, so attachToParent
    // set to true with a null parent fails at addView.
    View root = inflater.inflate(LayoutRes.activity_course_modules_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseModulesDetailBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. For example, if the back icon is found but modules_card is
    // not, the block exits with id equal to IdRes.modules_card. The RecyclerView, share-icon and
    // label lookups then never run, and the message names modules_card.
    int id;
    missingId: {
      id = IdRes.back;
      // findChildViewById searches the root's children and their descendants, not the root view
      // itself.
      AppCompatImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = IdRes.modules_card;
      MaterialCardView modulesCard = ViewBindings.findChildViewById(rootView, id);
      if (modulesCard == null) {
        break missingId;
      }

      // The lookup order decides which ID is reported when several views are missing at once: only
      // the earliest missing one in this sequence is named.
      id = IdRes.rv_course_toc;
      RecyclerView tocRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tocRecyclerView == null) {
        break missingId;
      }

      id = IdRes.share_icon;
      AppCompatImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = IdRes.txt_modules_label;
      AppCompatTextView modulesLabel = ViewBindings.findChildViewById(rootView, id);
      if (modulesLabel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayoutCompat; any other root type throws
      // ClassCastException instead of the missing-view error.
      return new CourseModulesDetailBinding((LinearLayoutCompat) rootView, backIcon, modulesCard,
          tocRecyclerView, shareIcon, modulesLabel);
    }
    // Builds the message from the full resource name of the ID left in id, then throws
    // NullPointerException, so bind never returns a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

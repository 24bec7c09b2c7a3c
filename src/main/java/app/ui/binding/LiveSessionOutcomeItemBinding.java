/*
 * View binding for one live session outcome card: inflate builds the MaterialCardView tree, and
 * bind resolves the description text, the IcoMoonFont icon and the title. bind fails with a
 * NullPointerException that names the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.card.MaterialCardView;
import com.galridex.reader.customviews.IcoMoonFont;

import resources.IdRes;
import resources.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LiveSessionOutcomeItemBinding implements ViewBinding {

    private final MaterialCardView rootView;

    public final AppCompatTextView outcomeDescription;

    public final IcoMoonFont outcomeIcon;

    public final AppCompatTextView outcomeTitle;

  private LiveSessionOutcomeItemBinding(MaterialCardView rootView,
      AppCompatTextView outcomeDescription, IcoMoonFont outcomeIcon,
      AppCompatTextView outcomeTitle) {
    this.rootView = rootView;
    this.outcomeDescription = outcomeDescription;
    this.outcomeIcon = outcomeIcon;
    this.outcomeTitle = outcomeTitle;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, the view is added to parent after inflation. Inflation itself
   * never attaches, and a null parent in that case fails at addView.
   */
  public static LiveSessionOutcomeItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.live_session_outcomes_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LiveSessionOutcomeItemBinding bind(View rootView) {
    // Set before each lookup so that, after a break out of the block, it still holds the id whose
    // view was missing.
    int id;
    // Lookups run in the order description, icon, title. If the description and icon exist but the
    // title does not, the break leaves id at outcome_title, and that name appears in the
    // exception.
    missingId: {
      id = IdRes.outcome_description;
      AppCompatTextView outcomeDescription = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (outcomeDescription == null) {
        break missingId;
      }

      id = IdRes.outcome_icon;
      IcoMoonFont outcomeIcon = (IcoMoonFont) ViewBindings.findChildViewById(rootView, id);
      if (outcomeIcon == null) {
        break missingId;
      }

      id = IdRes.outcome_title;
      AppCompatTextView outcomeTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (outcomeTitle == null) {
        break missingId;
      }

      return new LiveSessionOutcomeItemBinding((MaterialCardView) rootView, outcomeDescription,
          outcomeIcon, outcomeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

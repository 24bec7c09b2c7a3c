/*
 * Binds the membership card layout: its LinearLayout root, an animation view, and the heading,
 * price and subheading texts, with the root also exposed a second time as container. inflate
 * creates the tree without attaching it, adds it to parent on request, then delegates to bind.
 * bind resolves the four children by id and throws with the resource name of the first one
 * missing. container needs no lookup because it is the root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

public final class AnyfeedMembershipBinding implements ViewBinding {
  private final LinearLayout mRoot;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final AppCompatTextView heading;

  @NonNull
  public final AppCompatTextView price;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AppCompatTextView subheading;

  private AnyfeedMembershipBinding(@NonNull LinearLayout root,
      @NonNull LottieAnimationView animationView, @NonNull AppCompatTextView heading,
      @NonNull AppCompatTextView price, @NonNull LinearLayout container,
      @NonNull AppCompatTextView subheading) {
    this.mRoot = root;
    this.animationView = animationView;
    this.heading = heading;
    this.price = price;
    this.container = container;
    this.subheading = subheading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return mRoot;
  }

  @NonNull
  public static AnyfeedMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand keeps the value given to bind as the inflated
    // LinearLayout. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(resources.LayoutRes.item_anyfeed_membership, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnyfeedMembershipBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Lookups run in the order animation, heading, price, subheading. So if both price and
      // subheading are absent, the error names price.
      id = resources.IdRes.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = resources.IdRes.heading;
      AppCompatTextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = resources.IdRes.price;
      AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // container is the root cast, not a lookup, so it can never be the missing view and needs no
      // id. A root that is not a LinearLayout throws a ClassCastException here.
      LinearLayout container = (LinearLayout) rootView;

      id = resources.IdRes.subheading;
      AppCompatTextView subheading = ViewBindings.findChildViewById(rootView, id);
      if (subheading == null) {
        break missingId;
      }

      // Both root arguments are the same object, so getRoot() and container return one view.
      return new AnyfeedMembershipBinding((LinearLayout) rootView, animationView, heading, price,
          container, subheading);
    }
    // Reached only after a break, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

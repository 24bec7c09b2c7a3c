/*
 * Holds direct references to the three child views of the feed footer layout and to its
 * LinearLayoutCompat root, so callers reach them without repeated lookups. inflate builds the view
 * tree unattached, adds it to the parent if asked, and hands it to bind. bind looks up each child
 * by id in a fixed order and either returns a filled binding or throws, naming the first id it
 * could not find. All fields are final and are set once in the private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

public final class AnyfeedFooterBinding implements ViewBinding {
  private final LinearLayoutCompat mRoot;

  @NonNull
  public final MaterialButton btnLaunchGraphy;

  @NonNull
  public final AppCompatImageView imgProfilePic;

  @NonNull
  public final AppCompatTextView trustText;

  private AnyfeedFooterBinding(@NonNull LinearLayoutCompat root,
      @NonNull MaterialButton btnLaunchGraphy, @NonNull AppCompatImageView imgProfilePic,
      @NonNull AppCompatTextView trustText) {
    this.mRoot = root;
    this.btnLaunchGraphy = btnLaunchGraphy;
    this.imgProfilePic = imgProfilePic;
    this.trustText = trustText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return mRoot;
  }

  @NonNull
  public static AnyfeedFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with false and added by hand afterwards, so the value passed to bind is
    // always the layout root and not the parent. If attachToParent is true, parent must not be
    // null, or addView throws a NullPointerException.
    View root = inflater.inflate(resources.LayoutRes.item_anyfeed_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnyfeedFooterBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id for the error message.
    int id;
    // For example, if the button and the image are found but trust_text is absent, id still holds
    // trust_text when the break fires.
    missingId: {
      id = resources.IdRes.btn_launch_graphy;
      MaterialButton btnLaunchGraphy = ViewBindings.findChildViewById(rootView, id);
      if (btnLaunchGraphy == null) {
        break missingId;
      }

      id = resources.IdRes.img_profile_pic;
      AppCompatImageView imgProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (imgProfilePic == null) {
        break missingId;
      }

      id = resources.IdRes.trust_text;
      AppCompatTextView trustText = ViewBindings.findChildViewById(rootView, id);
      if (trustText == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayoutCompat. Any other root type fails here with a
      // ClassCastException rather than with the missing-view error.
      return new AnyfeedFooterBinding((LinearLayoutCompat) rootView, btnLaunchGraphy,
          imgProfilePic, trustText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the numeric id into its package:type/name form for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

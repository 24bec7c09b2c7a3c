/*
 * Binds a pinned-message row without data binding. inflate builds the row from its layout, bind
 * wraps an existing root, and the private constructor looks up every child view by id in one pass.
 * Each lookup goes through find, which stops with the view's resource name when the layout lacks
 * that id. As a result, a renamed or removed id fails when the row is bound rather than when the
 * view is first used. getRoot returns the LinearLayoutCompat that bind received.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.LayoutIds;
import resources.IdRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for a pinned-message row (item_pinned_message), as PinnedMessageAdapter shows it: the
 * author, time, text, the hidden-post notice, files, images and the first link's preview.
 */
public final class PinnedMessageBinding implements ViewBinding {
  private final LinearLayoutCompat rootView;

  public final AppCompatTextView adminBadge;
  public final AppCompatTextView hiddenText;
  public final View hiddenLayout;
  public final AppCompatImageView imgAvatar;
  public final AppCompatImageView imgFavicon;
  public final AppCompatImageView imgLink;
  public final View imagesLayout;
  public final View linkLayout;
  public final RecyclerView recyclerFiles;
  public final RecyclerView recyclerImages;
  public final View showAllLayout;
  public final AppCompatTextView txtInitials;
  public final AppCompatTextView txtLinkDescription;
  public final AppCompatTextView txtLinkTitle;
  public final AppCompatTextView txtMessage;
  public final AppCompatTextView txtName;
  public final AppCompatTextView txtSiteName;
  public final AppCompatTextView txtTime;

  private PinnedMessageBinding(LinearLayoutCompat rootView) {
    this.rootView = rootView;
    // Lookups run in field order. The first id that is missing stops construction, so only that
    // one is named in the exception.
    adminBadge = (AppCompatTextView) find(rootView, IdRes.admin_badge);
    hiddenText = (AppCompatTextView) find(rootView, IdRes.hidden_text);
    hiddenLayout = find(rootView, IdRes.hidden_layout);
    imgAvatar = (AppCompatImageView) find(rootView, IdRes.img_avatar);
    imgFavicon = (AppCompatImageView) find(rootView, IdRes.img_favicon);
    imgLink = (AppCompatImageView) find(rootView, IdRes.img_link);
    imagesLayout = find(rootView, IdRes.images_layout);
    linkLayout = find(rootView, IdRes.link_layout);
    recyclerFiles = (RecyclerView) find(rootView, IdRes.recycler_files);
    recyclerImages = (RecyclerView) find(rootView, IdRes.recycler_images);
    showAllLayout = find(rootView, IdRes.show_all_layout);
    txtInitials = (AppCompatTextView) find(rootView, IdRes.txt_initials);
    txtLinkDescription = (AppCompatTextView) find(rootView, IdRes.txt_link_description);
    txtLinkTitle = (AppCompatTextView) find(rootView, IdRes.txt_link_title);
    txtMessage = (AppCompatTextView) find(rootView, IdRes.txt_message);
    txtName = (AppCompatTextView) find(rootView, IdRes.txt_name);
    txtSiteName = (AppCompatTextView) find(rootView, IdRes.txt_site_name);
    txtTime = (AppCompatTextView) find(rootView, IdRes.txt_time);
  }

  /** Every view is required; a missing one is reported by its resource name. */
  private static View find(View rootView, int id) {
    // findChildViewById searches the root's descendants, not the root itself.
    View view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      // getResourceName turns the int id into its full name, for example one ending in
      // id/txt_time, which makes the message readable. It throws if the id is not known to the
      // resources.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }

  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static PinnedMessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false while still passing the parent lets the parent's layout
    // params apply to the row without adding it yet.
    View root = inflater.inflate(LayoutIds.item_pinned_message, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  public static PinnedMessageBinding bind(View rootView) {
    // The cast requires the layout's root to be a LinearLayoutCompat; any other root type fails
    // here with a ClassCastException.
    return new PinnedMessageBinding((LinearLayoutCompat) rootView);
  }
}

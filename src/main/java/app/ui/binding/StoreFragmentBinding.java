/*
 * View-binding holder for the store screen: a coordinator root with an app bar, toolbar, search
 * field and its frame, notification and profile widgets, a renew-membership strip, a list and an
 * embedded no-internet binding. inflate builds fragment_store and passes the root to bind, which
 * looks up each required child in a fixed order inside a labelled block and builds the holder only
 * when all are found. The variable id tracks the current lookup, so a break leaves it naming the
 * first missing view, which the code after the block turns into the exception message.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class StoreFragmentBinding implements ViewBinding {
  /**
   * The same view that bind casts to CoordinatorLayout; returned by getRoot.
   */
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialButton renewButton;

  @NonNull
  public final MaterialCardView profileCard;

  @NonNull
  public final RelativeLayout notificationsFrame;

  @NonNull
  public final FrameLayout searchFrame;

  @NonNull
  public final AppCompatImageButton closeSearchButton;

  @NonNull
  public final AppCompatAutoCompleteTextView actvSearch;

  @NonNull
  public final AppCompatImageView notificationsIcon;

  @NonNull
  public final AppCompatImageView searchIcon;

  /**
   * A binding for the included no-internet layout, not a View; its views are reached through its
   * own fields.
   */
  @NonNull
  public final NoInternetBinding2 noInternet;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayoutCompat renewLayout;

  @NonNull
  public final AppCompatImageView profilePic;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView notificationCount;

  @NonNull
  public final AppCompatTextView renewMembershipText;

  /**
   * Parameters follow the alphabetical order of the view ID names, the same order bind looks them
   * up in, not the field order; only bind calls this private constructor.
   */
  private StoreFragmentBinding(@NonNull CoordinatorLayout root,
      @NonNull AppCompatAutoCompleteTextView actvSearch, @NonNull AppBarLayout appBar,
      @NonNull MaterialButton renewButton, @NonNull MaterialCardView profileCard,
      @NonNull RelativeLayout notificationsFrame, @NonNull FrameLayout searchFrame,
      @NonNull AppCompatImageButton closeSearchButton,
      @NonNull AppCompatImageView notificationsIcon, @NonNull AppCompatImageView searchIcon,
      @NonNull NoInternetBinding2 noInternet, @NonNull RecyclerView list,
      @NonNull LinearLayoutCompat renewLayout, @NonNull AppCompatImageView profilePic,
      @NonNull Toolbar toolbar, @NonNull AppCompatTextView notificationCount,
      @NonNull AppCompatTextView renewMembershipText) {
    this.root = root;
    this.appBar = appBar;
    this.renewButton = renewButton;
    this.profileCard = profileCard;
    this.notificationsFrame = notificationsFrame;
    this.searchFrame = searchFrame;
    this.closeSearchButton = closeSearchButton;
    this.actvSearch = actvSearch;
    this.notificationsIcon = notificationsIcon;
    this.searchIcon = searchIcon;
    this.noInternet = noInternet;
    this.list = list;
    this.renewLayout = renewLayout;
    this.profilePic = profilePic;
    this.toolbar = toolbar;
    this.notificationCount = notificationCount;
    this.renewMembershipText = renewMembershipText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static StoreFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the parent only lends layout params; the view is added
    // below when requested, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actv_search;
      // Each cast assumes the layout declares the ID on that widget type; a different type throws
      // ClassCastException rather than the missing-view error.
      AppCompatAutoCompleteTextView actvSearch = (AppCompatAutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (actvSearch == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btn_renew;
      MaterialButton renewButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (renewButton == null) {
        break missingId;
      }

      id = R.id.card_profile_pic;
      MaterialCardView profileCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (profileCard == null) {
        break missingId;
      }

      id = R.id.frame_notifications;
      RelativeLayout notificationsFrame = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (notificationsFrame == null) {
        break missingId;
      }

      id = R.id.frame_search;
      FrameLayout searchFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchFrame == null) {
        break missingId;
      }

      id = R.id.ib_close_new;
      AppCompatImageButton closeSearchButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeSearchButton == null) {
        break missingId;
      }

      id = R.id.ib_notifications;
      AppCompatImageView notificationsIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (notificationsIcon == null) {
        break missingId;
      }

      id = R.id.ib_search;
      AppCompatImageView searchIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.layout_no_internet;
      // Looked up as a plain View because it is the root of an included layout; it must exist
      // before NoInternetBinding2.bind wraps it.
      View noInternet = ViewBindings.findChildViewById(rootView, id);
      if (noInternet == null) {
        break missingId;
      }
      // If the nested bind throws, the exception leaves this method directly, without passing
      // through the missing-view message below.
      NoInternetBinding2 binding_noInternet = NoInternetBinding2.bind(noInternet);

      id = R.id.list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.ll_renew_membership;
      LinearLayoutCompat renewLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (renewLayout == null) {
        break missingId;
      }

      id = R.id.profile_pic;
      AppCompatImageView profilePic = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (profilePic == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_notification_count;
      AppCompatTextView notificationCount = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (notificationCount == null) {
        break missingId;
      }

      id = R.id.txt_renew_membership;
      AppCompatTextView renewMembershipText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (renewMembershipText == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the root cast throws ClassCastException
      // if the layout's root is not a CoordinatorLayout.
      return new StoreFragmentBinding((CoordinatorLayout) rootView, actvSearch, appBar,
          renewButton, profileCard, notificationsFrame, searchFrame, closeSearchButton,
          notificationsIcon, searchIcon, binding_noInternet, list, renewLayout, profilePic, toolbar,
          notificationCount, renewMembershipText);
    }
    // Example: when ib_search is absent, the break happens with id set to R.id.ib_search, and
    // getResourceName turns that into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

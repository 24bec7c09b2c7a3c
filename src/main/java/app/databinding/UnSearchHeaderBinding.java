/*
 * Holds final references to the nine views of the search header layout, found by id without data
 * binding. inflate adds the layout to a required parent and binds from that parent, so getRoot
 * returns the parent itself. bind looks up each view in a fixed order and either builds the
 * binding or throws, naming the first id it could not find. Only bind calls the private
 * constructor, so every instance has all nine views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

public final class UnSearchHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final LinearLayoutCompat headerLayout;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ConstraintLayout searchLayout;

  @NonNull
  public final ProgressBar searchProgress;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final AppCompatTextView titleText;

  private UnSearchHeaderBinding(@NonNull View rootView, @NonNull AppCompatImageButton backButton,
      @NonNull ImageView clearButton, @NonNull LinearLayoutCompat headerLayout,
      @NonNull EditText searchInput, @NonNull ConstraintLayout searchLayout,
      @NonNull ProgressBar searchProgress, @NonNull AppCompatTextView subtitleText,
      @NonNull Toolbar toolBar, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.clearButton = clearButton;
    this.headerLayout = headerLayout;
    this.searchInput = searchInput;
    this.searchLayout = searchLayout;
    this.searchProgress = searchProgress;
    this.subtitleText = subtitleText;
    this.toolBar = toolBar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UnSearchHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter is annotated non-null but still checked, so a null parent fails here with the
    // message parent rather than inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind receives
    // parent and not a new root.
    inflater.inflate(LayoutIds.un_search_and_mention_header, parent);
    return bind(parent);
  }

  @NonNull
  public static UnSearchHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Leaving this labeled block by break skips the return, so control reaches the throw below
    // with id still holding the failed lookup. For example, if et_search and tool_bar were both
    // absent, the first check breaks and et_search is reported.
    missingId: {
      id = ViewIds.et_search;
      // findChildViewById searches only the children of rootView, so a matching id on rootView
      // itself is not found.
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = ViewIds.ib_back;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = ViewIds.ic_close_btn;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = ViewIds.ll_header;
      LinearLayoutCompat headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ViewIds.search_layout;
      ConstraintLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = ViewIds.search_progress;
      ProgressBar searchProgress = ViewBindings.findChildViewById(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      id = ViewIds.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = ViewIds.txt_subtext;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.txt_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded, so every field is non-null.
      return new UnSearchHeaderBinding(rootView, backButton, clearButton, headerLayout, searchInput,
          searchLayout, searchProgress, subtitleText, toolBar, titleText);
    }
    // getResourceName turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds final references to a LinearLayoutCompat and a RecyclerView, set once by a subclass
 * through the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecentFilesBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayoutCompat emptyStateLayout;

  @NonNull
  public final RecyclerView recentFilesList;

  /**
   * The layout argument comes before the list, and both are stored unchanged after super returns.
   */
  protected RecentFilesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayoutCompat emptyStateLayout, RecyclerView recentFilesList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyStateLayout = emptyStateLayout;
    this.recentFilesList = recentFilesList;
  }
}

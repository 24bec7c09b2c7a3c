/*
 * Holds final references to a tab strip view and a pager view, both of types from an outside
 * library, set once through the protected constructor.
 */
package app.databinding;

import android.view.View;

import cc.cuichanghao.library.InfiniteViewPager;
import cc.cuichanghao.library.RecyclerTabLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TabPagerBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerTabLayout tabLayout;

  @NonNull
  public final InfiniteViewPager viewPager;

  protected TabPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerTabLayout tabLayout, InfiniteViewPager viewPager) {
    // The views are stored after super returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }
}

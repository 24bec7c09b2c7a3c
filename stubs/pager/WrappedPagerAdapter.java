// Stands in for the infinite pager's wrapping adapter (cc.cuichanghao's, not served), named
// pager.WrappedPagerAdapter in the code: the wrapped adapter's pages, repeated pageMultiplier times.
package pager;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

public class WrappedPagerAdapter extends PagerAdapter {

    private final PagerAdapter adapter;
    private int pageMultiplier = 1;

    public WrappedPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setPageMultiplier(int pageMultiplier) {
        this.pageMultiplier = Math.max(1, pageMultiplier);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    private int real(int position) {
        return adapter.getCount() == 0 ? 0 : position % adapter.getCount();
    }

    @Override
    public int getCount() {
        return adapter.getCount() * pageMultiplier;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return adapter.instantiateItem(container, real(position));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.destroyItem(container, real(position), object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.setPrimaryItem(container, real(position), object);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(@NonNull android.view.View view, @NonNull Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(real(position));
    }
}

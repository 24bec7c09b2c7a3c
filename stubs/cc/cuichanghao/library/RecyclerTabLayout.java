// Stands in for cc.cuichanghao's RecyclerTabLayout (not served): a horizontal list of the pager's
// page titles; a tap selects the page.
package cc.cuichanghao.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class RecyclerTabLayout extends RecyclerView {

    public RecyclerTabLayout(Context context) {
        super(context);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ViewPager pager;

    /**
     * No page-change listener is registered on the pager here, so the strip neither highlights nor
     * scrolls to the current tab. The library's tab layout follows page swipes with its indicator.
     */
    public void setUpWithViewPager(ViewPager pager) {
        this.pager = pager;
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView tab = new TextView(parent.getContext());
                tab.setPadding(24, 12, 24, 12);
                return new ViewHolder(tab) {};
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                TextView tab = (TextView) holder.itemView;
                tab.setText(pager.getAdapter().getPageTitle(position));
                tab.setOnClickListener(v -> pager.setCurrentItem(holder.getBindingAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            }
        });
    }

    /** Selects the pager's page at position (the tab strip follows the pager). */
    public void setCurrentItem(int position, boolean smoothScroll) {
        ViewPager pager = this.pager;
        if (pager != null) pager.setCurrentItem(position, smoothScroll);
    }
}

// Stands in for cc.cuichanghao's InfiniteViewPager (not served): a plain ViewPager; offsetAmount is
// the page offset that the infinite adapter starts from (0 here).
package cc.cuichanghao.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getOffsetAmount() {
        return 0;
    }
}

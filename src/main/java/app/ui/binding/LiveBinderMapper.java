package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.LayoutRes;

/**
 * The part of the data-binding mapper that covers the live classes' layouts: the countdown before a class
 * (LL-HLS and web-page classes), the live poll, the webinar's poll, an option to vote for and an answer's
 * share of the votes, the large webinar's screen (upright and landscape), the meeting class's waiting screen and the
 * live-session search. A data-binding build
 * generates this mapping; the app's mapper (androidx.databinding.DataBinderMapperImpl) adds it.
 */
public class LiveBinderMapper extends DataBinderMapper {

    private static final String[] LAYOUTS = {"fragment_poll", "fragment_llhls_poll", "recycler_item_poll_option",
            "recycler_item_poll_answer", "recycler_item_llhls_poll_answer", "activity_clx_live_class",
            "activity_large_scale_webinar", "fragment_webinar_search", "activity_dyte_live_class"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (layoutId == LayoutRes.fragment_poll) return new PollBinding(component, view);
        if (layoutId == LayoutRes.fragment_llhls_poll) return new PollDetailBinding(component, view);
        if (layoutId == LayoutRes.recycler_item_poll_option) return new PollOptionItemBindingImpl(component, view);
        if (layoutId == LayoutRes.recycler_item_poll_answer) return new PollResultBinding(component, view);
        if (layoutId == LayoutRes.recycler_item_llhls_poll_answer) return new RecyclerItemPollAnswerBinding(component, view);
        if (layoutId == LayoutRes.activity_clx_live_class) return new TimerLayoutBinding(component, view);
        if (layoutId == LayoutRes.activity_large_scale_webinar) {
            return "layout-land/activity_large_scale_webinar_0".equals(view.getTag())
                    ? new MeetingControlsBinding(component, view) : new LargeScaleWebinarBinding(component, view);
        }
        if (layoutId == LayoutRes.fragment_webinar_search) return new RecyclerListBindingImpl(component, view);
        if (layoutId == LayoutRes.activity_dyte_live_class) return new MeetingTimerBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // None of these layouts is a merge layout.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        String name = tag.substring("layout/".length(), tag.length() - 2);
        int[] ids = {LayoutRes.fragment_poll, LayoutRes.fragment_llhls_poll, LayoutRes.recycler_item_poll_option,
                LayoutRes.recycler_item_poll_answer, LayoutRes.recycler_item_llhls_poll_answer, LayoutRes.activity_clx_live_class,
                LayoutRes.activity_large_scale_webinar, LayoutRes.fragment_webinar_search, LayoutRes.activity_dyte_live_class};
        for (int i = 0; i < LAYOUTS.length; i++) {
            if (LAYOUTS[i].equals(name)) return ids[i];
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}

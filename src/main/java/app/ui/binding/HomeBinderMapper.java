package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.LayoutRes;

/**
 * The part of the data-binding mapper that covers the home screen's layouts: the drawer, the library
 * tab, the legacy store home, the community tabs and the sheets and pages they open. A data-binding
 * build generates this mapping; the app's mapper (androidx.databinding.DataBinderMapperImpl) adds it
 * so DataBindingUtil can build these bindings.
 */
public class HomeBinderMapper extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (layoutId == LayoutRes.fragment_drawer) return new SupportBindingImpl(component, view);
        if (layoutId == LayoutRes.fragment_library) return new LibraryBindingImpl(component, view);
        if (layoutId == LayoutRes.fragment_store_old) return new StoreHomeBinding(component, view);
        if (layoutId == LayoutRes.fragment_community) return new TopBarBinding(component, view);
        if (layoutId == LayoutRes.fragment_community_locked) return new BecomeMemberBinding(component, view);
        if (layoutId == LayoutRes.dialog_login_required) return new LoginDialogBinding(component, view);
        if (layoutId == LayoutRes.dialog_marketing_consent) return new ConsentBinding(component, view);
        if (layoutId == LayoutRes.dialog_membership) return new MembershipPlansBinding(component, view);
        if (layoutId == LayoutRes.bottomsheet_library_filter) return new FiltersBindingImpl(component, view);
        if (layoutId == LayoutRes.custom_webview_fragment) return new WebViewBinding(component, view);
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
        switch (name) {
            case "fragment_drawer": return LayoutRes.fragment_drawer;
            case "fragment_library": return LayoutRes.fragment_library;
            case "fragment_store_old": return LayoutRes.fragment_store_old;
            case "fragment_community": return LayoutRes.fragment_community;
            case "fragment_community_locked": return LayoutRes.fragment_community_locked;
            case "dialog_login_required": return LayoutRes.dialog_login_required;
            case "dialog_marketing_consent": return LayoutRes.dialog_marketing_consent;
            case "dialog_membership": return LayoutRes.dialog_membership;
            case "bottomsheet_library_filter": return LayoutRes.bottomsheet_library_filter;
            case "custom_webview_fragment": return LayoutRes.custom_webview_fragment;
            default: return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // These layouts declare no variables.
        return null;
    }
}

package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Holds the views of the library screen; each field is set once in the constructor and is never
 * reassigned.
 */
public abstract class LibraryBinding extends androidx.databinding.ViewDataBinding {


    public final FrameLayout frameContainer;
    public final AppCompatImageButton ibAccessCode;
    public final AppCompatImageButton ibArchive;
    public final AppCompatImageView ibBookmark;
    public final AppCompatImageButton ibClose;
    public final AppCompatImageButton ibSearch;
    public final ViewPager libraryPager;
    public final LinearLayoutCompat llLibraryActions;
    public final LinearLayoutCompat pagerContainer;
    public final RelativeLayout rlTop;
    public final TabLayout tabs;
    public final AppCompatTextView txtTitle;

    /**
     * The view arguments must be passed in the same order as the fields below, since the subclass
     * passes them by position and several share a type, so a swap would still compile.
     */
    protected LibraryBinding(Object _bindingComponent, View _root, int _localFieldCount,
                             FrameLayout frameContainer, AppCompatImageButton ibAccessCode, AppCompatImageButton ibArchive,
                             AppCompatImageView ibBookmark, AppCompatImageButton ibClose, AppCompatImageButton ibSearch,
                             ViewPager libraryPager, LinearLayoutCompat llLibraryActions, LinearLayoutCompat pagerContainer,
                             RelativeLayout rlTop, TabLayout tabs, AppCompatTextView txtTitle) {
        // The super call must come first, so the fields are only assigned after the base binding
        // has taken the root view.
        super(_bindingComponent, _root, _localFieldCount);
        this.frameContainer = frameContainer;
        this.ibAccessCode = ibAccessCode;
        this.ibArchive = ibArchive;
        this.ibBookmark = ibBookmark;
        this.ibClose = ibClose;
        this.ibSearch = ibSearch;
        this.libraryPager = libraryPager;
        this.llLibraryActions = llLibraryActions;
        this.pagerContainer = pagerContainer;
        this.rlTop = rlTop;
        this.tabs = tabs;
        this.txtTitle = txtTitle;
    }
}

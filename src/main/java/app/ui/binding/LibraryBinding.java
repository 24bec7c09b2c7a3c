/*
 * Abstract data-binding holder for a library screen: a top bar with a title and a row of image
 * buttons, a tab strip above a ViewPager, and a frame container. Every field is public and final
 * and is set once by the protected constructor. A subclass calls that constructor after it has
 * resolved each view, for example from the array that ViewDataBinding.mapBindings builds. The base
 * class receives the binding component, the root and the number of locally observed fields; this
 * class adds no binding logic of its own.
 */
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

public abstract class LibraryBinding extends androidx.databinding.ViewDataBinding {


    public final FrameLayout frameContainer;
    public final AppCompatImageButton accessCodeButton;
    public final AppCompatImageButton archiveButton;
    public final AppCompatImageView bookmarkIcon;
    public final AppCompatImageButton closeButton;
    public final AppCompatImageButton searchButton;
    public final ViewPager libraryPager;
    public final LinearLayoutCompat actionsLayout;
    public final LinearLayoutCompat pagerContainer;
    public final RelativeLayout rlTop;
    public final TabLayout tabs;
    public final AppCompatTextView titleText;

    /**
     * Four of the parameters are AppCompatImageButton, so passing two of them in swapped positions
     * still compiles and silently binds the wrong button to a field; callers must match each view
     * to its parameter name.
     */
    protected LibraryBinding(Object _bindingComponent, View _root, int _localFieldCount,
                             FrameLayout frameContainer, AppCompatImageButton accessCodeButton, AppCompatImageButton archiveButton,
                             AppCompatImageView bookmarkIcon, AppCompatImageButton closeButton, AppCompatImageButton searchButton,
                             ViewPager libraryPager, LinearLayoutCompat actionsLayout, LinearLayoutCompat pagerContainer,
                             RelativeLayout rlTop, TabLayout tabs, AppCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameContainer = frameContainer;
        this.accessCodeButton = accessCodeButton;
        this.archiveButton = archiveButton;
        this.bookmarkIcon = bookmarkIcon;
        this.closeButton = closeButton;
        this.searchButton = searchButton;
        this.libraryPager = libraryPager;
        this.actionsLayout = actionsLayout;
        this.pagerContainer = pagerContainer;
        this.rlTop = rlTop;
        this.tabs = tabs;
        this.titleText = titleText;
    }
}

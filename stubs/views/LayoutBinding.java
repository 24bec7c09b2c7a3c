/* Stands in for the view-binding library's ViewBinding under the name the code imports; hands on to androidx.viewbinding. */
package views;

import androidx.viewbinding.ViewBinding;

public interface LayoutBinding extends ViewBinding {
}

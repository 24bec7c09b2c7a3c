// Stands in for androidx.viewbinding's ViewBinding where the code names it binding.RootBinding.
package binding;

import androidx.viewbinding.ViewBinding;

public interface RootBinding extends ViewBinding {
}

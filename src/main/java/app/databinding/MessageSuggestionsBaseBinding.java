/*
 * Abstract data-binding base that exposes the suggestion RecyclerView as a final field.
 * MessageSuggestionsBindingImpl finds that view and passes it in through the protected
 * constructor.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MessageSuggestionsBaseBinding extends ViewDataBinding {
  public final RecyclerView suggestionList;

  protected MessageSuggestionsBaseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView suggestionList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.suggestionList = suggestionList;
  }
}

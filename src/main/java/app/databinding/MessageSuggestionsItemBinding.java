/*
 * Abstract data-binding base for the message suggestion item layout, exposing its text view as
 * messageText. The two inflate overloads share one path: both end in
 * ViewDataBinding.inflateInternal for item_message_suggestions, and the result is cast to this
 * type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;

public abstract class MessageSuggestionsItemBinding extends ViewDataBinding {
  public final AppCompatTextView messageText;

  protected MessageSuggestionsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageText = messageText;
  }

  public static MessageSuggestionsItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // The default component is fetched but not used. The call below always passes a null
    // component.
    DataBindingUtil.getDefaultComponent();
    return inflate(inflater, root, attachToRoot, null);
  }

  public static MessageSuggestionsItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the layout, with attachToRoot deciding whether it is added to root,
    // and returns the binding for that layout. The cast requires that binding to be a subclass of
    // this class, such as MessageSuggestionsItemBindingImpl.
    return (MessageSuggestionsItemBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.item_message_suggestions, root, attachToRoot, component);
  }
}

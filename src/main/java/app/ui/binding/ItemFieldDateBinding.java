/*
 * Abstract data-binding base for the item_field_date layout, exposing a card and three text views.
 * Both inflate methods create the concrete subclass through inflateInternal, always with no parent
 * and without attaching.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.card.MaterialCardView;

import resources.LayoutRes;

public abstract class ItemFieldDateBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final AppCompatTextView dateText;

  @NonNull
  public final AppCompatTextView errorText;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * A subclass supplies all four views here; three of them share the type AppCompatTextView, so
   * passing them in a swapped order would still compile.
   */
  protected ItemFieldDateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView cardView, AppCompatTextView dateText, AppCompatTextView errorText,
      AppCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.dateText = dateText;
    this.errorText = errorText;
    this.titleText = titleText;
  }

  @NonNull
  public static ItemFieldDateBinding inflate(@NonNull LayoutInflater inflater) {
    // the default component is looked up but not passed on
    DataBindingUtil.getDefaultComponent();
    return ItemFieldDateBinding.inflate(inflater, null);
  }

  @NonNull
  public static ItemFieldDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the root gets no layout params from a container,
    // so the caller must add it to one and size it.
    return inflateInternal(inflater, LayoutRes.item_field_date, null, false, component);
  }
}

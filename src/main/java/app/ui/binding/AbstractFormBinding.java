/*
 * Holds, as public final fields, the twenty-three views of a form layout for Android data binding.
 * The protected constructor passes the binding component, root view and local field count to
 * ViewDataBinding and then stores each view it is given, so a subclass must supply every view in
 * one constructor call. The fields are final, so code that reads them sees the same view objects
 * for the whole life of the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Abstract, so it can only be created through a subclass; apart from the stored view references it
 * adds no behaviour to ViewDataBinding.
 */
public abstract class AbstractFormBinding extends ViewDataBinding {
    public final AppCompatAutoCompleteTextView autoComplete;

    public final TextInputEditText textField;

    public final MaterialButton button;


    public final MaterialCardView cardOne;


    public final MaterialCardView cardTwo;


    public final MaterialCardView cardThree;


    public final MaterialCardView cardFour;


    public final AppCompatCheckBox checkBox;

    public final AppCompatTextView label;

    public final TextInputEditText editTextOne;

    public final TextInputEditText editTextTwo;

    public final TextInputEditText editTextThree;

    public final AppCompatImageButton imageButton;


    public final LinearLayout layout;


    public final LinearLayoutCompat containerOne;

    public final LinearLayoutCompat containerTwo;

    public final LinearLayoutCompat containerThree;

    public final TextInputEditText editTextFour;


    public final ProgressBar progressBar;


    public final RelativeLayout rootLayout;


    public final ScrollView scrollView;

    public final AppCompatTextView titleOne;

    public final AppCompatTextView titleTwo;


    /**
     * _localFieldCount sizes the base class's table of observed local fields, and a subclass that
     * observes nothing passes 0. Views are assigned by position, so passing two views of the same
     * type in swapped order still compiles but binds the wrong widgets.
     */
    protected AbstractFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  AppCompatAutoCompleteTextView autoComplete,
                                  TextInputEditText textField,
                                  MaterialButton button,
                                  MaterialCardView cardOne,
                                  MaterialCardView cardTwo,
                                  MaterialCardView cardThree,
                                  MaterialCardView cardFour,
                                  AppCompatCheckBox checkBox,
                                  AppCompatTextView label,
                                  TextInputEditText editTextOne,
                                  TextInputEditText editTextTwo,
                                  TextInputEditText editTextThree,
                                  AppCompatImageButton imageButton,
                                  LinearLayout layout,
                                  LinearLayoutCompat containerOne,
                                  LinearLayoutCompat containerTwo,
                                  LinearLayoutCompat containerThree,
                                  TextInputEditText editTextFour,
                                  ProgressBar progressBar,
                                  RelativeLayout rootLayout,
                                  ScrollView scrollView,
                                  AppCompatTextView titleOne,
                                  AppCompatTextView titleTwo) {
        // Java requires the super call first, and it hands _root to the base binding before any
        // view field is set, so nothing here may read the view fields earlier.
        super(_bindingComponent, _root, _localFieldCount);
        // No argument is checked for null; whatever the subclass passes is stored as is.
        this.autoComplete = autoComplete;
        this.textField = textField;
        this.button = button;
        this.cardOne = cardOne;
        this.cardTwo = cardTwo;
        this.cardThree = cardThree;
        this.cardFour = cardFour;
        this.checkBox = checkBox;
        this.label = label;
        this.editTextOne = editTextOne;
        this.editTextTwo = editTextTwo;
        this.editTextThree = editTextThree;
        this.imageButton = imageButton;
        this.layout = layout;
        this.containerOne = containerOne;
        this.containerTwo = containerTwo;
        this.containerThree = containerThree;
        this.editTextFour = editTextFour;
        this.progressBar = progressBar;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.titleOne = titleOne;
        this.titleTwo = titleTwo;

    }


}

/*
 * Holds the ten views of a search screen as public final fields for Android data binding: a search
 * card and input with a clear button, empty and content containers, a RecyclerView and four
 * labels. The protected constructor hands the binding component, root and local field count to
 * ViewDataBinding and then stores each view it receives.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

public abstract class AbstractSearchBinding extends ViewDataBinding {
    public final MaterialCardView searchCard;


    public final AppCompatEditText searchInput;

    public final AppCompatImageButton clearButton;


    public final LinearLayoutCompat emptyContainer;

    public final LinearLayoutCompat contentContainer;


    public final RecyclerView recyclerView;


    public final AppCompatTextView labelOne;

    public final AppCompatTextView labelTwo;

    public final AppCompatTextView labelThree;

    public final AppCompatTextView labelFour;


    /**
     * Views are stored by position, so same-typed arguments such as the four labels or the two
     * containers must come in the declared order, or they land in the wrong fields.
     */
    protected AbstractSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    MaterialCardView searchCard,
                                    AppCompatEditText searchInput,
                                    AppCompatImageButton clearButton,
                                    LinearLayoutCompat emptyContainer,
                                    LinearLayoutCompat contentContainer,
                                    RecyclerView recyclerView,
                                    AppCompatTextView labelOne,
                                    AppCompatTextView labelTwo,
                                    AppCompatTextView labelThree,
                                    AppCompatTextView labelFour) {
        // Must run before the assignments; no argument is checked for null.
        super(_bindingComponent, _root, _localFieldCount);
        this.searchCard = searchCard;
        this.searchInput = searchInput;
        this.clearButton = clearButton;
        this.emptyContainer = emptyContainer;
        this.contentContainer = contentContainer;
        this.recyclerView = recyclerView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;

    }


}

/*
 * Declares, as an abstract data binding, the views of a dialog-style layout together with one
 * PollViewModel variable. The constructor hands the component, root view and field count to
 * ViewDataBinding and stores each view reference once. A concrete subclass implements setData.
 * getData returns whatever the protected data field holds, which is null until something assigns
 * it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.viewmodel.PollViewModel;

public abstract class ConfirmDialogBinding extends ViewDataBinding {
    public final Button primaryButton;
    public final Button secondaryButton;

    public final ConstraintLayout container;

    public final ImageView coverImage;

    /**
     * Constraint layout groups, each showing or hiding its referenced views as one unit.
     */
    public final Group loadingGroup;
    public final Group contentGroup;
    public final Group emptyGroup;

    public final RecyclerView itemsList;
    public final RecyclerView footerList;

    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView messageText;
    public final TextView timeText;
    public final TextView countText;

    public final View divider;

    /**
     * Never assigned in this class; only a subclass can set it.
     */
    protected PollViewModel data;

    /**
     * variableMax is passed straight to ViewDataBinding as its count of local fields. The views
     * arrive already found by the caller, and none is checked for null here.
     */
    protected ConfirmDialogBinding(Object component, View view, int variableMax,
                                   Button primaryButton,
                                   Button secondaryButton,
                                   ConstraintLayout container,
                                   ImageView coverImage,
                                   Group loadingGroup,
                                   Group contentGroup,
                                   Group emptyGroup,
                                   RecyclerView itemsList,
                                   RecyclerView footerList,
                                   TextView titleText,
                                   TextView subtitleText,
                                   TextView messageText,
                                   TextView timeText,
                                   TextView countText,
                                   View divider) {
        super(component, view, variableMax);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.container = container;
        this.coverImage = coverImage;
        this.loadingGroup = loadingGroup;
        this.contentGroup = contentGroup;
        this.emptyGroup = emptyGroup;
        this.itemsList = itemsList;
        this.footerList = footerList;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.messageText = messageText;
        this.timeText = timeText;
        this.countText = countText;
        this.divider = divider;
    }

    public abstract void setData(PollViewModel value);

    public PollViewModel getData() {
        return data;
    }
}

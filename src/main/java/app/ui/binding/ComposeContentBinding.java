/*
 * Holds references to eight views of a layout that hosts a ComposeView beside text, progress and
 * group views, along with one LivePollViewModel variable. Subclasses pass the views in through the
 * protected constructor and implement setContentState to receive the model.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.LivePollViewModel;

public abstract class ComposeContentBinding extends ViewDataBinding {

    /**
     * Protected, so a subclass can keep the value given to setContentState and read it when
     * binding.
     */
    protected LivePollViewModel contentState;
    public final FrameLayout rootFrame;
    public final ConstraintLayout contentLayout;
    public final ComposeView composeView;
    public final Group contentGroup;
    public final TextView titleText;
    public final ProgressBar progressBar;
    public final TextView subtitleText;
    public final TextView footerText;

    protected ComposeContentBinding(Object bindingComponent, View root, int localFieldCount,
                                    FrameLayout rootFrame, ConstraintLayout contentLayout,
                                    ComposeView composeView, Group contentGroup,
                                    TextView titleText, ProgressBar progressBar,
                                    TextView subtitleText, TextView footerText) {
        // localFieldCount goes to ViewDataBinding, which sizes its tracking of observable fields
        // from it.
        super(bindingComponent, root, localFieldCount);
        this.rootFrame = rootFrame;
        this.contentLayout = contentLayout;
        this.composeView = composeView;
        this.contentGroup = contentGroup;
        this.titleText = titleText;
        this.progressBar = progressBar;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    /**
     * Implemented by the concrete binding; this type only declares it.
     */
    public abstract void setContentState(LivePollViewModel contentState);

}

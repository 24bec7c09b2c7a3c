/*
 * Holds the ten views of a timer screen as public final fields for Android data binding, among
 * them a ComposeView for Compose content and a ConstraintLayout Group. The protected constructor
 * forwards the binding component, root and local field count to ViewDataBinding and stores each
 * view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractTimerBinding extends ViewDataBinding {

    public final FrameLayout container;

    public final AppCompatImageView backButton;


    public final Group groupTimer;


    public final TextView messageText;

    public final ProgressBar progressBar;


    public final TextView timerLabel;


    public final ConstraintLayout timerLayout;


    public final ComposeView composeView;

    public final ImageView thumbnail;

    public final TextView timerText;

    /**
     * Parameter order differs from field declaration order: container, timerLayout and composeView
     * come first, and the three TextViews arrive as messageText, timerLabel, timerText, so callers
     * must follow this signature rather than the field list.
     */
    protected AbstractTimerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   FrameLayout container, ConstraintLayout timerLayout,
                                   ComposeView composeView, Group groupTimer,
                                   AppCompatImageView backButton, TextView messageText,
                                   ProgressBar progressBar, ImageView thumbnail,
                                   TextView timerLabel, TextView timerText) {
        super(_bindingComponent, _root, _localFieldCount);

        this.container = container;
        this.timerLayout = timerLayout;
        this.composeView = composeView;
        this.groupTimer = groupTimer;
        this.backButton = backButton;
        this.messageText = messageText;
        this.progressBar = progressBar;
        this.thumbnail = thumbnail;
        this.timerLabel = timerLabel;
        this.timerText = timerText;

    }


}

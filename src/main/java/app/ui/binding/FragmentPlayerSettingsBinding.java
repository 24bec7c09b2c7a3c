/*
 * View binding for the fragment_player_settings layout: three rows for captions, quality and
 * speed, each a LinearLayoutCompat paired with a text view. inflate inflates detached, attaches on
 * request and then calls bind. bind resolves six child IDs in order and throws on the first one
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentPlayerSettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Bound to the captions_label ID, while captionsText uses captions_label_text.
     */
    @NonNull
    public final LinearLayoutCompat captionsLayout;

    @NonNull
    public final AppCompatTextView captionsText;

    /**
     * Bound to the quality ID; speedLayout likewise uses speed.
     */
    @NonNull
    public final LinearLayoutCompat qualityLayout;

    @NonNull
    public final AppCompatTextView qualityText;

    @NonNull
    public final LinearLayoutCompat speedLayout;

    @NonNull
    public final AppCompatTextView speedText;

    /**
     * Reached only through bind, after every view has been found non-null.
     */
    private FragmentPlayerSettingsBinding(@NonNull LinearLayout rootLayout,
            @NonNull LinearLayoutCompat captionsLayout, @NonNull AppCompatTextView captionsText,
            @NonNull LinearLayoutCompat qualityLayout, @NonNull AppCompatTextView qualityText,
            @NonNull LinearLayoutCompat speedLayout, @NonNull AppCompatTextView speedText) {
        this.rootLayout = rootLayout;
        this.captionsLayout = captionsLayout;
        this.captionsText = captionsText;
        this.qualityLayout = qualityLayout;
        this.qualityText = qualityText;
        this.speedLayout = speedLayout;
        this.speedText = speedText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentPlayerSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Layout params come from parent, but the view is added to it only below, when
        // attachToParent is true; a true flag with a null parent throws at addView.
        View root = inflater.inflate(resources.LayoutRes.fragment_player_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPlayerSettingsBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run captions, quality, then speed, each layout before its text; a break leaves
        // id at the failed lookup, so if quality_text is missing, the captions pair and the
        // quality layout are found and the message names quality_text.
        missingId: {
            id = resources.IdRes.captions_label;
            LinearLayoutCompat captionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (captionsLayout == null) {
                break missingId;
            }

            id = resources.IdRes.captions_label_text;
            AppCompatTextView captionsText = ViewBindings.findChildViewById(rootView, id);
            if (captionsText == null) {
                break missingId;
            }

            id = resources.IdRes.quality;
            LinearLayoutCompat qualityLayout = ViewBindings.findChildViewById(rootView, id);
            if (qualityLayout == null) {
                break missingId;
            }

            id = resources.IdRes.quality_text;
            AppCompatTextView qualityText = ViewBindings.findChildViewById(rootView, id);
            if (qualityText == null) {
                break missingId;
            }

            id = resources.IdRes.speed;
            LinearLayoutCompat speedLayout = ViewBindings.findChildViewById(rootView, id);
            if (speedLayout == null) {
                break missingId;
            }

            id = resources.IdRes.speed_text;
            AppCompatTextView speedText = ViewBindings.findChildViewById(rootView, id);
            if (speedText == null) {
                break missingId;
            }

            // Requires a LinearLayout root; any other root type throws ClassCastException at this
            // cast.
            return new FragmentPlayerSettingsBinding((LinearLayout) rootView, captionsLayout,
                    captionsText, qualityLayout, qualityText, speedLayout, speedText);
        }
        // getResourceName converts the ID to its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

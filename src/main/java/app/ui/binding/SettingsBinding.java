/*
 * Binds the activity_settings layout, whose root is a RelativeLayout, to fifteen required views
 * through plain view binding. These are a ComposeView, an image, a spinner, layout containers,
 * text rows and two included rows that each get their own IncludedRowBinding. Either inflate
 * overload inflates without attaching and hands the view to bind. bind looks up every child in a
 * fixed order and either builds the instance or throws for the first absent one. No field changes
 * after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;

import resources.IdRes;
import resources.LayoutRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingsBinding implements ViewBinding {
    /**
     * Returned by getRoot. It is the view given to bind, cast to RelativeLayout, and is distinct
     * from rlLanguage, which is one of its children.
     */
    private final RelativeLayout rootView;

    public final ComposeView composeView;

    /**
     * Holds the binding built for the included row found under delete_divider, not the row view
     * itself.
     */
    public final IncludedRowBinding deleteDivider;

    /**
     * Built from the view with id divider_change_password.
     */
    public final IncludedRowBinding changePasswordDivider;

    public final AppCompatImageView ivLang;

    public final AppCompatSpinner languageSpinner;

    public final LinearLayoutCompat llBlockedAccounts;

    /**
     * Filled from the view with id ll_change_ppassword.
     */
    public final LinearLayoutCompat llChangePassword;

    /**
     * A child container, looked up by rl_language; not the root, even though it has the same type.
     */
    public final RelativeLayout rlLanguage;

    public final AppCompatTextView txtBlockedAccounts;

    public final AppCompatTextView txtChangePassword;

    public final AppCompatTextView txtDeleteAccount;

    public final AppCompatTextView txtDomainChange;

    public final AppCompatTextView txtPrivacyPolicy;

    public final AppCompatTextView txtTermsAndConditions;

    public final AppCompatTextView txtVersion;

    private SettingsBinding(RelativeLayout rootView, ComposeView composeView, IncludedRowBinding deleteDivider,
            IncludedRowBinding changePasswordDivider, AppCompatImageView ivLang,
            AppCompatSpinner languageSpinner, LinearLayoutCompat llBlockedAccounts,
            LinearLayoutCompat llChangePassword, RelativeLayout rlLanguage,
            AppCompatTextView txtBlockedAccounts, AppCompatTextView txtChangePassword,
            AppCompatTextView txtDeleteAccount, AppCompatTextView txtDomainChange,
            AppCompatTextView txtPrivacyPolicy, AppCompatTextView txtTermsAndConditions,
            AppCompatTextView txtVersion) {
        this.rootView = rootView;
        this.composeView = composeView;
        this.deleteDivider = deleteDivider;
        this.changePasswordDivider = changePasswordDivider;
        this.ivLang = ivLang;
        this.languageSpinner = languageSpinner;
        this.llBlockedAccounts = llBlockedAccounts;
        this.llChangePassword = llChangePassword;
        this.rlLanguage = rlLanguage;
        this.txtBlockedAccounts = txtBlockedAccounts;
        this.txtChangePassword = txtChangePassword;
        this.txtDeleteAccount = txtDeleteAccount;
        this.txtDomainChange = txtDomainChange;
        this.txtPrivacyPolicy = txtPrivacyPolicy;
        this.txtTermsAndConditions = txtTermsAndConditions;
        this.txtVersion = txtVersion;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Single-argument form: inflates with a null parent and no attachment, so no parent-based
     * layout parameters are created for the root at inflation.
     */
    public static SettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here. Adding the view manually afterwards keeps the
        // returned view the inflated layout, and attachToParent true with a null parent fails at
        // addView.
        View root = inflater.inflate(LayoutRes.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in a fixed order and id always holds the current one. The thrown message
     * therefore names the first missing view, even if later ones are missing too.
     */
    public static SettingsBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its id.
        int id;
        missingId: {
            id = IdRes.compose_view;
            ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
            if (composeView == null) {
                break missingId;
            }
            id = IdRes.delete_divider;
            View deleteDivider = ViewBindings.findChildViewById(rootView, id);
            if (deleteDivider == null) {
                break missingId;
            }
            // The included view is wrapped at once, before the next lookup, and only the wrapper
            // is passed to the constructor.
            IncludedRowBinding binddeleteDivider = IncludedRowBinding.bind(deleteDivider);
            id = IdRes.divider_change_password;
            View dividerChangePassword = ViewBindings.findChildViewById(rootView, id);
            if (dividerChangePassword == null) {
                break missingId;
            }
            // Same handling as the delete row: the view found under divider_change_password is
            // replaced by its IncludedRowBinding.
            IncludedRowBinding binddividerChangePassword = IncludedRowBinding.bind(dividerChangePassword);
            id = IdRes.iv_lang;
            AppCompatImageView ivLang = ViewBindings.findChildViewById(rootView, id);
            if (ivLang == null) {
                break missingId;
            }
            id = IdRes.language_spinner;
            AppCompatSpinner languageSpinner = ViewBindings.findChildViewById(rootView, id);
            if (languageSpinner == null) {
                break missingId;
            }
            id = IdRes.ll_blocked_accounts;
            LinearLayoutCompat llBlockedAccounts = ViewBindings.findChildViewById(rootView, id);
            if (llBlockedAccounts == null) {
                break missingId;
            }
            // The id is spelled ll_change_ppassword, and its result fills the llChangePassword
            // field.
            id = IdRes.ll_change_ppassword;
            LinearLayoutCompat llChangePpassword = ViewBindings.findChildViewById(rootView, id);
            if (llChangePpassword == null) {
                break missingId;
            }
            id = IdRes.rl_language;
            RelativeLayout rlLanguage = ViewBindings.findChildViewById(rootView, id);
            if (rlLanguage == null) {
                break missingId;
            }
            id = IdRes.txt_blocked_accounts;
            AppCompatTextView txtBlockedAccounts = ViewBindings.findChildViewById(rootView, id);
            if (txtBlockedAccounts == null) {
                break missingId;
            }
            id = IdRes.txt_change_password;
            AppCompatTextView txtChangePassword = ViewBindings.findChildViewById(rootView, id);
            if (txtChangePassword == null) {
                break missingId;
            }
            id = IdRes.txt_delete_account;
            AppCompatTextView txtDeleteAccount = ViewBindings.findChildViewById(rootView, id);
            if (txtDeleteAccount == null) {
                break missingId;
            }
            id = IdRes.txt_domain_change;
            AppCompatTextView txtDomainChange = ViewBindings.findChildViewById(rootView, id);
            if (txtDomainChange == null) {
                break missingId;
            }
            id = IdRes.txt_privacy_policy;
            AppCompatTextView txtPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (txtPrivacyPolicy == null) {
                break missingId;
            }
            id = IdRes.txt_terms_and_conditions;
            AppCompatTextView txtTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
            if (txtTermsAndConditions == null) {
                break missingId;
            }
            id = IdRes.txt_version;
            AppCompatTextView txtVersion = ViewBindings.findChildViewById(rootView, id);
            if (txtVersion == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a RelativeLayout. The found views are
            // passed in the same order as the fields, with the two wrappers in place of the
            // included views.
            return new SettingsBinding((RelativeLayout) rootView, composeView, binddeleteDivider,
                    binddividerChangePassword, ivLang, languageSpinner, llBlockedAccounts,
                    llChangePpassword, rlLanguage, txtBlockedAccounts, txtChangePassword,
                    txtDeleteAccount, txtDomainChange, txtPrivacyPolicy, txtTermsAndConditions,
                    txtVersion);
        }
        // getResourceName returns the full name in the form package:type/entry. For example, when
        // only the version text is absent, every earlier lookup succeeds and id still equals
        // IdRes.txt_version when the message is built.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

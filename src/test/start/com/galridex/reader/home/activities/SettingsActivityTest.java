/*
 * Both tests sign in, wait until the session holds the user's referCode, then build
 * SettingsActivity and act through its views. The first follows delete-account through two
 * fragments found by tag and checks that the user stays signed in until the outcome dialog is
 * dismissed. The second picks Hindi in the language spinner, then checks which strings
 * getLocalizedString returns after the switch and that HomeActivity is started.
 */
package com.galridex.reader.home.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TextView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.LocaleHelper;
import com.galridex.reader.utility.SessionUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialogs.DeleteAccountSheet;
import app.dialogs.DeleteRequestDialog;
import resources.IdRes;
import resources.StringRes;
import testsupport.TestApp;

/** The settings screen the Account tab opens: delete my account, the app language. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void deleteAccountSendsRequestAndSignsOut() throws Exception {
        SessionUtility session = TestApp.signedIn();
        // A non-empty referCode means the signed-in user's details are in the session before the
        // screen is built.
        TestApp.idleUntil(() -> !session.getUserJsonString("referCode").isEmpty());
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        screen.findViewById(IdRes.txt_delete_account).performClick();
        // The sheet and the dialog are looked up by tag, so these tag strings must match the ones
        // the screen uses when showing them.
        TestApp.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("DeleteAccountSheet") != null);
        DeleteAccountSheet sheet = (DeleteAccountSheet) screen.getSupportFragmentManager().findFragmentByTag("DeleteAccountSheet");
        sheet.binding.deleteButton.performClick();
        TestApp.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("DeleteRequestDialog") != null);

        DeleteRequestDialog outcome = (DeleteRequestDialog) screen.getSupportFragmentManager().findFragmentByTag("DeleteRequestDialog");
        assertEquals(ApplicationLevel.getInstance().getString(StringRes.delete_request_confirmed_message), outcome.binding.descriptionText.getText().toString());
        // The request alone keeps the session; only dismissing the outcome dialog through
        // cancelText signs the user out.
        assertTrue(session.isLoggedIn());
        outcome.binding.cancelText.performClick();
        TestApp.idleUntil(() -> !session.isLoggedIn());
        assertFalse(session.isLoggedIn());
    }

    /** The rule: after a switch to Hindi, the org's Hindi strings stand over the resources; keys it lacks come from the resources. */
    @Test
    public void languageSwitchUsesOrgStringsOfTheNewLanguage() throws Exception {
        SessionUtility session = TestApp.signedIn();
        TestApp.idleUntil(() -> !session.getUserJsonString("referCode").isEmpty());
        ApplicationLevel app = ApplicationLevel.getInstance();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Before the switch the English string is the baseline.
        assertEquals("Go to store", app.getLocalizedString(StringRes.gotostore, "gotostore"));

        Spinner languages = screen.findViewById(IdRes.language_spinner);
        for (int i = 0; i < languages.getCount(); i++) {
            // The entry is matched by the language's name written in Hindi itself, as the spinner
            // lists it; selecting it sets off the switch.
            if (languages.getItemAtPosition(i).toString().equals(new java.util.Locale("hi").getDisplayLanguage(new java.util.Locale("hi")))) languages.setSelection(i);
        }
        TestApp.idleUntil(() -> "hi".equals(LocaleHelper.getLanguage(screen)));

        assertEquals("hi", LocaleHelper.getLanguage(screen));
        // gotostore has an org Hindi string while settings has none, so settings must equal the
        // app's resource string.
        assertEquals("Store par jaiye", app.getLocalizedString(StringRes.gotostore, "gotostore"));
        assertEquals(app.getString(StringRes.settings), app.getLocalizedString(StringRes.settings, "settings"));
        // The switch ends by starting HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}

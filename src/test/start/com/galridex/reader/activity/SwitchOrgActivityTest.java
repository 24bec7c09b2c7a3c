/*
 * Starts the backend stub before each test, resets the session to the stub's domain and opens
 * SwitchOrgActivity; submit types a website code and presses the button. A known code must store
 * that organisation's domain and restart through the splash screen, while an unknown one must show
 * the app's labelled error in a dialog, keep the stub's domain and start nothing.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.SessionUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import resources.IdRes;
import resources.StringRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** An organisation chosen by its website code, looked up on the server. */
@RunWith(RobolectricTestRunner.class)
public class SwitchOrgActivityTest {

    /**
     * Kept so the assertions can read back the organisation domain the screen stored.
     */
    private SessionUtility session;
    private SwitchOrgActivity screen;

    @Before
    public void open() throws Exception {
        // The stub must be running before the session points at it and before the screen can look
        // a code up.
        BackendServer.start();
        session = TestApp.restartSession();
        // the lookup server, as the start sets it
        session.setOrgDomain(BackendServer.domain());
        // Built only after the domain is set, so the screen sends its lookups to the stub.
        screen = Robolectric.buildActivity(SwitchOrgActivity.class).setup().get();
    }

    private void submit(String code) {
        ((EditText) screen.findViewById(IdRes.website_code)).setText(code);
        screen.findViewById(IdRes.submit_button).performClick();
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        TestApp.idleUntil(done);
    }

    @Test
    public void knownCodeStoresTheDomainAndRestarts() throws Exception {
        submit("acme");
        // One-element array because the lambda may only capture effectively final locals; the wait
        // both polls and keeps the intent, since getNextStartedActivity removes each intent it
        // returns.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(SplashScreenActivity.class.getName(), next[0].getComponent().getClassName());
        // The stored domain becomes the one the stub gives for acme.
        assertEquals(BackendServer.domainFor("acme"), session.getOrgDomain());
    }

    @Test
    public void unknownCodeShowsTheAppsError() throws Exception {
        submit("no-such-org");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        // The expected text is the app's own label with its fallback key, so the test follows
        // whatever label the app configures.
        assertEquals(ApplicationLevel.getInstance().getLabel(StringRes.error_website_not_found, "error_website_not_found"),
                message.getText().toString());
        // The failed lookup leaves the session on the stub's base domain.
        assertEquals(BackendServer.domain(), session.getOrgDomain());
        // No restart follows the error.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}

/*
 * Covers two paths for a phone number shared by several accounts. On the number-first hub, a
 * Compose chooser lists the number's emails after the code. The hub's plain phone login instead
 * signs straight into one account. Because the chooser has no view ids, shown searches the Compose
 * semantics tree for an exact text while frames run, and tap fires the click of the nearest
 * clickable ancestor.
 */
package com.galridex.reader.onboarding.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.SessionUtility;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import stubs.backend.BackendServer;
import testsupport.TestApp;

/** A phone number that two accounts share: after the OTP the user picks one of its emails, or its account is signed in. */
@RunWith(RobolectricTestRunner.class)
public class MultipleEmailsTest {

    @Test
    public void sharedNumberOffersItsAccountsAndSignsInThePickedOne() throws Exception {
        SessionUtility session = TestApp.withOrg();
        session.setOrgDomain(BackendServer.domainFor("echo"));
        session.saveOrganisation(BackendServer.orgConfig("echo"), 1);
        // the login and sign-up of the second checkout, where the hub asks for the mobile number first
        session.setCheckoutV2LoginSignupFlow();
        LoginActivity hub = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(hub.findViewById(IdRes.edit_profile_phone).isShown());
        ((EditText) hub.findViewById(IdRes.edit_profile_phone)).setText("9800055566");
        hub.findViewById(IdRes.btn_login_phone_number_next).performClick();
        Intent[] open = new Intent[1];
        TestApp.idleUntil(() -> (open[0] = shadowOf(hub).getNextStartedActivity()) != null);
        assertEquals(EmailPhoneLoginActivity.class.getName(), open[0].getComponent().getClassName());

        // visible() attaches the window, which the ComposeView needs before it composes and has
        // any semantics nodes to find.
        EmailPhoneLoginActivity screen = Robolectric.buildActivity(EmailPhoneLoginActivity.class, open[0]).setup().visible().get();
        // No submit tap is needed, because the screen opened from the number-first hub already
        // shows the code field.
        assertTrue(screen.findViewById(IdRes.otp_view).isShown());
        // the SMS the stand-in sent; a complete code submits itself
        ((EditText) screen.findViewById(IdRes.otp_view)).setText(BackendServer.otpFor("+919800055566"));
        View chooser = screen.findViewById(IdRes.compose_view);
        // The first tap picks an email in the chooser and the second confirms it. Only then does
        // sign-in run.
        tap(shown(chooser, "meera.work@echo.test"));
        tap(shown(chooser, "Use this email"));
        TestApp.idleUntil(() -> !ApplicationLevel.getInstance().getAuthToken().isEmpty());
        assertEquals("user-meera-work", ApplicationLevel.getInstance().getUserId());
        assertEquals(ApplicationLevel.getInstance().getAuthToken(), session.getLoginCredentials().get("session_auth_tocken"));
    }

    /** The hub's phone login (no chooser on its path): the right code for a shared number signs in its first account. */
    @Test
    public void sharedNumberInTheHubsPhoneLoginSignsInItsAccount() throws Exception {
        SessionUtility session = TestApp.withOrg();
        LoginActivity hub = Robolectric.buildActivity(LoginActivity.class).setup().get();
        hub.findViewById(IdRes.btn_login_phone_number).performClick();
        EmailPhoneLoginActivity screen = Robolectric.buildActivity(EmailPhoneLoginActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(IdRes.edt_phone_number)).setText("9812345678");
        screen.findViewById(IdRes.btn_submit).performClick();
        EditText otp = screen.findViewById(IdRes.otp_view);
        TestApp.idleUntil(otp::isShown);
        otp.setText(BackendServer.otpFor("+919812345678"));
        // No chooser appears on this path, so the test waits for the session itself.
        TestApp.idleUntil(() -> session.isLoggedIn());
        assertEquals("user-kabir", ApplicationLevel.getInstance().getUserId());
    }

    /** The Compose node under the view that shows this text, once it shows (frames run meanwhile). */
    private static SemanticsNode shown(View root, String text) throws InterruptedException {
        // Makes up to 200 tries, each sleeping 25 ms of real time and then advancing the main
        // looper 20 ms. It gives up after at least five seconds of wall time.
        for (int i = 0; i < 200; i++) {
            SemanticsNode node = find(root, text);
            if (node != null) return node;
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("not shown: " + text);
    }

    /**
     * Searches the view tree depth-first for a Compose root. The first match in child order wins,
     * and null means no view shows the text yet.
     */
    private static SemanticsNode find(View view, String text) {
        if (view instanceof ViewRootForTest) {
            view.requestLayout();
            return find(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SemanticsNode found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Searches the unmerged tree, so the match is the node holding the text itself. Nodes without
     * a text property give null from getOrElseNullable.
     */
    private static SemanticsNode find(SemanticsNode node, String text) {
        List<AnnotatedString> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (texts != null && texts.stream().anyMatch(t -> t.getText().equals(text))) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the nearest clickable around the node, as a finger on it does. */
    private static void tap(SemanticsNode node) {
        while (!node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) node = node.getParent();
        // The loop above climbs to the first ancestor with an OnClick action, since the text node
        // itself need not be clickable.
        AccessibilityAction<?> click = node.getConfig().get(SemanticsActions.INSTANCE.getOnClick());
        ((kotlin.jvm.functions.Function0<?>) click.getAction()).invoke();
        // Runs the click's follow-up work on the main looper before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

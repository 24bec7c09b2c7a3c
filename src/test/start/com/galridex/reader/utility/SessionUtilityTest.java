/*
 * Checks that the session store saves the organisation config and login tokens, so a fresh
 * SessionUtility from TestApp.restartSession reads them back. It also checks that logoutFully
 * drops the config. The restart test follows the order the app needs: start the backend, set the
 * organisation's domain, fetch and save its config, save credentials, then log in for tokens
 * before restarting.
 */
package com.galridex.reader.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import com.galridex.applicationlevel.ApplicationLevel;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import testsupport.TestApp;

/** The org config fetched from the server and the session's tokens outlive a restart of the app. */
@RunWith(RobolectricTestRunner.class)
public class SessionUtilityTest {

    @Test
    public void orgConfigAndTokensSurviveARestart() throws Exception {
        BackendServer.start();
        SessionUtility session = TestApp.restartSession();
        session.setOrgDomain(BackendServer.domainFor("beta"));
        ApiResponse config = ApiClient.doGet("organizations/config", new HashMap<>());
        assertEquals(200, config.getStatusCode());
        session.saveOrganisation(config.getBody(), 1);
        session.saveLoginSession("lena@beta.test", "lena-pass-1", "", "", "", "");
        assertTrue(ApiClient.doLogin());
        String authToken = ApplicationLevel.getInstance().getAuthToken();
        String microToken = ApplicationLevel.getInstance().getMicroToken();
        // Only the auth token must be non-empty; the micro token is compared after the restart
        // whatever its value.
        assertFalse(authToken.isEmpty());

        SessionUtility restarted = TestApp.restartSession();
        assertEquals("beta", restarted.getOrganisationAlias());
        assertEquals(BackendServer.domainFor("beta"), restarted.getOrgDomain());
        // Configs are compared as strings, so the reloaded config must serialise exactly as the
        // saved one did.
        assertEquals(session.getOrganisationConfig().toString(), restarted.getOrganisationConfig().toString());
        assertTrue(restarted.isLoggedIn());
        // Tokens are read back under their stored key names, spelling included, so these strings
        // must match the keys the store writes.
        assertEquals(authToken, restarted.getString("session_auth_tocken"));
        assertEquals(microToken, restarted.getString("session_micro_token"));
        assertEquals("lena-pass-1", restarted.getLoginCredentials().get("password"));
    }

    /** A full logout takes the organisation's settings with its saved config, until another organisation is saved. */
    @Test
    public void fullLogoutForgetsTheOrganisationsSettings() throws Exception {
        SessionUtility session = TestApp.signedIn();
        assertTrue(session.getOrganisationConfig().length() > 0);
        session.logoutFully();
        assertEquals(0, session.getOrganisationConfig().length());
    }
}

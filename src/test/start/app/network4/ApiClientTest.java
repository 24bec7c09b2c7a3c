/*
 * Exercises ApiClient against the stub BackendServer with a session set up before each test: the
 * Before step stores login details the way a password login does and requires doLogin to succeed.
 * Tests then call the backend through doGet or openStream and read the body, switch the server
 * into maintenance to see a login fail, or expire sessions on the server to see doGet renew the
 * token through a fresh login and store it with the session.
 */
package app.network4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.Endpoints;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import testsupport.TestApp;

/** Calls to the backend through ApiClient, and an expired session renewed by the silent re-login. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private SessionUtility session;

    @Before
    public void signedIn() throws Exception {
        // The session store each test writes to and reads from.
        session = TestApp.withOrg();
        // what a password login leaves stored
        session.saveLoginSession("riya@acme.test", "riya-pass-1", "", "", "", "");
        // Every test relies on this login; the ids and token it leaves on ApplicationLevel feed
        // the calls below.
        assertTrue(ApiClient.doLogin());
    }

    @Test
    public void callCarriesTheSessionAndReadsTheAnswer() throws Exception {
        ApplicationLevel app = ApplicationLevel.getInstance();
        assertEquals("user-riya", app.getUserId());
        ApiResponse response = ApiClient.doGet("user/getById", new HashMap<>());
        assertEquals(200, response.getStatusCode());
        assertEquals("acme-riya@acme.test", new JSONObject(response.getBody()).optString("email"));
    }

    @Test
    public void aStreamFromTheServerIsRead() throws Exception {
        ApplicationLevel app = ApplicationLevel.getInstance();
        // The query carries org id, user id and auth token by hand, as openStream gets only the
        // URL.
        URL url = new URL(ServerUrls.instance.getServerUrl(Endpoints.BASE_URL.name()) + "user/getById?orgId=" + app.getOrgId()
                + "&userId=" + app.getUserId() + "&authToken=" + app.getAuthToken() + "&mobile=mobile");
        try (InputStream in = ApiClient.openStream(url)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("acme-riya@acme.test"));
        }
    }

    @Test
    public void aLoginDuringMaintenanceFails() throws Exception {
        BackendServer.setMaintenance(true);
        // finally turns maintenance off even when the assert fails, so later tests don't meet a
        // server in maintenance.
        try {
            assertFalse(ApiClient.doLogin());
        } finally {
            BackendServer.setMaintenance(false);
        }
    }

    @Test
    public void expiredSessionIsRenewedBySilentLogin() throws Exception {
        String before = ApplicationLevel.getInstance().getAuthToken();
        // Expires sessions on the server only; the client still holds the old token when the call
        // starts.
        BackendServer.expireSessions();
        ApiResponse response = ApiClient.doGet("user/getById", new HashMap<>());
        assertEquals(200, response.getStatusCode());
        assertNotEquals(before, ApplicationLevel.getInstance().getAuthToken());
        // A new token shows the renewal happened, and the stored session must hold that same
        // token.
        assertEquals(ApplicationLevel.getInstance().getAuthToken(), session.getLoginCredentials().get("session_auth_tocken"));
    }
}

package app.network4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.SessionUtility;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import testsupport.TestApp;

/** J13.1 through ApiClient, and J1.13: an expired session renewed by the silent re-login. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private SessionUtility session;

    @Before
    public void signedIn() throws Exception {
        session = TestApp.withOrg();
        // what a password login leaves stored
        session.saveLoginSession("riya@acme.test", "riya-pass-1", "", "", "", "");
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
    public void expiredSessionIsRenewedBySilentLogin() throws Exception {
        String before = ApplicationLevel.getInstance().getAuthToken();
        BackendServer.expireSessions();
        ApiResponse response = ApiClient.doGet("user/getById", new HashMap<>());
        assertEquals(200, response.getStatusCode());
        assertNotEquals(before, ApplicationLevel.getInstance().getAuthToken());
        assertEquals(ApplicationLevel.getInstance().getAuthToken(), session.getLoginCredentials().get("session_auth_tocken"));
    }
}

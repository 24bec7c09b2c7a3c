package testsupport;

import com.galridex.reader.utility.SessionUtility;

import org.json.JSONObject;

import stubs.backend.BackendServer;

/** The checkout's own buyers (seed key "checkout") signed in as riya is in TestApp, on the legacy store home. */
public final class Buyers {

    private Buyers() {}

    /** The buyer signed in as TestApp signs in; the home tab shows the legacy store. */
    public static SessionUtility signedIn(String email, String password) throws Exception {
        SessionUtility session = TestApp.signedIn("acme", email, password);
        JSONObject config = new JSONObject(BackendServer.orgConfig("acme"));
        config.getJSONObject("response").getJSONObject("UIConfig").put("mobileHomeScreenV2", false);
        session.saveOrganisation(config.toString(), 1);
        return session;
    }
}

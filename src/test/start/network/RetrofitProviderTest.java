package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.network4.ApiClient;

import com.galridex.reader.models.ContinueWatchingResponse;
import com.galridex.reader.retrofit.ApiInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;
import testsupport.TestApp;

/** Calls to the backend through Retrofit: the micro client adds the session's auth parameters and reads the answer. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitProviderTest {

    @Test
    public void continueWatchingCarriesTheSession() throws Exception {
        TestApp.withOrg().saveLoginSession("riya@acme.test", "riya-pass-1", "", "", "", "");
        assertTrue(ApiClient.doLogin());

        ApiInterface api = RetrofitProvider.Companion.getSecondaryRetrofit().create(ApiInterface.class);
        Response<ContinueWatchingResponse> response = api.getContinueWatching().execute();

        assertEquals(200, response.code());
        // Riya's library: one course with progress
        assertEquals(1, response.body().getData().size());
        assertEquals("course-python-101", response.body().getData().get(0).getAsJsonObject().get("_id").getAsString());
    }
}

package com.galridex.reader.home.livesessions;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity;
import com.galridex.reader.utility.SessionUtility;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;
import testsupport.TestApp;

/** J8.12: the feed's "view all" of live sessions lists the learner's sessions happening now, upcoming and past. */
@RunWith(RobolectricTestRunner.class)
public class ViewAllLiveSessionsActivityTest {

    /** A seed user of seed.json "liveA8" signed in through the email login screen. */
    static void signIn(String email, String password) throws Exception {
        TestApp.signedIn("acme", email, password);
    }

    @Test
    public void listsHappeningNowUpcomingAndPastSessions() throws Exception {
        signIn("meera@acme.test", "meera-pass-8");
        Activity screen = Robolectric.buildActivity(ViewAllLiveSessionsActivity.class, new Intent(TestApp.app(), ViewAllLiveSessionsActivity.class)).setup().visible().get();
        RecyclerView now = screen.findViewById(IdRes.happening_now_list), list = screen.findViewById(IdRes.list);
        TestApp.idleUntil(() -> !titles(now).isEmpty() && titles(list).size() == 2);

        assertEquals(List.of("Doubt Clearing Hour"), titles(now));
        // not yet ended, earliest start first: the one happening now, then the upcoming one
        assertEquals(List.of("Doubt Clearing Hour", "Python Q&A"), titles(list));
        screen.findViewById(IdRes.past_chip_layout).performClick();
        TestApp.idleUntil(() -> titles(list).contains("Geometry Recap"));
        assertEquals(List.of("Geometry Recap"), titles(list));
    }

    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(IdRes.heading);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }
}

package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galridex.reader.home.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import testsupport.TestApp;

/** The home feed (v2) and the legacy store home, as the home tab shows them; a tap opens the course. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // a long screen, so the whole feed is laid out at once
public class StoreFragment2Test {

    /** The shown view with this text (not a text field), or null. */
    public static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && !(v instanceof android.widget.EditText) && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits (background calls and delayed posts running) until the screen shows the text. */
    public static View await(android.app.Activity screen, String text) throws InterruptedException {
        View root = screen.getWindow().getDecorView();
        testsupport.TestApp.idleUntil(() -> withText(root, text) != null);
        View found = withText(root, text);
        if (found == null) System.out.println("not shown: " + text + "; shown: " + texts(root, new StringBuilder()));
        return found;
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Taps the view, or the nearest clickable parent, as a finger on the text does. */
    public static void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static String openedCourse(HomeActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next.getStringExtra("COURSE_WEB_URL");
    }

    @Test
    public void feedShowsCategoriesAndCoursesAndOpensACourse() throws Exception {
        TestApp.signedIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities(); // what the sign-in started before
        View course = await(home, "Algebra Essentials");
        assertNotNull(course);
        View feed = home.getWindow().getDecorView();
        assertNotNull(withText(feed, "Programming"));
        // riya's started course under "continue learning", and the organisation's live sessions
        assertNotNull(withText(feed, "Continue learning"));
        assertNotNull(withText(feed, "Python Q&A"));
        tap(course);
        assertEquals("algebra", openedCourse(home));
    }

    @Test
    public void legacyStoreListsTheCoursesWhenV2IsOff() throws Exception {
        // the seeded organisation whose home is the legacy store
        TestApp.signedIn("orchard", "lina@orchard.test", "lina-pass-32");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities(); // what the sign-in started before
        View course = await(home, "Healthy Soil");
        assertNotNull(course);
        tap(course);
        assertEquals("soil", openedCourse(home));
    }
}

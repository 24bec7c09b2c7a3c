/*
 * Builds the welcome screen through its full lifecycle, clicks its get-started button, and checks
 * two things: which activity the click started and whether the welcome screen is finishing.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import resources.IdRes;

/** "Get started" on the welcome carousel opens the organisation picker in this multi-organisation build. */
@RunWith(RobolectricTestRunner.class)
public class CourseWelcomeScreenActivityTest {

    @Test
    public void getStartedOpensTheOrganisationPicker() {
        CourseWelcomeScreenActivity welcome = Robolectric.buildActivity(CourseWelcomeScreenActivity.class).setup().get();
        welcome.findViewById(IdRes.get_started).performClick();
        // The click only queues the intent; getNextStartedActivity reads it, and its component
        // class name identifies the target screen.
        assertEquals(SwitchOrgActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // True only if the screen called finish as part of the same click, after starting the
        // picker.
        assertEquals(true, welcome.isFinishing());
    }
}

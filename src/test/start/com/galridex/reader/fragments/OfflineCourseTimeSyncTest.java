package com.galridex.reader.fragments;

import static org.junit.Assert.assertEquals;

import com.galridex.reader.utility.SessionUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.drawer.LibraryFragmentTest;
import app.network4.ApiClient;
import testsupport.TestApp;

/**
 * The time a course was used offline (kept by the session as the offline player keeps it) goes to the
 * server when the Library tab loads online, and comes back in the course's report; the kept time is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineCourseTimeSyncTest {

    @Test
    public void offlineTimeReachesTheCourseReport() throws Exception {
        SessionUtility session = TestApp.signedIn();
        long before = reportedTime("course-python-101");
        session.recordCourseAnalytics("course-python-101", "Python for Beginners", true);
        session.addCourseTime("course-python-101", 95);

        LibraryFragmentTest.openLibraryTab();
        TestApp.idleUntil(() -> session.getOfflineAnalytics().isEmpty());
        assertEquals("", session.getOfflineAnalytics());
        assertEquals(before + 95, reportedTime("course-python-101"));
    }

    /** The course's total time in its report, as the app reads the report back (CourseListAdapter). */
    private static long reportedTime(String courseId) throws Exception {
        return new JSONObject(ApiClient.doGet("courses/" + courseId + "/report/get", new HashMap<>()).getBody()).getLong("totalTime");
    }
}

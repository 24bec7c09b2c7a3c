package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.HashMap;
import java.util.List;

import app.drawer.LibraryFragmentTest;
import app.network4.ApiClient;
import resources.IdRes;
import testsupport.TestApp;

/** J4.3: a course riya archived is listed under Archived; "unhide" brings it back to her library. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveCoursesActivityTest {

    @Test
    public void unarchivedCourseLeavesTheArchiveAndReturnsToTheLibrary() throws Exception {
        TestApp.signedIn();
        // archived before, as the library's archive action does
        assertEquals(200, ApiClient.doPost("courses/course-python-101/archive", new HashMap<>()).getStatusCode());

        ArchiveCoursesActivity archive = Robolectric.buildActivity(ArchiveCoursesActivity.class).setup().get();
        RecyclerView list = archive.findViewById(IdRes.course_items_list);
        LibraryFragmentTest.until(() -> !LibraryFragmentTest.titles(list).isEmpty());
        assertEquals(List.of("Python for Beginners"), LibraryFragmentTest.titles(list));

        LibraryFragmentTest.rowWith(list, "Python for Beginners").findViewById(IdRes.archive_course_icon).performClick();
        LibraryFragmentTest.tapMenuItem(archive, IdRes.menu_remove_item);
        LibraryFragmentTest.until(() -> LibraryFragmentTest.titles(list).isEmpty());
        assertTrue(LibraryFragmentTest.titles(list).isEmpty());
        String library = ApiClient.doGetWithSession("v1/users/circleData/get", new HashMap<>(), true).getBody();
        assertTrue(library, library.contains("course-python-101"));
    }
}

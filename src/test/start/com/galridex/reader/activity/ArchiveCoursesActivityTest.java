/*
 * Follows riya's course from the Library tab to the archive screen and back. The archive icon plus
 * the menu's remove item hides the course from the library list. The archive button's intent,
 * taken through LibraryFragmentTest.lastStarted, then builds ArchiveCoursesActivity, where the
 * same icon and menu action unhide the course. The test then checks the backend's circle data and
 * a freshly opened Library tab.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.home.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import app.drawer.LibraryFragmentTest;
import app.network4.ApiClient;
import resources.IdRes;
import testsupport.TestApp;

/** A course riya archives from her library is listed under Archived; "unhide" brings it back to her library. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveCoursesActivityTest {

    @Test
    public void unarchivedCourseLeavesTheArchiveAndReturnsToTheLibrary() throws Exception {
        TestApp.signedIn();
        HomeActivity home = LibraryFragmentTest.openLibraryTab();
        RecyclerView library = LibraryFragmentTest.courseList(home);
        // Archiving takes two steps: the row's archive icon, then the remove item from the menu
        // that it opens.
        LibraryFragmentTest.rowWith(library, "Python for Beginners").findViewById(IdRes.archive_course_icon).performClick();
        LibraryFragmentTest.tapMenuItem(home, IdRes.menu_remove_item);
        LibraryFragmentTest.until(() -> !LibraryFragmentTest.titles(library).contains("Python for Beginners"));

        LibraryFragmentTest.libraryView(home).findViewById(IdRes.ib_archive).performClick();
        // The archive screen is built from the intent that the archive button started on home.
        ArchiveCoursesActivity archive = Robolectric.buildActivity(ArchiveCoursesActivity.class, LibraryFragmentTest.lastStarted(home)).setup().get();
        RecyclerView list = archive.findViewById(IdRes.course_items_list);
        LibraryFragmentTest.until(() -> !LibraryFragmentTest.titles(list).isEmpty());
        assertEquals(List.of("Python for Beginners"), LibraryFragmentTest.titles(list));

        LibraryFragmentTest.rowWith(list, "Python for Beginners").findViewById(IdRes.archive_course_icon).performClick();
        LibraryFragmentTest.tapMenuItem(archive, IdRes.menu_remove_item);
        // Unhiding uses the same icon and menu item as archiving, and the wait ends when the
        // archive list is empty.
        LibraryFragmentTest.until(() -> LibraryFragmentTest.titles(list).isEmpty());
        assertTrue(LibraryFragmentTest.titles(list).isEmpty());
        String backend = ApiClient.doGetWithSession("v1/users/circleData/get", new HashMap<>(), true).getBody();
        // The response body is passed as the assertion message, so a failure shows what the
        // backend returned.
        assertTrue(backend, backend.contains("course-python-101"));

        // the Library tab lists it again
        HomeActivity again = LibraryFragmentTest.openLibraryTab();
        assertTrue(LibraryFragmentTest.titles(LibraryFragmentTest.courseList(again)).contains("Python for Beginners"));
    }
}

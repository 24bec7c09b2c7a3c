/*
 * Builds the modules overview from a hand-made list of two sections, one holding two video lessons
 * and one empty. It checks that a lesson title opens the course contents screen at that lesson.
 * The item helper sets only id, type and title on each entry. The test unfolds the first section
 * by its image, waits for the section's lessons to show and drains earlier starts. It then taps a
 * lesson and reads the intent that was started last.
 */
package com.galridex.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.entities.CourseTocItem;
import com.galridex.reader.entities.CourseTocParent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.drawer.LibraryFragmentTest;
import resources.IdRes;
import testsupport.TestApp;

/** A course's modules overview; a lesson's title opens the course's table of contents at that lesson. */
@RunWith(RobolectricTestRunner.class)
public class CourseModulesDetailActivityTest {

    private static CourseTocItem item(String id, String type, String title) {
        CourseTocItem item = new CourseTocItem();
        item.setId(id);
        item.setType(type);
        item.setTitle(title);
        return item;
    }

    @Test
    public void lessonOfAModuleOpensTheTableOfContentsThere() throws Exception {
        TestApp.signedIn();
        ArrayList<CourseTocParent> modules = new ArrayList<>();
        modules.add(new CourseTocParent(item("sec-loops", "section", "Loops"),
                List.of(item("ch-py-loops", "video", "Loops and ranges"), item("ch-py-while", "video", "While loops"))));
        // An empty section sits next to the filled one, so the screen has to handle a module with
        // no lessons.
        modules.add(new CourseTocParent(item("sec-functions", "section", "Functions"), new ArrayList<>()));
        // The ArrayList goes through the Serializable putExtra overload; DEEP_LINK is given as an
        // empty string.
        Intent intent = new Intent(TestApp.app(), CourseModulesDetailActivity.class)
                .putExtra("DEEP_LINK", "").putExtra("COURSE_WEB_URL", "python-101")
                .putExtra("COURSE_ID", "course-python-101").putExtra("TITLE", "Python for Beginners")
                .putExtra("IS_PURCHASED", true).putExtra("COURSE_TOC_ITEMS", modules);
        CourseModulesDetailActivity screen = Robolectric.buildActivity(CourseModulesDetailActivity.class, intent).setup().visible().get();

        RecyclerView list = screen.findViewById(IdRes.rv_course_toc);
        LibraryFragmentTest.titles(list);
        LibraryFragmentTest.rowWith(list, "Loops").findViewById(IdRes.image_view).performClick();
        // Each poll reads the titles again before it looks for the unfolded lesson, because the
        // section's lessons show only after the click has been processed.
        LibraryFragmentTest.until(() -> { LibraryFragmentTest.titles(list); return LibraryFragmentTest.rowWith(list, "While loops") != null; });
        // The result is discarded: this call drains the earlier starts, so the read after the tap
        // sees only what the tap started.
        LibraryFragmentTest.lastStarted(screen);
        LibraryFragmentTest.rowWith(list, "While loops").findViewById(IdRes.course_toc_title).performClick();

        Intent toc = LibraryFragmentTest.lastStarted(screen);
        assertEquals(CourseTocActivity2.class.getName(), toc.getComponent().getClassName());
        assertEquals("course-python-101", toc.getStringExtra("COURSE_ID"));
        // OPEN_ITEM carries the tapped lesson's id, not its title.
        assertEquals("ch-py-while", toc.getStringExtra("OPEN_ITEM"));
    }
}

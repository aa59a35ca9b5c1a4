/*
 * Checks the course screen against the server's course data. It first checks the lecture and
 * discussion rows as shown. It then checks that tapping the first lecture starts
 * LectureDetailActivity with extras copied from that lecture. The row helper joins a row's two
 * lines with " / ", so a lecture row reads as its title, then its status.
 */
package com.fenleto.cpuonline.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cpuonline.android.R;
import com.fenleto.cpuonline.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseScreenTest extends AppTestSupport {

    private static String row(ListView list, int position) {
        android.view.View row = child(list, position);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " / "
                + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void listsLecturesAndDiscussionsAndATapOpensTheLectureWithItsExtras() {
        EnrolledCourseDetailActivity course = openCourse();
        ListView lectures = lectureList(course);
        // The expected counts and texts are those of stubs/platform/course.json as PlatformServer
        // serves it.
        assertEquals(5, lectures.getAdapter().getCount());
        assertEquals("What a computer is / Start", row(lectures, 0));
        assertEquals("Logic gates handout / Start", row(lectures, 4));
        ListView discussions = course.findViewById(R.id.discussion_list);
        assertEquals("Welcome / Introduce yourself here.", row(discussions, 0));

        lectures.performItemClick(child(lectures, 0), 0, 0);
        Intent intent = shadowOf(course).getNextStartedActivity();
        assertEquals(LectureDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped position, 0, comes back as adap_pos, matching the click above.
        assertEquals(0, intent.getIntExtra("adap_pos", -1));
        assertEquals("Start", intent.getStringExtra("status"));
        assertEquals("1", intent.getStringExtra("course_id"));
        assertEquals("11", intent.getStringExtra("lecture_id"));
        assertEquals("video", intent.getStringExtra("type"));
        assertEquals("1", intent.getStringExtra("section_id"));
        // The expected URLs are prefixed with server.url(), so only the file paths are fixed,
        // wherever the server runs.
        assertEquals(server.url() + "files/intro.mp4", intent.getStringExtra("url"));
        // The three link lists keep the same order, so index 0 of links belongs to the name
        // "Slides pdf" and the type "false".
        assertEquals("[Slides pdf, Further reading]", intent.getStringArrayListExtra("links_name").toString());
        assertEquals("[false, true]", intent.getStringArrayListExtra("links_type").toString());
        assertEquals(server.url() + "files/slides.pdf", intent.getStringArrayListExtra("links").get(0));
    }
}

/*
 * Runs as a JUnit test only to print the course screen. It opens the launcher screen against the
 * local server, then prints the title and each row of the lecture and discussion lists as "first
 * line - second line".
 */
package com.fenleto.cpuonline;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cpuonline.android.R;
import com.fenleto.cpuonline.activity.EnrolledCourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start (not a test): under Robolectric, with the platform stand-in running on this
 * machine, opens the launcher screen and prints what it lists.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTestSupport {

    private static void print(ListView list) {
        // Rows are built through the adapter, so every item prints, even one the list would not
        // show on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = child(list, i);
            System.out.println("  " + ((TextView) row.findViewById(android.R.id.text1)).getText()
                    + " - " + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
    }

    @Test
    public void start() {
        EnrolledCourseDetailActivity course = openCourse();
        System.out.println("Course: " + ((TextView) course.findViewById(R.id.course_title)).getText());
        System.out.println("Lectures:");
        print(lectureList(course));
        System.out.println("Discussions:");
        print((ListView) course.findViewById(R.id.discussion_list));
    }
}

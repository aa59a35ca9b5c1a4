/*
 * Builds the course screen. It wires the discussion list to a SimpleAdapter over this activity's
 * discussions, then sends one COURSE_DETAIL request for the chosen course and the stored user id.
 * On a successful reply, the lectures go into LecturesFragment's static lectureItems and that
 * fragment's adapter is notified, while the discussions go into the local list. The reply handler
 * dereferences LecturesFragment.lectureAdapter, so the fragment's onCreateView must have run by
 * the time the reply arrives.
 */
package com.fenleto.cpuonline.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.cpuonline.android.R;
import com.fenleto.cpuonline.App;
import com.learning.app.common.AppConfig;
import com.learning.app.common.Utils;
import com.learning.app.fragment.LecturesFragment;
import com.learning.app.model.Lecture;
import com.learning.app.network.ApiRequest;
import com.learning.app.network.BaseRequest;
import com.learning.app.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The course screen, where the app starts: loads the course ("course_id" extra, else
 * {@link AppConfig#courseId}) and lists its lectures, through {@link LecturesFragment}, and its
 * discussions.
 */
public class EnrolledCourseDetailActivity extends AppCompatActivity {

    /**
     * Static, so other classes can reach the latest course screen's list and adapter; each
     * onCreate replaces both.
     */
    public static ListView discussionList;
    public static SimpleAdapter discussionAdapter;
    /**
     * Backing data for discussionAdapter: each map holds "title" and "description", which the
     * adapter maps to text1 and text2 of the two-line row.
     */
    public final ArrayList<HashMap<String, String>> discussions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enrolled_course_detail);
        final TextView courseTitle = (TextView) findViewById(R.id.course_title);
        final View rootLayout = findViewById(R.id.root_layout);
        discussionList = (ListView) findViewById(R.id.discussion_list);
        discussionAdapter = new SimpleAdapter(this, discussions, android.R.layout.simple_list_item_2,
                new String[]{"title", "description"}, new int[]{android.R.id.text1, android.R.id.text2});
        discussionList.setAdapter(discussionAdapter);

        String extra = getIntent().getStringExtra("course_id");
        // An explicit "course_id" extra wins; the launcher intent carries none, so
        // AppConfig.courseId, for example "1", is used.
        final String courseId = extra == null ? AppConfig.courseId : extra;
        BaseRequest request = new ApiRequest("COURSE_DETAIL", courseId,
                App.getPrefManager().getPrefs().getString("user_id", ""));
        request.parentView = rootLayout;
        request.execute(this, App.getInstance().getRequestQueue(), new ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // Any network or HTTP error only shows the pls_try message over the root layout;
                // nothing is retried.
                Utils.showMessage(rootLayout, getResources().getString(R.string.pls_try));
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // A status other than "true" (in any letter case) leaves the title and both
                    // lists as they were.
                    if (!jsonObj.getString("status").equalsIgnoreCase("true"))
                        return;
                    courseTitle.setText(jsonObj.getString("title"));
                    JSONArray lectures = jsonObj.getJSONArray("lectures");
                    // Cleared before refilling so that a repeated reply replaces the lectures
                    // rather than appending. Each Lecture gets the requested course id, not one
                    // read from the reply.
                    LecturesFragment.lectureItems.clear();
                    for (int i = 0; i < lectures.length(); i++)
                        LecturesFragment.lectureItems.add(new Lecture(courseId, lectures.getJSONObject(i)));
                    // The fragment's adapter reads lectureItems directly, so it only redraws after
                    // this notification.
                    LecturesFragment.lectureAdapter.notifyDataSetChanged();
                    // getJSONArray throws when "discussions" is absent. A reply without it still
                    // shows the title and lectures, but the old discussions stay.
                    JSONArray discussionArray = jsonObj.getJSONArray("discussions");
                    discussions.clear();
                    for (int i = 0; i < discussionArray.length(); i++) {
                        HashMap<String, String> discussion = new HashMap<>();
                        discussion.put("title", discussionArray.getJSONObject(i).getString("title"));
                        discussion.put("description", discussionArray.getJSONObject(i).getString("description"));
                        discussions.add(discussion);
                    }
                    discussionAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

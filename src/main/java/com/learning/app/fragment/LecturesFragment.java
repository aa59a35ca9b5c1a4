/*
 * Shows the course's lectures in a plain ListView whose adapter reads the static lectureItems
 * directly. Whoever fills that list must call notifyDataSetChanged on the static lectureAdapter. A
 * tap copies every field of the tapped Lecture into extras, along with its row position as
 * "adap_pos", and starts LectureDetailActivity. Each onCreateView replaces lectureAdapter, so the
 * static field always refers to the most recently created list.
 */
package com.learning.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenleto.cpuonline.activity.LectureDetailActivity;
import com.learning.app.model.Lecture;

import java.util.ArrayList;

/**
 * The course's lectures with their status. The course screen fills {@link #lectureItems}; a tap
 * opens the lecture, which updates its item's status here.
 */
public class LecturesFragment extends Fragment {

    /**
     * Static and shared, so it outlives fragment instances; the course screen clears and refills
     * it on every successful course reply.
     */
    public static ArrayList<Lecture> lectureItems = new ArrayList<>();
    public static LectureAdapter lectureAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        lectureAdapter = new LectureAdapter(inflater);
        listView.setAdapter(lectureAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes lectureItems directly, which matches the rows
                // because getCount and getItem read the same list.
                Lecture lecture = lectureItems.get(position);
                Intent intent = new Intent(getActivity(), LectureDetailActivity.class);
                // adap_pos is an int extra and the rest are strings or string lists. The three
                // link lists keep the parallel order that Lecture built.
                intent.putExtra("adap_pos", position);
                intent.putExtra("status", lecture.status);
                intent.putExtra("course_id", lecture.courseId);
                intent.putExtra("lecture_id", lecture.lectureId);
                intent.putExtra("youtube_id", lecture.youtubeId);
                intent.putExtra("url", lecture.url);
                intent.putStringArrayListExtra("links", lecture.links);
                intent.putStringArrayListExtra("links_name", lecture.linkNames);
                intent.putStringArrayListExtra("links_type", lecture.linkTypes);
                intent.putExtra("type", lecture.type);
                intent.putExtra("content", lecture.content);
                intent.putExtra("section_id", lecture.sectionId);
                startActivity(intent);
            }
        });
        return listView;
    }

    public static class LectureAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        LectureAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return lectureItems.size();
        }

        @Override
        public Object getItem(int position) {
            return lectureItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given; each row shows the title as its first
            // line and the status, for example "Start", as its second.
            if (convertView == null)
                convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            Lecture lecture = lectureItems.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(lecture.title);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(lecture.status);
            return convertView;
        }
    }
}

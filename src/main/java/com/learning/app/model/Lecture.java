/*
 * Copies one lecture object from the course reply into public fields. It uses optString, so a
 * missing key becomes an empty string rather than an error. Links arrive as an array of objects
 * and are split into three parallel lists, so index i of links, linkNames and linkTypes describes
 * the same link.
 */
package com.learning.app.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A lecture of the course as the course request lists it. */
public class Lecture {
    public String courseId;
    public String lectureId;
    public String sectionId;
    public String title;
    public String type;
    public String url;
    public String youtubeId;
    public String content;
    /** "Restart" when completed, "Resume" when begun, anything else when not yet opened. */
    public String status;
    /** "00:00:00" when never played, else the saved position in milliseconds. */
    public String lastPosition;
    public ArrayList<String> links = new ArrayList<>();
    public ArrayList<String> linkNames = new ArrayList<>();
    public ArrayList<String> linkTypes = new ArrayList<>();

    public Lecture(String courseId, JSONObject json) {
        this.courseId = courseId;
        lectureId = json.optString("lecture_id");
        sectionId = json.optString("section_id");
        title = json.optString("title");
        type = json.optString("type");
        url = json.optString("url");
        youtubeId = json.optString("youtube_id");
        content = json.optString("content");
        status = json.optString("status");
        // This is the only field with its own fallback: a missing key gives "00:00:00".
        lastPosition = json.optString("last_position", "00:00:00");
        JSONArray linkArray = json.optJSONArray("links");
        // A missing "links" array leaves all three lists empty; the null check sits in the loop
        // condition.
        for (int i = 0; linkArray != null && i < linkArray.length(); i++) {
            JSONObject link = linkArray.optJSONObject(i);
            links.add(link.optString("url"));
            linkNames.add(link.optString("name"));
            linkTypes.add(link.optString("type"));
        }
    }
}

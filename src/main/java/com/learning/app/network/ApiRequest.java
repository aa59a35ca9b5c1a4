/*
 * Builds a BaseRequest from an action name. The static table gives the path and the parameter
 * names, and the constructor pairs those names with the values by position.
 */
package com.learning.app.network;

import java.util.HashMap;
import java.util.Map;

/**
 * A request for one of the platform's actions. The values are given in the order of the action's
 * parameter names below; a missing (null) value is sent empty.
 */
public class ApiRequest extends BaseRequest {

    /** Each action's path, then its parameter names in the order that the values come in. */
    private static final Map<String, String[]> ACTIONS = new HashMap<>();

    static {
        ACTIONS.put("COURSE_DETAIL", new String[]{"course_detail", "course_id", "user_id"});
        ACTIONS.put("ADD_DISCUSSION", new String[]{"add_discussion", "course_id", "user_id", "title", "description", "lecture_id"});
        ACTIONS.put("SAVE_NOTES", new String[]{"save_notes", "course_id", "user_id", "notes", "lecture_id", "section_id"});
        ACTIONS.put("STATUS_UPDATE", new String[]{"status_update", "course_id", "user_id", "status", "lecture_id"});
        ACTIONS.put("DELETE_NOTES", new String[]{"delete_notes", "note_id", "user_id"});
        ACTIONS.put("DLD_NOTES", new String[]{"download_notes", "course_id", "user_id", "lecture_id"});
    }

    public ApiRequest(String action, String... values) {
        // An unknown action gives null here, and the next line then throws a NullPointerException.
        String[] spec = ACTIONS.get(action);
        path = spec[0];
        // Values beyond the listed names are dropped, and names without a value are not sent. For
        // example, COURSE_DETAIL with ("1", "") puts course_id=1 and an empty user_id.
        for (int i = 0; i < values.length && i + 1 < spec.length; i++)
            params.put(spec[i + 1], values[i] == null ? "" : values[i]);
    }
}

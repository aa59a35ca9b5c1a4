/*
 * Static, mutable settings read at the moment they are used: colours, the player key, the server
 * base and the default course. The test base assigns serverUrl before any screen sends a request.
 */
package com.learning.app.common;

/** The app's settings: its colours, the YouTube player key and where the platform's server is. */
public class AppConfig {
    /**
     * Colours are kept as packed int values, the form Android's colour setters take.
     */
    public static int statusBarColor = 0xFF0D47A1;
    public static int primaryColor = 0xFF1565C0;
    public static int accentColor = 0xFFFF8F00;
    public static int buttonColor = 0xFF2E7D32;

    /** The key the YouTube player is initialised with. */
    public static String youtubeApiKey = "cpuonline-player-key";

    /** The learning platform's server; every ApiRequest path is resolved against it. */
    public static String serverUrl = "http://127.0.0.1:8080/";

    /** The course the course screen opens when it is started without a "course_id" extra. */
    public static String courseId = "1";
}

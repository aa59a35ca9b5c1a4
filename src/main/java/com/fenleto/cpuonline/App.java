/*
 * Holds the app-wide state. onCreate stores the instance and builds the PrefManager, so
 * getInstance, getAppContext and getPrefManager only return usable values after the Application
 * has been created. The Volley queue is built on the first getRequestQueue call, and every later
 * caller shares that same queue.
 */
package com.fenleto.cpuonline;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the Volley queue that every screen sends its requests through, and the
 * preferences (user id, notes draft, download id).
 */
public class App extends Application {

    private static App instance;
    private static PrefManager prefManager;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefManager = new PrefManager(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static PrefManager getPrefManager() {
        return prefManager;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    public static class PrefManager {
        private final SharedPreferences prefs;

        PrefManager(Context context) {
            // Every PrefManager opens the same private file, "cpuonline", so keys such as
            // "user_id" and "notes" are shared across the app.
            prefs = context.getSharedPreferences("cpuonline", Context.MODE_PRIVATE);
        }

        public SharedPreferences getPrefs() {
            return prefs;
        }
    }
}

/*
 * A MediaController subclass that adds four empty listener interfaces, each with a static slot set
 * through its matching static setter. Because the slots are static, one listener of each kind is
 * shared by every controller instance. Each setter call replaces the previous listener.
 */
package com.learning.app.common;

import android.content.Context;
import android.widget.MediaController;

/** The video lectures' media controller, with the listeners that the lecture screen registers. */
public class CustomMediaController extends MediaController {

    /**
     * Declares no methods, so a listener held through this type exposes no callbacks of its own.
     */
    public interface CustomObjectListener {
    }

    public interface CustomObjectListenerr {
    }

    public interface CustomObjectListen {
    }

    public interface CustomObjectListened {
    }

    public static CustomObjectListener customObjectListener;
    public static CustomObjectListenerr customObjectListenerr;
    public static CustomObjectListen customObjectListen;
    public static CustomObjectListened customObjectListened;

    public CustomMediaController(Context context) {
        super(context);
    }

    public static void setCustomObjectListener(CustomObjectListener listener) {
        customObjectListener = listener;
    }

    public static void setCustomObjectListenerr(CustomObjectListenerr listener) {
        customObjectListenerr = listener;
    }

    public static void setCustomObjectListen(CustomObjectListen listener) {
        customObjectListen = listener;
    }

    public static void setCustomObjectListened(CustomObjectListened listener) {
        customObjectListened = listener;
    }
}

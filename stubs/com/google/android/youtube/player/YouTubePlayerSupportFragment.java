/*
 * Stand-in for the YouTube player library, which the app reaches by the short internal names of a
 * shrunk build, which no registry serves and which needs the YouTube app's player service. It plays
 * nothing: it only reports how initialisation went and keeps what the app hands the player. Only the
 * members that the app calls are here.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import d.i.a.d.a.c_2;
import d.i.a.d.a.d_2;

/** The player as a fragment; its view is the player's view. */
public class YouTubePlayerSupportFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new d_2(getActivity());
    }

    /** Initialises the player with the key. */
    public void a(String key, c_2.a_2 listener) {
        ((d_2) getView()).a(key, listener);
    }
}

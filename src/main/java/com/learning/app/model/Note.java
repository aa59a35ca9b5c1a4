/*
 * A plain holder pairing a note's id with its text; the constructor stores both as given.
 */
package com.learning.app.model;

/** One of the user's notes on a lecture, as the platform lists them. */
public class Note {
    public String id;
    public String text;

    public Note(String id, String text) {
        this.id = id;
        this.text = text;
    }
}

/*
 * A Robolectric shadow that counts DownloadManager queries and wraps each result cursor. Its
 * getInt returns the stored int for the status column and narrows the stored long for every other
 * column. For example, a byte count of 300000 read through getInt gives 300000.
 */
package com.fenleto.cpuonline;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.CursorWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Robolectric's DownloadManager, whose cursor also answers getInt for the byte counts, as a
 * device's does (Robolectric's answers it for the status alone).
 */
@Implements(DownloadManager.class)
public class DeviceDownloadManager extends ShadowDownloadManager {
    /** How many queries were made. */
    public static volatile int queries;

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        // Counted before delegating, so queries that find nothing are counted too.
        queries++;
        final Cursor cursor = super.query(query);
        return new CursorWrapper(cursor) {
            @Override
            public int getInt(int column) {
                return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? cursor.getInt(column) : (int) cursor.getLong(column);
            }
        };
    }
}

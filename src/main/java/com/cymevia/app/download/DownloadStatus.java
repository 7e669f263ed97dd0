/*
 * Defines integer codes for a download's lifecycle states: pending, running, stopped, finished,
 * failed and deleted.
 */
package com.cymevia.app.download;

public class DownloadStatus {

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_STOPPED = 3;
    public static final int STATUS_FINISHED = 5;
    public static final int STATUS_FAILED = 6;
    public static final int STATUS_DELETED = 7;

}

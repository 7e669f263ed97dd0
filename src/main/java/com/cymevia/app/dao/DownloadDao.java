/*
 * Declares lookup, insert, delete and update of stored download tasks, each taking a task and
 * possibly throwing SQLException.
 */
package com.cymevia.app.dao;

import com.cymevia.app.download.DownloadTask;

import java.sql.SQLException;

public interface DownloadDao {
    DownloadTask queryDownloadTask(DownloadTask task) throws SQLException;

    void addDownloadTask(DownloadTask task) throws SQLException;

    void deleteDownloadTask(DownloadTask task) throws SQLException;

    void updateDownloadTask(DownloadTask task) throws SQLException;
}

/*
 * Holds download limits, ten simultaneous tasks and ten threads per file, plus a storage path.
 */
package com.cymevia.app.download;

@Deprecated
public class DownloadSettings {

    /**
     * 最多支持同时下载的线程总数
     */
    private int max_tasks = 10;

    /**
     * 每个文件下载最多支持的线程数
     */
    private int max_threads = 10;

    /**
     * 存储文件的路径
     */
    private String storage_path = "";
}

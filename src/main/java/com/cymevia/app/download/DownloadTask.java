package com.cymevia.app.download;

/**
 * 下载任务；目前只作为 DownloadDao 的参数类型
 */
public class DownloadTask {

}

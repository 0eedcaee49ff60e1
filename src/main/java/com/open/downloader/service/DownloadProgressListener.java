package com.open.downloader.service;

/**
 * Receives the download events that DownloaderReceiver reads from DownloadService's broadcasts.
 */
public interface DownloadProgressListener {
    void onPreDownload(String url);

    void onDownloadAdded(String url);

    void onDownloadPaused(String url);

    void onProgressChanged(String url, long speed, long downloadSize, long totalSize, long percent);

    void onDownloadCompleted(String url, String filePath);

    void onDownloadError(String url, Throwable throwable);
}

/*
 * Turns broadcasts into calls on the DownloadProgressListener given at construction. onReceive
 * passes the intent to handleIntent, which drops null intents and acts only on the action
 * "com.open.downloader.messagereceiver". It then switches on the integer "type" extra and calls
 * one listener method per event kind, passing the "url" extra and any extras that event carries.
 */
package com.open.downloader.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloaderReceiver extends BroadcastReceiver {
    /**
     * Set once in the constructor; every dispatched event goes to this listener.
     */
    private DownloadProgressListener mListener;
    public DownloaderReceiver(DownloadProgressListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action.equals("com.open.downloader.messagereceiver")) {
            // A missing "type" extra gives -1, which matches no case, so the broadcast is dropped
            // with no callback.
            int type = intent.getIntExtra("type", -1);
            switch (type) {
                case 11:
                    String url = intent.getStringExtra("url");
                    mListener.onPreDownload(url);
                    break;
                case 6:
                    String url2 = intent.getStringExtra("url");
                    mListener.onDownloadAdded(url2);
                    break;
                case 3:
                    String url3 = intent.getStringExtra("url");
                    mListener.onDownloadPaused(url3);
                    break;
                case 0:
                    String url4 = intent.getStringExtra("url");
                    // The numeric extras default to 0 when absent, so a progress broadcast without
                    // sizes reports zeros instead of failing.
                    long processSpeed = intent.getLongExtra("process_speed", 0L);
                    long processDownloadSize = intent.getLongExtra("process_download_size", 0L);
                    long processTotalSize = intent.getLongExtra("process_total_size", 0L);
                    long processPercent = intent.getLongExtra("process_percent", 0L);
                    mListener.onProgressChanged(url4, processSpeed, processDownloadSize, processTotalSize, processPercent);
                    break;
                case 1:
                    String url5 = intent.getStringExtra("url");
                    String fileUri = intent.getStringExtra("file_path");
                    mListener.onDownloadCompleted(url5, fileUri);
                    break;
                case 9:
                    String url6 = intent.getStringExtra("url");
                    // The error comes back as a Serializable extra cast to Throwable; if the extra
                    // is absent, the listener receives null.
                    Throwable throwable = (Throwable) intent.getSerializableExtra("throwable");
                    mListener.onDownloadError(url6, throwable);
                    break;
            }
        }
    }
}

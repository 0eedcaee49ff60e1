/*
 * Runs each added URL as a DownloadTask on a three-thread pool, with mTasks mapping each URL to
 * its live task. Pause and delete remove the task from the map and set its volatile stopped flag.
 * The copy loop checks that flag between reads, so a stop takes effect after the current read
 * returns. A task removes itself on completion or error. A per-path lock keeps two tasks from
 * writing one temp file at once.
 */
package com.open.downloader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP. Commands come as intents with action
 * "com.open.downloader.downloadservice" and an int "type": 6 add ("url", "file_path"), 3 pause and
 * 4 delete ("url"), 10 pause all. Events go out as broadcasts "com.open.downloader.messagereceiver"
 * (read by DownloaderReceiver): type 6 added, 11 started, 0 progress, 3 paused, 1 completed, 9 error.
 * A file grows as file_path + ".download" and is renamed when complete; adding it again resumes it.
 */
public class DownloadService extends Service {
    private static final String TEMP_SUFFIX = ".download";
    private static final long PROGRESS_INTERVAL_MS = 500;

    /**
     * At most three downloads transfer at once; further tasks wait in the queue, but their added
     * broadcast goes out immediately.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Map<String, DownloadTask> mTasks = new ConcurrentHashMap<String, DownloadTask>();
    private final ConcurrentHashMap<String, Object> mFileLocks = new ConcurrentHashMap<String, Object>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !"com.open.downloader.downloadservice".equals(intent.getAction())) {
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra("url");
        switch (intent.getIntExtra("type", -1)) {
            case 6:
                // Keyed by URL: adding a URL that is queued or running does nothing, not even a
                // broadcast. After a pause removes it, adding it again creates a new task that
                // resumes from the temp file.
                if (!mTasks.containsKey(url)) {
                    DownloadTask task = new DownloadTask(url, intent.getStringExtra("file_path"));
                    mTasks.put(url, task);
                    sendBroadcast(message(6, url));
                    mExecutor.execute(task);
                }
                break;
            case 3:
                // Pause and delete differ only in report: a paused task later broadcasts type 3,
                // while a deleted one is silent. Neither removes the temp file.
                stop(url, true);
                break;
            case 4:
                stop(url, false);
                break;
            case 10:
                for (String each : new ArrayList<String>(mTasks.keySet())) {
                    stop(each, true);
                }
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        for (String each : new ArrayList<String>(mTasks.keySet())) {
            stop(each, false);
        }
        // shutdown accepts no new work. Queued and running tasks still reach their stopped check
        // and end without broadcasting, since stop set report to false.
        mExecutor.shutdown();
        super.onDestroy();
    }

    private void stop(String url, boolean report) {
        // A null or unknown URL does nothing. A queued or running task reacts only when it next
        // reads stopped.
        DownloadTask task = url == null ? null : mTasks.remove(url);
        if (task != null) {
            // report is written before the volatile stopped, so a task that sees stopped also sees
            // the matching report value.
            task.report = report;
            task.stopped = true;
        }
    }

    private Object lockFor(String path) {
        Object lock = new Object();
        Object previous = mFileLocks.putIfAbsent(path, lock);
        return previous != null ? previous : lock;
    }

    private Intent message(int type, String url) {
        Intent intent = new Intent("com.open.downloader.messagereceiver");
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        return intent;
    }

    private class DownloadTask implements Runnable {
        final String url;
        final String filePath;
        volatile boolean stopped;
        volatile boolean report;

        DownloadTask(String url, String filePath) {
            this.url = url;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            try {
                if (!stopped) {
                    sendBroadcast(message(11, url));
                    synchronized (lockFor(filePath + TEMP_SUFFIX)) {
                        download();
                    }
                }
                if (stopped) {
                    if (report) {
                        sendBroadcast(message(3, url));
                    }
                    return;
                }
                // remove(url, this) removes only this task's own entry, so a newer task for the
                // same URL, added after a pause, stays in the map.
                mTasks.remove(url, this);
                sendBroadcast(message(1, url).putExtra("file_path", filePath));
            } catch (IOException e) {
                mTasks.remove(url, this);
                sendBroadcast(message(9, url).putExtra("throwable", e));
            }
        }

        /** Fetches the rest of the temp file; on success (not stopped) renames it to filePath. */
        private void download() throws IOException {
            File temp = new File(filePath + TEMP_SUFFIX);
            long done = temp.length();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Example: 4096 bytes on disk asks for "bytes=4096-", and a 206 reply is appended
            // after them.
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            try {
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                // A 200 reply means the server sent the whole file, so counting restarts at 0 and
                // the stream below overwrites the temp file instead of appending.
                if (code == HttpURLConnection.HTTP_OK) {
                    done = 0;
                }
                String length = conn.getHeaderField("Content-Length");
                // Content-Length counts only the bytes sent in this reply, so total adds what is
                // already on disk: 4096 kept plus 6000 sent gives 10096. Total is -1 when the
                // header is absent.
                long total = length == null ? -1 : done + Long.parseLong(length);
                temp.getParentFile().mkdirs();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(temp, done > 0);
                long start = System.currentTimeMillis();
                long last = start;
                long got = 0;
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!stopped && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        got += n;
                        long now = System.currentTimeMillis();
                        if (now - last >= PROGRESS_INTERVAL_MS) {
                            last = now;
                            progress(got, now - start, done, total);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A stopped download keeps its partial temp file for a later resume and skips the
                // rename.
                if (stopped) {
                    return;
                }
                // Passing done as total makes this last report read 100 percent whenever any bytes
                // exist, even when the size was unknown.
                progress(got, System.currentTimeMillis() - start, done, done);
                if (!temp.renameTo(new File(filePath))) {
                    throw new IOException("cannot rename " + temp + " to " + filePath);
                }
            } finally {
                conn.disconnect();
            }
        }

        /** Speed in bytes per second over this run; percent of total, 0 when the size is unknown. */
        private void progress(long got, long millis, long done, long total) {
            Intent intent = message(0, url);
            // Speed counts only the bytes fetched in this run: 2097152 bytes in 4000 ms gives
            // 2097152*1000/4000 = 524288 bytes per second. Math.max keeps the divisor at least 1.
            intent.putExtra("process_speed", got * 1000 / Math.max(1, millis));
            intent.putExtra("process_download_size", done);
            intent.putExtra("process_total_size", total);
            intent.putExtra("process_percent", total > 0 ? done * 100 / total : 0L);
            sendBroadcast(intent);
        }
    }
}

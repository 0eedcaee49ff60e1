package com.open.network.task;

import android.os.AsyncTask;
import android.os.Bundle;

import com.open.network.service.ErrorCallback;
import com.open.network.service.ResultCallback;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatcher thread that moves pending tasks from TaskQueue into the running list, with at most 10
 * running at once.
 */
public final class TaskThread extends Thread {
    private TaskQueue queue;

    private Boolean running = false;
    
    CopyOnWriteArrayList<NetworkTask> tasks;

    public TaskThread() {
        tasks = new CopyOnWriteArrayList<NetworkTask>();
        queue = new TaskQueue(this);
    }

    private synchronized void removeTaskLocked(NetworkTask task) {
        if (tasks.contains(task)) {
            tasks.remove(task);
        }
    }

    public final void startRunning() {
        running = true;
        start();
    }

    public final synchronized void removeTask(NetworkTask task) {
        if (tasks.contains(task)) {
            tasks.remove(task);
        }
    }

    /**
     * Matches by tag. A running task is flagged cancelled and dropped from the list; otherwise the
     * first pending task with that tag is removed without any callback.
     */
    public final synchronized void cancelTask(String from) {
        NetworkTask task = null;
        boolean found = false;
        for (int i = 0; i < tasks.size(); i++) {
            task = tasks.get(i);
            if (task == null) {
                continue;
            }
            if (task.getTag().equals(from)) {
                task.onCancelled();
                removeTaskLocked(task);
                found = true;
                break;
            }
        }
        if (!found) {
            // not exists,queue里面找到这个task,从队列里面移除这个task
            task = queue.findTask(from);
            if (task != null) {
                queue.remove(task);
            }
        }
    }

    public final void enqueue(String tag, String url, String methodName, String namespace, String headerName, Bundle headerItems, Bundle bodyItems,
            ResultCallback<String> callback, ErrorCallback errorCallback ) {
        // Once pending plus running reach 100, new requests are dropped with no callback.
        if( queue.size() + tasks.size() >= 100 ) {
            return;
        }
        TaskListener listener = new CallbackListener(this, callback, errorCallback);
        NetworkTask request = new NetworkTask(tag, url, methodName, namespace, headerName, headerItems, bodyItems, listener);
        queue.offer(request);
        // The thread starts on the first enqueue.
        synchronized (this) {
            if (!this.isAlive()) {
                this.startRunning();
            }
        }
    }
    
    /**
     * Pending tasks are discarded without callbacks. Running ones are flagged, so they finish with
     * a NetworkFailure error.
     */
    public final synchronized void cancelAll() {
        queue.clear();
        for(NetworkTask task : tasks) {
        	task.onCancelled();
        	removeTaskLocked( task );
        }
        tasks.clear();
    }

    @Override
    public final void run() {
        super.run();
        NetworkTask task = null;
        while (running) {
            // Blocks until fewer than 10 tasks are running and one is pending.
            task = queue.take();
            // running tasks add
            tasks.add(task);
            // The task is in the list before it runs, so the 10-task limit counts it straight
            // away. The pool runs it beside the others; execute() would queue it behind them.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}

/*
 * Pending-task store for TaskThread with a throttle. take() waits, checking once a second, until
 * fewer than 10 tasks are in the owner's running list and a pending task exists. The other methods
 * offer, find by tag, remove and clear pending tasks in a concurrent queue shared with callers of
 * enqueue and cancelTask.
 */
package com.open.network.task;

import java.util.concurrent.ConcurrentLinkedQueue;

final class TaskQueue {
    final TaskThread owner;
    private ConcurrentLinkedQueue<NetworkTask> pending;

    public TaskQueue(TaskThread owner) {
        this.owner = owner;
        pending = new ConcurrentLinkedQueue<NetworkTask>();
    }

    public final NetworkTask take() {
        NetworkTask task = null;

        while (true) {
            // Example: with 10 tasks running, take keeps sleeping until a CallbackListener removes
            // one from the owner's list.
            if (owner.tasks.size() < 10) {
                task = pending.poll();
                if (task != null) {
                    return task;
                }
            }
            try {
                Thread.sleep(1 * 1000);
            } catch (InterruptedException ex) {
            	// An interrupt is only printed and the loop goes on, so take returns only with a
            	// task.
            	ex.printStackTrace();
            }
        }
    }

    public final NetworkTask findTask(String from) {
        NetworkTask result = null;
        for (NetworkTask task : pending) {
            // Returns the first pending task with this tag, or null when none matches.
            if (task.getTag().equals(from)) {
                result = task;
                break;
            }
        }
        return result;
    }

    public final void offer(NetworkTask task) {
        pending.offer(task);
    }

    public final int size() {
        return pending.size();
    }

    public final boolean remove(NetworkTask task) {
        return pending.remove(task);
    }

    public final void clear() {
        pending.clear();
    }
}

/*
 * Receives a finished NetworkTask's response string or error, with the task itself.
 */
package com.open.network.task;

public interface TaskListener {
    void onResult(NetworkTask request, String result);

    void onError(NetworkTask request, Throwable error);
}

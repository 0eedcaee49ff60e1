/*
 * Connects one task's TaskListener events to a ResultCallback and ErrorCallback pair. On either
 * outcome it first removes the task from the owner's running list, which frees a slot under
 * TaskQueue's limit of 10. It then forwards the result, or wraps the error in a NetworkException
 * that keeps the original as its cause.
 */
package com.open.network.task;

import com.open.network.service.ErrorCallback;
import com.open.network.service.ResultCallback;
import com.open.network.util.NetworkException;

final class CallbackListener implements TaskListener {
    final TaskThread owner;
    private final ResultCallback successCallback;
    private final ErrorCallback errorCallback;
    CallbackListener(TaskThread owner, ResultCallback successCallback, ErrorCallback errorCallback) {
        this.owner = owner;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }
    @Override
    public void onResult(NetworkTask task, String result) {
        owner.removeTask(task);
        successCallback.onResult(result);
    }
    @Override
    public void onError(NetworkTask task, Throwable error) {
        owner.removeTask(task);
        errorCallback.onError(new NetworkException(error.getMessage(), error));
    }
}

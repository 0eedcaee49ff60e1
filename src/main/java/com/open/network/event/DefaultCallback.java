/*
 * Splits Callback.failure into five abstract report methods by the error's type and leaves success
 * to subclasses. The checks run in a fixed order and the first match wins. Reflection failures go
 * to reportInternalError, and a NetworkFailure (itself or as the cause) goes to
 * reportCanceledError. A broad set of Volley and I/O errors goes to reportNetworkError,
 * AuthFailureError to reportAuthError, any other RuntimeException to reportRuntimeError, and
 * everything else to reportInternalError.
 */
package com.open.network.event;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.open.network.util.NetworkException;
import com.open.network.util.NetworkFailure;

import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public abstract class DefaultCallback<T> implements Callback<T> {
    public abstract void success(T result);
    public abstract void reportCanceledError(Throwable error);
    public abstract void reportAuthError(Throwable error);
    public abstract void reportRuntimeError(Throwable error);
    public abstract void reportNetworkError(Throwable error);
    public abstract void reportInternalError(Throwable error);
    @Override
    public void failure(String url, Throwable error) {
        // This branch must come before the RuntimeException check: IllegalArgumentException is a
        // RuntimeException and would otherwise reach reportRuntimeError. EventReceiver reports
        // these reflection errors when building the response object.
        if(error instanceof NoSuchMethodException || error instanceof InstantiationException
                || error instanceof IllegalAccessException || error instanceof IllegalArgumentException
                || error instanceof InvocationTargetException) {
            reportInternalError(error);
        }
        else if(error instanceof NetworkFailure || error.getCause() instanceof NetworkFailure) {
            // a cancelled SOAP task arrives wrapped in NetworkException
            reportCanceledError(error);
        }
        else if(//网络错误
                (error instanceof NoConnectionError) || (error instanceof ServerError)
                 || (error instanceof NetworkError) || (error instanceof IOException)
                || (error instanceof EOFException) || (error instanceof IllegalStateException)
                || (error instanceof InterruptedException) || (error instanceof ExecutionException)
                || (error instanceof AssertionError) || (error instanceof TimeoutException)
                || (error instanceof ParseError) || (error instanceof NetworkException)
                || (error instanceof TimeoutError)) {
            // IllegalStateException is also a RuntimeException, but this branch is tested first,
            // so it counts as a network error.
            reportNetworkError(error);
        }
        else if(error instanceof AuthFailureError) {
            reportAuthError(error);
        }
        else if(error instanceof RuntimeException) {
            // Catches unchecked exceptions not listed above, for example a NullPointerException.
            reportRuntimeError(error);
        }
        else {
            // Checked exceptions and Errors not matched above end up here, as do the reflection
            // errors in the first branch.
            reportInternalError(error);
        }
    }
}

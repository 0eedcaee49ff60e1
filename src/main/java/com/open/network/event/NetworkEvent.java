/*
 * Immutable carrier posted on the event bus. It holds the request key used for matching, the raw
 * response string, and an error that EventReceiver treats as failure when it is non-null.
 */
package com.open.network.event;

public final class NetworkEvent {
    private String key, data;
    private Throwable error;

    public NetworkEvent(String key, String data, Throwable error) {
        this.key = key;
        this.data = data;
        this.error = error;
    }

    public final String getData() {
        return this.data;
    }
    
    public final String getKey() {
        return this.key;
    }

    public final Throwable getError() {
        return this.error;
    }
}

/*
 * Unchecked exception with message and cause, handed to ErrorCallback on failure.
 */
package com.open.network.util;

public final class NetworkException extends RuntimeException {

	public NetworkException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
	
}

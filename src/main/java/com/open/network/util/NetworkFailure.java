/*
 * Unchecked exception with no message or cause of its own.
 */
package com.open.network.util;

public final class NetworkFailure extends RuntimeException { }

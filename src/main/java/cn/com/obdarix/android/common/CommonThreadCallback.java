/*
 * Receives the shared cache map when a CommonThreadStart runnable executes.
 */
package cn.com.obdarix.android.common;

import java.util.Map;

public interface CommonThreadCallback {
	 public void run(Map  cacheMap);
}

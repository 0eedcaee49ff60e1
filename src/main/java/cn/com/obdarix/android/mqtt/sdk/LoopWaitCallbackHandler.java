/*
 * A contract with two no-argument hooks, loopBegin and loopCallback, for implementers.
 */
package cn.com.obdarix.android.mqtt.sdk;

public interface LoopWaitCallbackHandler {

	public void loopBegin();
	public void loopCallback();
}

/*
 * An Android Service whose onBind returns null, so clients cannot bind to it.
 */
package cn.com.obdarix.android.mqtt.n.receive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushReceiver extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
}

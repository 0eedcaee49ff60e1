/*
 * An empty class with no fields, methods or explicit superclass.
 */
package cn.com.obdarix.android.mqtt.n.act;

public class InstrumentedActivity {
	
}

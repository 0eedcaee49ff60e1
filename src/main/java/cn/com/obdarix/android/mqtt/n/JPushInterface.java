/*
 * Two static hooks, setDebugMode and init, whose bodies do nothing.
 */
package cn.com.obdarix.android.mqtt.n;

import android.content.Context;

public class JPushInterface {
	
    public static void setDebugMode(boolean enable){
    }
	
    public static void init(Context context){
    }
    
}

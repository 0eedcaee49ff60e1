/*
 * Owns the MQTT session as an Android service. Each start that carries an intent reads the user
 * from the extras and the connection settings from string resources. It then initialises
 * MqttContext, installs a callback and starts the connection, and onDestroy closes it. Bound
 * clients in the same process get the service object itself through LocalBinder. A non-null
 * mqttResponseCallback, which subclasses can assign, replaces the default
 * OBLV10DefaultMqttSdkResponseCallback.
 */
package cn.com.obdarix.learningbarapp.activity_v10.chat.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import cn.com.obdarix.android.mqtt.sdk.MqttContext;
import cn.com.obdarix.android.mqtt.sdk.MqttOption;
import cn.com.obdarix.android.mqtt.sdk.MqttResponseCallback;
import cn.com.obdarix.learningbarapp.R;

public class OBLV10MqttSdkContextService extends Service {
	protected MqttResponseCallback mqttResponseCallback;
    /**
     * 本地binder方式.
     */
    public class LocalBinder extends Binder {
    	/**
    	 * Lets a client bound in the same process call the service's methods directly.
    	 */
    	public OBLV10MqttSdkContextService getService(){
            return OBLV10MqttSdkContextService.this;
        }
    }
    private final IBinder mBinder=new LocalBinder();
    
    
    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent, as on a system restart of the service, skips all setup.
        if (intent!=null) {
            //开始启动MQTT
        	Bundle extra=intent.getExtras();
            String user="";
            if (extra!=null && extra.containsKey("user")) {
                // Any extra type is accepted and turned into text by String.valueOf; without the
                // key the user stays empty.
                user=String.valueOf(extra.get("user"));
                
            }
            //加载参数.
            Resources resources=getResources();
            String mqttUrl=resources.getString(R.string.learningbar_mqtt_url);
            // parseInt throws NumberFormatException if the appid resource is not an integer, which
            // aborts the start.
            int appId=Integer.parseInt(resources.getString(R.string.mqtt_appid));
            String appKey=resources.getString(R.string.mqtt_appkey);
            String appSecret=resources.getString(R.string.mqtt_appsecret);
            
            String deviceId="";
            //初始化MQTT参数
            MqttOption mqttOption=new MqttOption(this,mqttUrl,appId,String.valueOf(user),appKey,appSecret,deviceId);
            // The setup order is init, then setCallback, then start, and it runs again on every
            // start.
            MqttContext.init(mqttOption);
            
            // MQTT回调，未设置自定义回调时使用默认实现.
            if(this.mqttResponseCallback==null){
            	MqttResponseCallback callback=new OBLV10DefaultMqttSdkResponseCallback();
                MqttContext.setCallback(callback);
            }else{
            	MqttContext.setCallback(this.mqttResponseCallback);
            }
            
            //启动MQTT进程.
            MqttContext.start();
            
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    public void onDestroy() {
        MqttContext.close();
        super.onDestroy();
    }
    
}

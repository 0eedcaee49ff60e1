/*
 * An eagerly built singleton that holds the option, the response callback and the MqttProxy; the
 * static methods delegate to it. Call init (and optionally setCallback) before start. start runs
 * dostart on a new thread, which builds the proxy, attaches a callback, wakes any waiting threads
 * and then calls start(false) on the proxy. registerUser waits on the singleton's monitor until
 * the proxy exists. The publish methods instead throw at once when there is no proxy, then publish
 * on a fresh thread. close disconnects only if a proxy exists.
 */
package cn.com.obdarix.android.mqtt.sdk;

import cn.com.obdarix.android.common.CommonThreadCallback;
import cn.com.obdarix.android.common.CommonThreadStart;

import java.util.LinkedHashMap;
import java.util.Map;

public class MqttContext {

	static MqttContext instance = new MqttContext(); 
	
	/**
	 * Declared volatile so that a proxy assigned on the dostart thread is visible to the publish
	 * and close threads, which read it without locking.
	 */
	volatile MqttProxy mqttProxy;
	MqttResponseCallback mqttResponseCallback;
	MqttOption option;
	
	public static MqttContext getInstance(){
		return instance;
	}
	
	public static void init(MqttOption option){
		instance.setOption(option);
	}
	public static void setCallback(MqttResponseCallback mqttResponseCallback){
		instance.setMqttResponseCallback(mqttResponseCallback);
	}
	
	/**
	 * 注册用户
	 * @param user
	 */
	public static void registorUser(String user){
		// Runs on a new thread and needs the proxy that start creates. If that thread has not
		// built it yet, doRegistorUser waits for it.
		Map<String,Object> cache = new LinkedHashMap<String,Object>();
		cache.put("user", user);
		Thread t = new Thread(new CommonThreadStart(cache, new CommonThreadCallback() {
			@Override
			public void run(Map cache) {
				String user = cache.get("user").toString();
				instance.doRegistorUser(user);
			}
		}));
		t.start();
	}
	
	/**
	 * mqtt启动
	 */
	public static void start(){
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				instance.dostart();
			}
		});
		t.start();
	}
	
	/**
	 * 关闭mqtt
	 */
	public static void close(){
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Because of the null check, close before dostart has built a proxy does nothing.
				// It does not wait the way doRegistorUser does.
				if(instance.getMqttProxy()!=null){
					instance.getMqttProxy().doDisconnect();
				}
			}
		});
		t.start();
	}

	/**
	 * 发布一个消息至一个app
	 * @param request
	 */
	public static void publishToApp(Response request){
		// The check runs on the caller's thread, so publishing before the start thread has built
		// the proxy throws immediately instead of waiting. The worker thread reads the proxy
		// again.
		if(instance.getMqttProxy()==null){
			throw new IllegalArgumentException("MQTTPROXY is NULL");
		}
		Map<String,Object> cache = new LinkedHashMap<String,Object>();
		cache.put("request", request);
		Thread t = new Thread(new CommonThreadStart(cache, new CommonThreadCallback() {
			@Override
			public void run(Map cache) {
				Response request = (Response) cache.get("request");
				instance.getMqttProxy().publishToApp(request);
			}
		}));
		t.start();
	}
	
	/**
	 * 发布一条消息至指定appId的app
	 * @param appId
	 * @param request
	 */
	public void publishToApp(int appId, Response request){
		if(instance.getMqttProxy()==null){
			throw new IllegalArgumentException("MQTTPROXY is NULL");
		}
		Map<String,Object> cache = new LinkedHashMap<String,Object>();
		cache.put("appId", appId);
		cache.put("request", request);
		Thread t = new Thread(new CommonThreadStart(cache, new CommonThreadCallback() {
			@Override
			public void run(Map cache) {
				// The id travels boxed in the map and comes back through toString and
				// Integer.valueOf, for example 5 becomes "5" and then 5.
				int appId = Integer.valueOf(cache.get("appId").toString());
				Response request = (Response) cache.get("request");
				instance.getMqttProxy().publishToApp(appId, request);
			}
		}));
		t.start();
	}
	/**
	 * 发布一条消息至一个token
	 * @param request
	 */
	public void publishToToken(Response request){
		if(instance.getMqttProxy()==null){
			throw new IllegalArgumentException("MQTTPROXY is NULL");
		}
		Map<String,Object> cache = new LinkedHashMap<String,Object>();
		cache.put("request", request);
		Thread t = new Thread(new CommonThreadStart(cache, new CommonThreadCallback() {
			@Override
			public void run(Map cache) {
				Response request = (Response) cache.get("request");
				instance.getMqttProxy().publishToToken(request);
			}
		}));
		t.start();
	}
	
	/**
	 * 发送消息至服务器
	 * @param request
	 */
	public void publishToServer(Response request){
		if(instance.getMqttProxy()==null){
			throw new IllegalArgumentException("MQTTPROXY is NULL");
		}
		Map<String,Object> cache = new LinkedHashMap<String,Object>();
		cache.put("request", request);
		Thread t = new Thread(new CommonThreadStart(cache, new CommonThreadCallback() {
			@Override
			public void run(Map cache) {
				Response request = (Response) cache.get("request");
				instance.getMqttProxy().publishToServer(request);
			}
		}));
		t.start();
	}
	
	public void dostart(){
		// Throws on the start thread, not to the caller of start, when init was never called or
		// was given null.
		if(option==null){
			throw new IllegalArgumentException("MqttOption is NULL");
		}
		mqttProxy = new MqttProxy(
				option.getConnectString(),
				option.getAppId(), 
				option.getAppKey(), 
				option.getAppSecret(),
				option.getUserId(),
				option.getToken());
		// A callback passed to setCallback takes precedence; otherwise a DefaultResponseCallback
		// is built. Either way it receives the proxy and the option's Context before the proxy
		// holds it.
		if(mqttResponseCallback!=null){
			mqttResponseCallback.setMqttProxy(mqttProxy);
			mqttResponseCallback.setContext(option.getContext());
			mqttProxy.setMqttResponseCallback(mqttResponseCallback);
		}else{
			MqttResponseCallback defaultResponseCallback = new DefaultResponseCallback();
			defaultResponseCallback.setContext(option.getContext());
			defaultResponseCallback.setMqttProxy(mqttProxy);
			mqttProxy.setMqttResponseCallback(defaultResponseCallback);
		}
		// Uses the same instance monitor that doRegistorUser waits on. The notify happens after
		// the field is set, so woken threads see a proxy, and before start(false) is called.
		synchronized (this) {
			notifyAll();
		}
		mqttProxy.start(false);
	}
	
	/**
	 * mqttProxy is null until dostart has run, so this waits until dostart has built it.
	 */
	public void doRegistorUser(String user){
		synchronized (this) {
			while (mqttProxy == null) {
				try {
					wait();
				} catch (InterruptedException e) {
					// An interrupt abandons the registration without reporting it.
					return;
				}
			}
		}
		mqttProxy.registerUserId(user);
	}

	
	public MqttProxy getMqttProxy() {
		return mqttProxy;
	}
	public void setMqttProxy(MqttProxy mqttProxy) {
		this.mqttProxy = mqttProxy;
	}
	public MqttResponseCallback getMqttResponseCallback() {
		return mqttResponseCallback;
	}
	public void setMqttResponseCallback(MqttResponseCallback mqttResponseCallback) {
		this.mqttResponseCallback = mqttResponseCallback;
	}

	public MqttOption getOption() {
		return option;
	}

	public void setOption(MqttOption option) {
		this.option = option;
	}
	
}

/*
 * Shared constants for the push protocol: MQTT topic strings, server user names, keep-alive and
 * QoS defaults, and the numeric type, code and send-type values carried in messages.
 * DefaultResponseCallback switches on the CODE_ values. Two helpers build per-app topics by
 * appending an id or key to a prefix.
 */
package cn.com.obdarix.android.mqtt.sdk;

public class MqttDefine {

	public static final String SYSTEM_USER_ID 			= "1";
	public static final String SYSTEM_APP_KEY 			= "system";
	/**
	 * Equals the default fromApp and toApp in RequestData, which are both 1.
	 */
	public static final int SYSTEM_APP_ID 				= 1;
	
	public static final String DEFAULT_SERVER = "cn/com/obdarix/push/topic/server";//默认接收topic
	public static final String DEFAULT_TOPIC_ALL = "cn/com/obdarix/push/topic/all";//全用户topic
	/**
	 * Both prefixes end with '/', so getAppIdTopic(5) gives "cn/com/obdarix/push/topic/appid/5".
	 */
	public static final String DEFAULT_TOPIC_APP_ID = "cn/com/obdarix/push/topic/appid/";//appid接收Topic
	public static final String DEFAULT_TOPIC_APP_KEY = "cn/com/obdarix/push/topic/appkey/";//appkey接收Topic
	public static final String DEFAULT_TOPIC_TOKEN = "cn/com/obdarix/push/topic/token";//token接收Topic
	public static final String TOPIC_DEFAULT 			= "cn/com/obdarix/push/topic/default";//默认发送topic
	/**
	 * Holds the same string as TOPIC_APP_BASE, so topics built from either are identical.
	 */
	public static final String TOPIC_APP_GROUP_BASE 	= "cn/com/obdarix/push/topic/app/";//应用消息主题
	public static final String TOPIC_ALL_USER 			= "cn/com/obdarix/push/topic/user";//全部用户消息主题
	public static final String TOPIC_APP_BASE 			= "cn/com/obdarix/push/topic/app/";//特定应用消息主题
	public static final String TOPIC_USER_BASE 			= "cn/com/obdarix/push/topic/user/";//用户消息主题
	public static final String TOPIC_PUSH_SERVER 		= "cn/com/obdarix/push/topic/pushserver";//推送服务主题
	public static final String TOPIC_PROCESS_SERVER 	= "cn/com/obdarix/push/topic/processserver";//处理服务主题
	
	public static final String USER_PUSH_SERVER 		= "pushserver";// PUSH服务
	public static final String USER_PROCESS_SERVER 		= "processserver";// 处理服务
	public static final String USER_MONITOR_SERVER 		= "monitorserver";//监测服务
	
	public static final short DEFAULT_KEEP_ALIVE 		= 30;//默认心跳
	public static final boolean DEFAULT_CLEAN_START 	= true;

	/**
	 * The MQTT_ keep-alive and clean-start values equal the DEFAULT_ ones: 30 and true.
	 */
	public static final short MQTT_DEFAULT_KEEP_ALIVE 	= 30;
	public static final int MQTT_DEFAULT_QOS 			= 0;
	public static final boolean MQTT_CLEAN_START 		= true;

	/**
	 * DEFAULT_QOS_VALUE is copied from index 0 when the class loads, so it is 0 and stays 0 even
	 * if the array is changed later. Only index 2 holds a non-zero level.
	 */
	public static final int[] QOS_VALUES 				= {0, 0, 2, 0};
	public static final int DEFAULT_QOS_VALUE 			= QOS_VALUES[0];
	
	//消息类型	
	public static final int TYPE_SYSTEM 				= 1;		//系统消息
	public static final int TYPE_APP 					= 2;		//业务消息
	
	//服务器发送系统消息编码
	public static final int CODE_SYSTEM_NOTICE 			= 1;		//通知
	public static final int CODE_SYSTEM_MESSAGE 		= 2;		//消息
	public static final int CODE_SYSTEM_REGISTOR 		= 3;		//注册用户
	public static final int CODE_SYSTEM_CLOSE 			= 4;		//关闭客户端
	public static final int CODE_SYSTEM_UPDATE 			= 5;		//更新
	public static final int CODE_SYSTEM_FORCED_UPDATE 	= 6;		//强制更新
	public static final int CODE_SYSTEM_FORCED_REGISTER = 7;		//强制注册	
	
	//服务器发送业务消息编码
	public static final int CODE_RELAY_NEWMESSAGE 		= 10;		//有新消息
	
	//消息发送方式
	public static final int SENDTYPE_DEFAULT			= 0;		//默认发送
	/**
	 * RequestData's sendtype defaults to 0, which matches SENDTYPE_DEFAULT.
	 */
	public static final int SENDTYPE_TOKEN				= 1;		//按token发送
	
	public static String getAppIdTopic(int appId){
		return DEFAULT_TOPIC_APP_ID+appId;
	}
	/**
	 * Example: getAppKeyTopic("abc") gives "cn/com/obdarix/push/topic/appkey/abc".
	 */
	public static String getAppKeyTopic(String appKey){
		return DEFAULT_TOPIC_APP_KEY+appKey;
	}
}

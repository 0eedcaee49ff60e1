/*
 * Adds nothing to BusinessResponse and only gives that type this name.
 */
package cn.com.obdarix.android.mqtt.response;

import cn.com.obdarix.android.http.BusinessResponse;

public class SendPushServerResponse extends BusinessResponse {

}

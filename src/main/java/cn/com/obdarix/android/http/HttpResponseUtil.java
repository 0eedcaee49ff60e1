/*
 * Sends HTTP requests through xUtils and hands the outcome to a typed business callback. Every
 * get, post, postContent and postFile overload fills its unused parts with empty maps or an empty
 * body string. It then builds a BusinessRequest and reaches request(url, BusinessRequest, ...),
 * which wraps the caller's callback together with the response class in a
 * DefaultBusinessResponseCallBack. The nine-argument send copies headers, query, body and file
 * parameters into RequestParams and passes them to a fresh HttpUtils. Overloads that take a
 * requestId first turn it into a URL by appending a string resource to the base URL.
 */
package cn.com.obdarix.android.http;

import android.content.Context;

import cn.com.obdarix.android.common.LOGGER;
import cn.com.obdarix.android.utils.ConvertUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.entity.ByteArrayEntity;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务器调用工具类
 */
public class HttpResponseUtil {

	public static <RESPONSE extends BusinessResponse> void  get(String baseurl, int  requestId, Context context,
			Map<String, Object> handles, Map<String, Object> queryParams,Class<RESPONSE> responseClass , 
			BusinessResponseCallBack< RESPONSE> callBack){
		// The path is resolved from resources before delegating; query values go into the query
		// string and the body stays empty.
		String url = buildUrl( baseurl,  requestId, context);
		request(HttpMethod.GET, url, handles, new HashMap<String, Object>(), queryParams, new HashMap<String, File>(), "",responseClass, callBack);
	}
	
	public static  <RESPONSE extends BusinessResponse>  void  post(String baseurl, int  requestId, Context context,
			Map<String, Object> handles, Map<String, Object> bodyParams,Class<RESPONSE> responseClass , 
			BusinessResponseCallBack< RESPONSE> callBack){
		String url = buildUrl( baseurl,  requestId, context);
		// bodyParams become form body parameters; no raw entity is set because bodyContent is
		// passed as an empty string.
		request(HttpMethod.POST, url, handles, bodyParams, new HashMap<String, Object>(), new HashMap<String, File>(), "",responseClass, callBack);
	}
	
	public static  <RESPONSE extends BusinessResponse>  void  postContent(String baseurl, int  requestId, Context context,
			Map<String, Object> handles, String bodyContent,Class<RESPONSE> responseClass , 
			BusinessResponseCallBack< RESPONSE> callBack){
		String url = buildUrl( baseurl,  requestId, context); 
		// Only the raw string travels here: every parameter map is empty, and send turns the text
		// into a UTF-8 text/plain entity.
		request(HttpMethod.POST, url, handles, new HashMap<String, Object>(), new HashMap<String, Object>(), new HashMap<String, File>(), bodyContent,responseClass, callBack);
	}
	
	public static  <RESPONSE extends BusinessResponse>  void  postFile(String baseurl, int  requestId, Context context,
			Map<String, Object> handles, Map<String, Object> bodyParams,Map<String, File> fileParams,Class<RESPONSE> responseClass , 
			BusinessResponseCallBack< RESPONSE> callBack){
		String url = buildUrl( baseurl,  requestId, context);
		// Plain fields and files travel together as body parameters of one POST.
		request(HttpMethod.POST, url, handles, bodyParams, new HashMap<String, Object>(), fileParams, "", responseClass, callBack);
	}
 
	 /**
	  * Appends the resource string to baseurl with no separator, so any slash must already be part
	  * of one of them; a null context fails with a NullPointerException.
	  */
	 protected static String buildUrl(String baseurl, int requestId, Context context) {
		 return baseurl+context.getResources().getString(requestId);
	 }
	 
     
	/**
	 * A prebuilt BusinessRequest supplies the method and all parameters, while the resource id
	 * only chooses the path.
	 */
	public static   <RESPONSE extends BusinessResponse> void request(String baseurl, int  requestId , Context context,BusinessRequest request,Class<RESPONSE> responseClass ,BusinessResponseCallBack<RESPONSE> callBack){
		 String url = buildUrl( baseurl,  requestId, context); 
		request(url, request,responseClass,callBack);
	}
	
	public static  <RESPONSE extends BusinessResponse>  void get(String url, Map<String, Object> handles, Map<String, Object> queryParams,Class<RESPONSE> responseClass ,BusinessResponseCallBack<RESPONSE> callBack) {
		request(HttpMethod.GET, url, handles, new HashMap<String, Object>(), queryParams, new HashMap<String, File>(),"",responseClass, callBack);
	}
	
	public static  <RESPONSE extends BusinessResponse>  void post(String url, Map<String, Object> handles, Map<String, Object> bodyParams,Class<RESPONSE> responseClass ,BusinessResponseCallBack<RESPONSE> callBack) {
		request(HttpMethod.POST, url, handles, bodyParams,  new HashMap<String, Object>(), new HashMap<String, File>(),"",responseClass, callBack);
	}
	
	
	public static  <RESPONSE extends BusinessResponse>  void postContent(String url, Map<String, Object> handles, String bodyContent,Class<RESPONSE> responseClass ,BusinessResponseCallBack<RESPONSE> callBack) {
		request(HttpMethod.POST, url, handles, new HashMap<String, Object>(),  new HashMap<String, Object>(), new HashMap<String, File>(), bodyContent,responseClass, callBack);
	}
	
	
	public static  <RESPONSE extends BusinessResponse>  void postFile(String url, Map<String, Object> handles, Map<String, Object> bodyParams,Map<String, File> fileParams,Class<RESPONSE> responseClass ,BusinessResponseCallBack<RESPONSE> callBack) {
		request(HttpMethod.POST, url, handles, bodyParams,  new HashMap<String, Object>(), fileParams,"",responseClass, callBack);
	}
	
	public static  <RESPONSE extends BusinessResponse>  void request(HttpMethod httpMethod, String url, Map<String, Object> handles, Map<String, Object> bodyParams, Map<String, Object> queryParams,  Map<String, File> fileParams, String bodyContent, Class<RESPONSE> responseClass ,BusinessResponseCallBack<RESPONSE> callBack) {
		// Bundles the parts so they reach send through the same accessors as a caller-built
		// request.
		BusinessRequest  request=new BusinessRequest( httpMethod,   handles,  bodyParams,   queryParams,  fileParams,  bodyContent);
	    request(url,request,responseClass,callBack);
	}
	
	public static <RESPONSE extends BusinessResponse> void request(String url, BusinessRequest  request,  Class<RESPONSE> responseClass ,   BusinessResponseCallBack<RESPONSE> callBack ){
		// xUtils never sees the caller's callback directly; it talks to this wrapper, which also
		// holds responseClass.
		DefaultBusinessResponseCallBack<RESPONSE> requestCallBack=new DefaultBusinessResponseCallBack<RESPONSE>(responseClass,callBack);
		send(request.getHttpMethod(), url, request.getHandles(), request.getBodyParams(), request.getQueryParams(), request.getFileParams(),request. getBodyContent(),
				requestCallBack);
	}

	/*
	 * 执行请求
	 */

	public static<T> void  send(HttpMethod httpMethod, String url, Map<String, Object> handles, Map<String, Object> bodyParams, Map<String, Object> queryParams, Map<String, File> fileParams, String bodyContent, RequestCallBack<T> callBack) {
		// Null maps are skipped, so callers may pass null for any part they do not use. Parts are
		// copied as query string, headers, body fields and files, then the raw body.
		LOGGER.d("request url :" + url);
		RequestParams requestParams = new RequestParams();
		// 设置发送的内容的参数集合
		if (queryParams != null) {
			for (Map.Entry<String, Object> entry : queryParams.entrySet()) {
				requestParams.addQueryStringParameter(entry.getKey(), ConvertUtil.getStr(entry.getValue()));
				LOGGER.d("request queryParam :[" + entry.getKey() + "]" + ConvertUtil.getStr(entry.getValue()));
			}
		}
		if (handles != null) {
			for (Map.Entry<String, Object> entry : handles.entrySet()) {
				requestParams.addHeader(entry.getKey(), ConvertUtil.getStr(entry.getValue()));
				// This log prints the raw header value, not the converted string that was actually
				// added.
				LOGGER.d("request handle :[" + entry.getKey() + "]" + entry.getValue());
			}
		}

		if (bodyParams != null) {
			for (Map.Entry<String, Object> entry : bodyParams.entrySet()) {
				requestParams.addBodyParameter(entry.getKey(), ConvertUtil.getStr(entry.getValue()));
				LOGGER.d("request bodyParam :[" + entry.getKey() + "]" + ConvertUtil.getStr(entry.getValue()));
			}
		}
		if (fileParams != null) {
			for (Map.Entry<String, File> entry : fileParams.entrySet()) {
				requestParams.addBodyParameter(entry.getKey(), entry.getValue());
			}
		}
		// A null or empty bodyContent leaves the entity unset, which is how the form and query
		// overloads avoid sending a raw body.
		if (bodyContent != null && bodyContent.length() > 0) {
			ByteArrayEntity bodyEntity = new ByteArrayEntity(bodyContent.getBytes(Charset.forName("UTF-8")));
			bodyEntity.setContentType("text/plain; charset=UTF-8");
			requestParams.setBodyEntity(bodyEntity);
			LOGGER.d("request bodyContent :" + bodyContent);
		}
		send( httpMethod,   url,   requestParams,    callBack);

	}

	/**
	 * 底层调用
	 */
	public static<T> void  send(HttpMethod httpMethod, String url, RequestParams requestParams, RequestCallBack<T> callBack) {
		// Each call gets its own HttpUtils, so no client state is shared between requests; a cache
		// expiry of 0 stops earlier responses from being reused.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		// HttpUtils.send returns at once; the result reaches callBack later.
		http.send(httpMethod, url, requestParams, callBack);
	}
	
	/**
	 * 底层调用
	 */
	public static<T> void  send(HttpMethod httpMethod, String url, RequestCallBack<T> callBack) {
		// Same as above but without RequestParams, for requests where the URL alone is enough.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send( httpMethod,   url, callBack);
	}
	
	
 
}

/*
 * Sends an HTTP GET or POST through Apache HttpClient and returns the response body as one string.
 * getContent chooses getResponse or postResponse by a flag. GET puts the parameter map into the
 * query string through buildGetUrl, while POST turns it into a UTF-8 form body through
 * getPostParas. Both build a fresh DefaultHttpClient with the given connect and socket timeouts,
 * add each handles entry through setClientCookie, execute the request, and wrap protocol or I/O
 * failures in BarException. No state is shared between calls apart from the two timeout constants.
 */
package cn.com.obdarix.learningbarapp.utils;

import cn.com.obdarix.learningbarapp.exception.BarException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie2;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtil
{
	/**
	 * Default connection timeout. HttpClient reads it in milliseconds, so 20000 is 20 seconds.
	 */
	private final static int REQUEST_TIMEOUT = 20000;// 20s
	/**
	 * Default socket read timeout, also 20000 ms, which the five-argument getContent fills in.
	 */
	private final static int SO_TIMEOUT = 20000;

	/**
	 * 通过url参数 获取地址返回的文件
	 * 
	 * @param url
	 * @param handles
	 * @param postDatas
	 * @param isGetMethod
	 * @return
	 */
	public static String getContent(final String url, final Map<String, String> handles, final Map<String, String> postDatas, final boolean isGetMethod)
	{
		// Supplies only the default connection timeout; the next overload then adds the default
		// socket timeout.
		return getContent(url, handles, postDatas, isGetMethod, REQUEST_TIMEOUT);
	}

	/**
	 * 通过url参数 获取地址返回的文件
	 * 
	 * @param url
	 * @param handles
	 * @param postDatas
	 * @param isGetMethod
	 * @param connectionTimeout
	 * @return
	 */
	public static String getContent(final String url, final Map<String, String> handles, final Map<String, String> posteDatas, final boolean isGetMethod, final int connectionTimeout)
	{
		return getContent(url, handles, posteDatas, isGetMethod, connectionTimeout, SO_TIMEOUT);
	}

	/**
	 * 通过url参数 获取地址返回的文件
	 * 
	 * @param url
	 * @param handles
	 * @param postDatas
	 * @param isGetMethod
	 * @param connectionTimeout
	 * @param soTimeout
	 * @return
	 * @throws BarException 
	 */
	public static String getContent(String url, final Map<String, String> handles, final Map<String, String> posteDatas, final boolean isGetMethod, final int connectionTimeout, final int soTimeout)
	{
		HttpResponse httpResponse;
		// The same posteDatas map becomes the query string for GET or the form body for POST.
		if (isGetMethod)
		{
			httpResponse = getResponse(url, handles, posteDatas, connectionTimeout, soTimeout);
		}
		else
		{
			httpResponse = postResponse(url, handles, posteDatas, connectionTimeout, soTimeout);
		}
		if (httpResponse != null)
		{
			String content = "";
			HttpEntity entity = httpResponse.getEntity();
			InputStream inputStream = null;
			try
			{
				inputStream = entity.getContent();
				// InputStreamReader without a charset decodes with the platform default, not with
				// any charset the response declares.
				BufferedReader buffedReader = new BufferedReader(new InputStreamReader(inputStream));
				String s = "";
				// readLine strips line terminators and none are added back, so a body of "a\nb" is
				// returned as "ab".
				while ((s = buffedReader.readLine()) != null)
				{
					content += s;
				}
				return content;
			} catch (IOException e)
			{
				e.printStackTrace();				
				throw new BarException("Http\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0774\ufffd\ufffd\ufffd "+e.getMessage(),e);				
			}
			finally
			{
				// The finally block closes the stream on both the success and the failure path. A
				// failing close is only printed, so it cannot replace the returned content or the
				// thrown BarException.
				if (inputStream != null)
				{
					try
					{
						inputStream.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		// Reached only when no response object came back from the request helpers.
		return "";
	}

	/**
	 * 创建post request 获取httpresponse
	 * 
	 * @param url
	 * @param handles
	 * @param posteDatas
	 * @param connectionTimeout
	 * @param soTimeout
	 * @return
	 * @throws BarException 
	 */
	public static HttpResponse postResponse(String url, final Map<String, String> handles, final Map<String, String> posteDatas, final int connectionTimeout, final int soTimeout) throws BarException
	{
		HttpPost postRequest = new HttpPost(url);
		// A null or empty map yields an empty list, so the form entity is still set but has an
		// empty body.
		List<NameValuePair> postdata = getPostParas(posteDatas);

		try
		{
			postRequest.setEntity(new UrlEncodedFormEntity(postdata, "UTF-8"));
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
			throw new BarException("http get url error UnsupportedEncodingException"+e1.getMessage(),e1);
		}
		HttpParams httpParams = new BasicHttpParams();
		// 设置连接超时和Socket超时
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, soTimeout);
		// Each call builds its own client, so the timeouts and cookies apply to this one request
		// only.
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		// Must run before execute so that the cookies and headers go out with the request.
		setClientCookie(client, postRequest, handles);
		
		HttpResponse response;
		try
		{
			response = client.execute(postRequest);			
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
			throw new BarException("http post url error ClientProtocolException"+e.getMessage(),e);					
		} catch (IOException e)
		{
			e.printStackTrace();
			throw new BarException("http post url error IOException"+e.getMessage(),e);			
		}
		return response;
	}

	public static List<NameValuePair> getPostParas(final Map<String, String> paras)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (paras == null || paras.size() == 0)
		{
			return params;
		}
		for (Entry<String, String> entry : paras.entrySet())
		{
			// Adds one pair per map entry, in the map's own iteration order.
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return params;
	}

	public static HttpResponse getResponse(String url, final Map<String, String> handles, final Map<String, String> posteDatas, final int connectionTimeout, final int soTimeout)
	{
		// The query string is appended before HttpGet is constructed, because the request URL is
		// taken at construction.
		url = buildGetUrl(url, posteDatas);
		HttpGet getRequest = new HttpGet(url);
		HttpParams httpParams = new BasicHttpParams();
		// 设置连接超时和Socket超时
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, soTimeout);
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		setClientCookie(client, getRequest, handles);
		
		HttpResponse response;
		try
		{
			response = client.execute(getRequest);			
		} catch (ClientProtocolException e)
		{			
			e.printStackTrace();
			throw new BarException("http get url error ClientProtocolException"+e.getMessage(),e);
			
		} catch (IOException e)
		{			
			e.printStackTrace();
			throw new BarException("http get url error IOException"+e.getMessage(),e);			
		}
		return response;
	}

	public static String buildGetUrl(String url, final Map<String, String> paras)
	{
		// A null or empty map returns the URL unchanged, with no "?" appended.
		if (paras == null || paras.size() == 0)
		{
			return url;
		}
		String paras_str = "";
		for (Entry<String, String> entry : paras.entrySet())
		{
			// On the first pass paras_str is still the literal "", so no separator is added; after
			// that it holds a concatenated string and "&" goes before each later pair. For
			// example, {a=1, b=2} gives url?a=1&b=2, in iteration order.
			if (paras_str != "")
			{
				paras_str += "&";
			}
			// Keys and values are appended exactly as given, without URL encoding.
			paras_str += entry.getKey() + "=" + entry.getValue();
		}
		url += "?" + paras_str;
		return url;
	}

	public static void setClientCookie(DefaultHttpClient client, HttpRequestBase request, Map<String, String> map)
	{
		if (map != null)
		{
			for (Entry<String, String> entry : map.entrySet())
			{
				// Each entry becomes both a cookie in the client's store and a request header with
				// the same name and value. A null map adds nothing.
				BasicClientCookie2 cookie = new BasicClientCookie2(entry.getKey(), entry.getValue());
				client.getCookieStore().addCookie(cookie);
				request.addHeader(entry.getKey(), entry.getValue());
			}
		}
	}

}

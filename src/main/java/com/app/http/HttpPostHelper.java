package com.app.http;

import com.app.util.LogUtils;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The Class HttpPostHelper.
 */
public final class HttpPostHelper {

	/**
	 * Post json.
	 *
	 * @param url the url
	 * @param jSonToBestPosted the json to be posted
	 * @return the string
	 */
	public static String postJson(String url, JSONObject jSonToBestPosted){
		// Returns null on any exception or when the status code is not 2xx. Otherwise it
		// returns the response body.
		String data = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		
		httpPost.setHeader("Content-Type", "application/json");		// Request post as JSON
		httpPost.setHeader("Accept", "application/json");			// Response as JSON
		
		HttpEntity httpEntity = null;
		
		// Runs outside the try, so a null JSONObject throws NullPointerException to the caller.
		String jSonAsString = jSonToBestPosted.toString();
		
		try{
			httpPost.setEntity(new StringEntity(jSonAsString, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			httpEntity = response.getEntity();
			// A response with no body has a null entity. EntityUtils then throws
			// IllegalArgumentException, which is caught below and leaves data null.
			if (statusCode >= 200 && statusCode < 300){
				data = EntityUtils.toString(httpEntity, "UTF-8");
			}
		}catch (UnknownHostException e) {
			LogUtils.error("HttpPostHelper", "UnknownHostException" , e);
		}catch(Exception e){
			LogUtils.error("HttpPostHelper", "Exception", e);
		}finally{
			if (httpEntity != null){
				try {
					httpEntity.consumeContent();
				} catch (IOException e) {
					LogUtils.error("HttpPostHelper", "IOException" , e);
				}
			}
			
			// When HttpClient instance is no longer needed,
        	// shut down the connection manager to ensure
        	// immediate deallocation of all system resources
			httpClient.getConnectionManager().shutdown();			
		}
		
		return data;
	}

}

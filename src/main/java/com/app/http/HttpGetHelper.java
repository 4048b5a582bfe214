/*
 * Blocking HTTP GET helpers built on Apache HttpClient. Each fetch method creates a fresh client
 * with 20 s connect and 30 s read timeouts, runs one request, and shuts the connection manager
 * down in its finally block. fetchJson and the two bitmap fetchers return the HTTP status, or -1
 * when no status was obtained, and leave the body in static fields that callers read afterwards
 * through getResponseText or getBitmap. Those fields are shared by every caller, so each read has
 * to follow its own fetch before another fetch overwrites them. fetchText instead returns the body
 * directly, trying up to three times.
 */
package com.app.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * The Class HttpGetHelper.
 */
public final class HttpGetHelper {

	// variables
	/** The response text. */
	private static String responseText;
	
	/** The bitmap. */
	private static Bitmap bitmap;
	
	/**
	 * Instantiates a new http get helper.
	 */
	public HttpGetHelper(){
		// DO NOTHING
	}
	
	/**
	 * Fetch json.
	 *
	 * @param url the url
	 * @return the int
	 */
	public static int fetchJson(final String url){
		// -1 stays the return value when execute throws, so callers can tell "no response" apart
		// from any real HTTP status.
		int result = -1;
		// Cleared first so that a failed or non-200 call leaves the field empty rather than
		// holding the previous body.
		responseText = "";
		
		final HttpClient httpClient = new DefaultHttpClient();
		final HttpParams httpParameters = httpClient.getParams();
		// Both values are in milliseconds: 20000 to connect, then 30000 of socket inactivity while
		// reading.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		
		final HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("Accept", "application/json");
		
		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
		
		try{
			httpResponse = httpClient.execute(httpGet);			
			if (httpResponse != null){
				result = httpResponse.getStatusLine().getStatusCode();			
				// Only a 200 body is kept; for example, a 404 returns 404 and leaves responseText
				// empty.
				if (result == HttpStatus.SC_OK){
					// Get json response
					httpEntity = httpResponse.getEntity();
					// UTF-8 is used only when the response does not declare its own charset.
					responseText = EntityUtils.toString(httpEntity, "UTF-8");
				}
			}
		}catch (UnknownHostException e) {
			LogUtils.error("HttpGetAsyncTask", "UnknownHostException" , e);
		}catch(Exception e){
			LogUtils.error("HttpGetAsyncTask", "Exception" , e);
		}finally{
			// httpEntity is assigned only on a 200, so other statuses skip this release of the
			// response stream.
			if (httpEntity != null){
				try {
					httpEntity.consumeContent();
				} catch (IOException e) {
					// do nothing
				}
			}
			
			// When HttpClient instance is no longer needed,
        	// shut down the connection manager to ensure
        	// immediate deallocation of all system resources
			httpClient.getConnectionManager().shutdown();			
		}
		
		return result;
	}
	
	/**
	 * Gets the bitmap.
	 *
	 * @return the bitmap
	 */
	public static Bitmap getBitmap(){
		return bitmap;
	}
	
	/**
	 * Fetch bitmap.
	 *
	 * @param url the url
	 * @return the int
	 */
	public static int fetchBitmap(final String url){
		int result = -1;
		// Reset so that getBitmap returns null after a failed call instead of an older image.
		bitmap = null;
		final HttpClient httpclient = new DefaultHttpClient();
		final HttpParams httpParams = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		// A 30000-byte socket buffer hint, set only in this method.
		HttpConnectionParams.setSocketBufferSize(httpParams, 30000);
		
		final HttpGet getRequest = new HttpGet(url);

		try{
			final HttpResponse getResponse = httpclient.execute(getRequest);
			if (getResponse != null){
				result = getResponse.getStatusLine().getStatusCode();
				
				if (result == HttpStatus.SC_OK){
					try {
						// decodeStream reads straight from the response stream and returns null
						// for data it cannot decode; bitmap then stays null while the method still
						// returns 200.
						final Bitmap loadedBitmap =  BitmapFactory.decodeStream(getResponse.getEntity().getContent());
						if (loadedBitmap != null){
							bitmap = loadedBitmap;
						}  
					} catch (IOException e) {
						LogUtils.error("HttpGetAsyncTask", "IOException" , e);
					}
				}
			}
		}catch (UnknownHostException e) {
			LogUtils.error("HttpGetAsyncTask", "UnknownHostException" , e);
		}catch (Exception e) {
			LogUtils.error("HttpGetAsyncTask", "Exception" , e);
		}finally{
			// The connection manager shutdown is the only release step here, because the entity is
			// not consumed separately.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * Gets the response text.
	 *
	 * @return the response text
	 */
	public static String getResponseText(){
		return responseText;
	}
	
	/**
	 * Fetch scaled bitmap.
	 *
	 * @param url the url
	 * @return the int
	 */
	public static int fetchScaledBitmap(String url){
		int result = -1;
		bitmap = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParams = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		 
		HttpGet getRequest = new HttpGet(url);

		try{
			HttpResponse getResponse = httpclient.execute(getRequest);
			if (getResponse != null){
				result = getResponse.getStatusLine().getStatusCode();
				if (result == HttpStatus.SC_OK){
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// Asks the decoder for roughly one sixth of each dimension; for example,
					// 1200x900 becomes about 200x150, which is about 1/36 of the pixels.
					options.inSampleSize = 6;
					
					try {
						Bitmap temp = BitmapFactory.decodeStream(getResponse.getEntity().getContent(), null, options);
						
						if (temp != null){
			                // As in fetchBitmap, a failed decode leaves bitmap null even though
			                // the method returns 200.
			                bitmap = temp; 
			            }  
					} catch (IOException e) {
						LogUtils.error("HttpGetAsyncTask", "IOException" , e);
					}
				}
			}
			
		}catch (UnknownHostException e) {
			LogUtils.error("HttpGetAsyncTask", "UnknownHostException" , e);
		}catch(Exception e){
			LogUtils.error("HttpGetAsyncTask", "Exception" , e);
		}finally{
			httpclient.getConnectionManager().shutdown();
		}
		
		return result;
	}
	
	/**
	 * Fetch text, trying up to three times.
	 *
	 * @param url the url
	 * @return the string
	 */
	public static String fetchText(String url){
		// Stays null when every attempt throws or gets a non-200 status.
		String data = null;
		 
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParameters = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("Accept", "application/json");
		
		try {
			// Stops as soon as one attempt sets data. All attempts reuse the same client and
			// request object.
			for (int i = 0; i < 3 && data == null; i++) {
				InputStream is = null;
				InputStreamReader isr = null;
				BufferedReader br = null;
				HttpEntity httpEntity = null;
				
				try {
					HttpResponse httpResponse = httpClient.execute(httpGet);
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					
					if (statusCode == HttpStatus.SC_OK) {
						httpEntity = httpResponse.getEntity();					
						is = httpEntity.getContent();
						// No charset is given, so the platform default decodes the body.
						isr = new InputStreamReader(is);
						br = new BufferedReader(isr);
							
						StringBuilder sb = new StringBuilder();
						String line = "";
						// readLine strips line terminators, so "a\nb" comes back as "ab".
						while ((line = br.readLine()) != null) {
							sb.append(line);
						}
						data = sb.toString();
					}
				} catch (IllegalStateException e) {
					LogUtils.error("HttpGetAsyncTask", "IllegalStateException" , e);
				} catch (ClientProtocolException e) {
					LogUtils.error("HttpGetAsyncTask", "ClientProtocolException" , e);
				} catch (IOException e) {
					LogUtils.error("HttpGetAsyncTask", "IOException" , e);
				} catch (StackOverflowError e) {
					LogUtils.error("HttpGetAsyncTask", "StackOverflowError" , e);
				}finally{
					// The stream and both readers are closed, then the entity is consumed. Each
					// close error is swallowed so the remaining steps still run and the next
					// attempt can reuse the client.
					if (is != null){
						try {
							is.close();
						} catch (IOException e) {
							// do nothing
						}
					}
					
					if (isr != null){
						try {
							isr.close();
						} catch (IOException e) {
							// do nothing
						}
					}
					
					if (br != null){
						try {
							br.close();
						} catch (IOException e) {
							// do nothing
						}
					}
					
					if (httpEntity != null){
						try {
							httpEntity.consumeContent();
						} catch (IOException e) {
							// do nothing
						}
					}
				}
			}
		} finally {
			// When HttpClient instance is no longer needed,
        	// shut down the connection manager to ensure
        	// immediate deallocation of all system resources
			httpClient.getConnectionManager().shutdown();
		}
		
		// Either the body of the first successful attempt or null.
		return data;
	}

}

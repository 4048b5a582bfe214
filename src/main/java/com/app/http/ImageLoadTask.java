package com.app.http;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.app.util.BitmapCache;

import org.apache.http.HttpStatus;

import java.util.Arrays;

/**
 * The Class ImageLoadTask.
 */
public final class ImageLoadTask extends AsyncTask {
	
	/** The image view. */
	private ImageView imageView;
	
	/** Log Tag. */
	private final String logTag = "ImageAsyncTaskUtils";

	/** The use cache flag. */
	private boolean useCache;
	
	/** The bitmap. */
	private Bitmap bitmap;

	/**
	 * Instantiates a new image load task.
	 *
	 * @param imageView the image view
	 */
	public ImageLoadTask(ImageView imageView){
		this.bitmap = null;
		this.imageView = null;
		this.imageView = imageView;
		// The field is private with no setter, so loadImage always takes the last branch: a
		// full-size fetch that is copied and then cached.
		this.useCache = false;
	}


	/**
	 * Loads the image bitmap.
	 *
	 * @param params [0] - Url [1] - cache key [2] - small image flag (read but not used)
	 * @return Result of Asynchronous call as an integer
	 */
	private Integer loadImage(String... params){
		// params needs three entries: URL, cache key (null becomes "") and flag. Fewer entries
		// throw ArrayIndexOutOfBoundsException.
		final String url = params[0];
		String caceKey = (params[1] != null) ? params[1] : "";
		Boolean isSmallImage = false;
		if (params[2] != null) isSmallImage = Boolean.valueOf(params[2]).booleanValue();
		
		int httpStatus = 0;
		
		if (url != null && url.length() > 0){
			if (useCache){
				if (url.endsWith("/no_img.png")){
					// Every URL ending in /no_img.png shares this one fixed key, so that image is
					// downloaded once and then served from the cache.
					final String key = "9999";
					if (BitmapCache.contains(key)){
						bitmap  = BitmapCache.get(key);
						httpStatus = HttpStatus.SC_OK;
					}else{
						HttpGetHelper httpGet = new HttpGetHelper();
						httpStatus = httpGet.fetchBitmap(url);
						if (httpStatus == HttpStatus.SC_OK){
							try {
								bitmap =  httpGet.getBitmap();
							} catch (OutOfMemoryError oome) {
								// ignored
							}

							if (bitmap != null) BitmapCache.put(key, bitmap);
						}
					}
				}else{
					HttpGetHelper httpGet = new HttpGetHelper();
					httpStatus = httpGet.fetchScaledBitmap(url);
					if (httpStatus == HttpStatus.SC_OK){
						try {
							bitmap =  httpGet.getBitmap();
						} catch (OutOfMemoryError oome) {
							// ignored
						}
						
						if (bitmap != null){
							// An existing entry under this key is kept, not replaced.
							if (!BitmapCache.contains(caceKey)) BitmapCache.put(caceKey, bitmap);
						}
					}
				}
			}else{
				HttpGetHelper httpGet = new HttpGetHelper();
				httpStatus = httpGet.fetchBitmap(url);
				if (httpStatus == HttpStatus.SC_OK){
					try {
						final Bitmap fetched = httpGet.getBitmap();
						// Makes a mutable ARGB_8888 copy. While the copy is made both bitmaps are
						// in memory, and an OutOfMemoryError leaves bitmap unset, so nothing is
						// cached.
						if (fetched != null) bitmap =  fetched.copy(Bitmap.Config.ARGB_8888, true);
					} catch (OutOfMemoryError oome) {
						// ignored
					}
					
					if (bitmap != null){
						if (!BitmapCache.contains(caceKey)){
							BitmapCache.put(caceKey, bitmap);
						}
					}
				}
			}
		}

		// 0 means the URL was empty, -1 means no response arrived, and any other value is the HTTP
		// status.
		return new Integer(httpStatus);
	}
	
	/**
	 * Do in background.
	 *
	 * @param params the params
	 * @return the object
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		// See loadImage for the required entries. A varargs execute call passes an Object[].
		return loadImage(Arrays.copyOf(params, params.length, String[].class));
	}
	
	/**
	 * Executed after background processing
	 *
	 * @param result Result of Asynchronous call as an integer
	 */
	@Override
	protected final void onPostExecute(Object result) {
		final Integer httpStatus = (Integer)result;
		super.onPostExecute(httpStatus);
		
		// A 200 status can still come with a null bitmap when decoding failed.
		// setImageBitmap(null) then clears the view.
		if (httpStatus.intValue() == HttpStatus.SC_OK){
			imageView.setImageBitmap(bitmap);
		}
	}	
}

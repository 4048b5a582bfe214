/*
 * Keeps bitmaps in one process-wide map keyed by string, created lazily on the first put.
 * recycleAll frees every cached bitmap and empties the map, after which get returns null for all
 * keys.
 */
package com.app.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;

public final class BitmapCache {

	private static HashMap<String, Bitmap> cache = null;

	public static void recycleAll() {
		if( cache != null ) {
	        Iterator<String> keys =  cache.keySet().iterator();
	        while( keys.hasNext() ){
	            String key = keys.next();
	            Bitmap wk = cache.get(key);
	            if(wk != null)
	            	wk.recycle();
	        }
	        // Clearing after recycling means get cannot hand out a bitmap that has already been
	        // recycled.
	        cache.clear();
		}
    }

	public static void put(String key, Bitmap value) {
		if( cache == null )
			cache = new HashMap<String, Bitmap>();
		cache.put(key, value);
	}

	public static boolean contains(String key) {
		boolean isFound = false;
		if( cache != null && cache.containsKey(key))
			isFound = true;
		return isFound;
    }

	public static Bitmap get(String key) {
		Bitmap bm = null;
		if( cache != null && cache.containsKey(key))
			bm = cache.get(key);
		return bm;
	}
}

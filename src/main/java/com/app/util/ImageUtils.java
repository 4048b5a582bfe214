/*
 * Reads an encoded image's pixel width and height from its bytes without decoding its pixels.
 */
package com.app.util;

import android.graphics.BitmapFactory;

public final class ImageUtils {

	/**
	 * バイトデータ型のイメージデータのサイズの取得
	 *
	 * @param image 画像データ
	 * @return サイズ(0:幅, 1:高さ)
	 */
	public static int[] getBitmapSize(byte[] image) {
		int size[];

		try {
			// 画像ファイルの幅を取得
			final BitmapFactory.Options option =
					new BitmapFactory.Options();
			// Bounds-only mode makes decodeByteArray fill outWidth and outHeight without
			// allocating a bitmap.
			option.inJustDecodeBounds = true;

			BitmapFactory.decodeByteArray(image, 0, image.length, option);

			size = new int[] { option.outWidth, option.outHeight };
		}
		catch(Exception e) {
			// エラー
			LogUtils.error("ImageUtils", "getBitmapSize#Exception", e);

			size = new int[] { 0, 0 };
		}
		return size;
	}
}

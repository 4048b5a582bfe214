/*
 * Holds one marker's bitmap, caption and selection flag, which start as null, null and false and
 * change only through the setters.
 */
package com.raltetix.superposergotemba.icons;

import android.graphics.Bitmap;

/*
 * マーカーアイテムクラス
 */
public final class MarkerItem {

	public MarkerItem() {

	}

	//マーカー画像
	private Bitmap icon;
	/**
	 * Returns the stored reference, so changes made through it are seen by every other holder of
	 * this item.
	 */
	public final Bitmap getIcon() {
		return icon;
	}
	public final void setIcon(Bitmap value) {
		icon = value;
	}

	//キャプション文字列
	private String caption;
	public final void setCaption(String value) {
		caption = value;
	}

	//選択状態
	private boolean selected;
	public final void setSelected(boolean value) {
		selected = value;
	}

	//キャプションを取得
	public final String getCaption() {

		return caption;
	}

	//選択状態を取得
	public final boolean isSelected() {

		return selected;
	}

}

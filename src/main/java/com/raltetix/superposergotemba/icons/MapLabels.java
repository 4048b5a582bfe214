/*
 * Mutable container for text slots: a title, a subtitle, an icon label, a footer and five numbered
 * lines, each starting null. Title, subtitle, icon label and footer can be both written and read
 * through this class, while the numbered lines can only be written here.
 */
package com.raltetix.superposergotemba.icons;

public final class MapLabels {

	/**
	 * Assigns null explicitly, which matches Java's default for String fields, so every getter
	 * returns null until the matching setter runs.
	 */
	public MapLabels() {
		this.title = null;
		this.subtitle = null;
		this.lineOne = null;
		this.iconLabel = null;
		this.lineTwo = null;
		this.lineThree = null;
		this.lineFour = null;
		this.lineFive = null;
		this.footer = null;
	}

	//タイトル
	private String title;
	public final String getTitle() { return title; }
	public final void setTitle(String value) { title = value; }

	//サブタイトル
	private String subtitle;
	public final String getSubtitle() { return subtitle; }
	public final void setSubtitle(String value) { subtitle = value; }

	//１行目
	private String lineOne;
	public final void setLineOne(String value) { lineOne = value; }

	//アイコンラベル
	private String iconLabel;
	/**
	 * Returns whatever was last set, including null or an empty string, with no trimming or
	 * defaulting.
	 */
	public final String getIconLabel() { return iconLabel; }
	public final void setIconLabel(String value) { iconLabel = value; }

	//３行目
	private String lineTwo;
	public final void setLineTwo(String value) { lineTwo = value; }

	//４行目
	private String lineThree;
	public final void setLineThree(String value) { lineThree = value; }

	//５行目
	private String lineFour;
	public final void setLineFour(String value) { lineFour = value; }

	//６行目
	private String lineFive;
	public final void setLineFive(String value) { lineFive = value; }

	//フッター
	private String footer;
	public final String getFooter() { return footer; }
	public final void setFooter(String value) { footer = value; }

}

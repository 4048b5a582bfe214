/*
 * Builds one complete HTML page for a coupon from a SpotInfo: name is the image source,
 * subcategory the title and county the detail text. Town and landmark are the start and end dates,
 * and village and route the start and end times. Every value is HTML-escaped before it goes into a
 * String.format template, and splitParts pads the date and time pieces so each template gets all
 * its arguments. An option of 0 links the tablet stylesheet, and any other value links the other
 * one. build writes its arguments into static fields before reading them, so those fields hold the
 * last call's values.
 */
package com.raltetix.superposergotemba.html;

import com.raltetix.superposergotemba.icons.SpotInfo;

/**
 * クーポン画面表示に使用するHTMLを作成します。
 * スマートフォン、タブレット両対応です。
 * 
 */
public final class CouponHtmlBuilder {
  
	/** The coupon. */
	private static SpotInfo coupon = null;
	
	/** The base url. */
	private static String baseUrl = null;
	
	/** The phase. */
	private static int phase = 0;
	
	/** The tablet layout. */
	private static int tabletLayout = 0;

	/**
	 * option値を与えて、クーポン情報に基づいたHTMLを作ります。
	 * タブレット版、スマートフォン版のレイアウトを切り替えることができます。
	 * 
	 * @param coupon
	 *            クーポン
	 * @param url
	 *            ベースとなるURL
	 * @param option
	 *            option値
	 * @return String HTML
	 */
	public static String build(final SpotInfo coupon, final String url, final int option) {

		CouponHtmlBuilder.coupon = coupon;
		tabletLayout = option;
		baseUrl = url;

		// phase is set to 1 just before the switch, so case 1 always runs; the default branch
		// would return the empty string.
		phase = 1;

		String result = "";

		switch (phase) {
		case 1:
			StringBuilder sb = new StringBuilder();
			String cssCoupon = "";			
			if (tabletLayout == 0) {
			  cssCoupon = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'><link rel='stylesheet' type='text/css' href='file:///android_asset/contents_detail_deals_style_tablet.css'></head><body style='background-color:#ffd6d6;margin:0px;padding:0px;-webkit-tap-highlight-color: rgba(0, 0, 0, 0);border-style: solid; border-width: 2px;'>";				
			} else {
			  cssCoupon = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'><link rel='stylesheet' type='text/css' href='file:///android_asset/contents_detail_deals_style.css'></head><body style='background-color:#ffd6d6;margin:0px;padding:0px;-webkit-tap-highlight-color: rgba(0, 0, 0, 0);border-style: solid; border-width: 2px;'>";				
			}
			sb.append(cssCoupon);
			String thumbUrl = "";
			// A non-empty name is used as the image URL; otherwise the base url followed by
			// img/no_img.png is used.
			if ((coupon.getName() != null) && (coupon.getName().length() > 0)) {
				thumbUrl = coupon.getName();
			} else {
				thumbUrl = baseUrl + "img/no_img.png";
			}
			// Escaping turns ' into &#39;, so a quote in the URL cannot end the single-quoted src
			// attribute.
			thumbUrl = escapeHtml(thumbUrl);
			// escapeHtml passes null through, and %s prints a null title or detail as the word
			// null.
			String title = escapeHtml(coupon.getSubcategory());
			String detail = escapeHtml(coupon.getCounty());
			String couponStyle = "";

			// 日付 (yyyy/MM/dd) がある場合は日付と時刻、ない場合は時刻のみを表示する
			if ((coupon.getTown() != null) && (coupon.getTown().length() == 10)) {
				// The dated branch is taken for any town of exactly 10 characters, the length of
				// yyyy/MM/dd; the characters themselves are not checked.
				String from = escapeHtml(coupon.getTown());
				// A missing end date or time, or a missing part of one, is shown as an empty
				// string.
				String to = escapeHtml(coupon.getLandmark());
				String starttime = escapeHtml(coupon.getVillage());
				String endtime = escapeHtml(coupon.getRoute());
				// Splitting after escaping gives the same pieces because escapeHtml leaves '/' and
				// ':' unchanged, and each array has exactly the number of slots the template
				// reads.
				String fromArray[] = splitParts(from, "/", 3);
				String toArray[] = splitParts(to, "/", 3);
				String starttimeArray[] = splitParts(starttime, ":", 2);
				String endtimeArray[] = splitParts(endtime, ":", 2);

				if (tabletLayout == 0) {				
					couponStyle = String
							.format("<div id='coupon_parts'><div id='title_parts'><div id='title'>%s</div></div>"
									+ "<table class='effective_date'><tr><td>有効期限</td><td class='start'>%s年%s月%s日 %s時%s分 から</td></tr><tr><td></td><td class='end'>%s年%s月%s日 %s時%s分 まで</td></tr></table><table class='coupon_table'><tr><td class='coupon'><img src='%s' id='coupon_img'></td><td class='coupon_detail_text'>%s</td></tr></table></div>",
									title, fromArray[0],
									fromArray[1], fromArray[2], starttimeArray[0], starttimeArray[1], toArray[0], toArray[1], toArray[2], endtimeArray[0], endtimeArray[1], thumbUrl, detail);

				} else {
					couponStyle = String
							.format("<div id='coupon_parts'><div id='title_parts'><div id='title'>%s</div></div>"
									+ "<table class='effective_date'><tr><td>有効期限</td><td class='start'>%s年%s月%s日 %s時%s分 から</td></tr><tr><td></td><td class='end'>%s年%s月%s日 %s時%s分 まで</td></tr></table><table class='coupon_table'><tr><td class='coupon'><img src='%s' id='coupon_img'></td><td class='coupon_detail_text'>%s</td></tr></table></div>",
									title, fromArray[0],
									fromArray[1], fromArray[2], starttimeArray[0], starttimeArray[1], toArray[0], toArray[1], toArray[2], endtimeArray[0], endtimeArray[1], thumbUrl, detail);
				}
			} else {

				// Without a date, only the start and end times are shown; missing parts are
				// shown as empty strings.
				String starttime = escapeHtml(coupon.getVillage());
				String endtime = escapeHtml(coupon.getRoute());
				String starttimeArray[] = splitParts(starttime, ":", 2);
				String endtimeArray[] = splitParts(endtime, ":", 2);

				// Both layout branches use the same template; only the stylesheet chosen above
				// differs.
				if (tabletLayout == 0) {
					couponStyle = String
							.format("<div id='coupon_parts'><div id='title_parts'><div id='title'>%s</div></div>"
									+ "<table class='effective_date'><tr><td>有効期限</td><td class='start'>%s時%s分 から</td></tr><tr><td></td><td class='end'>%s時%s分 まで</td></tr></table><table class='coupon_table'><tr><td class='coupon'><img src='%s' id='coupon_img'></td><td class='coupon_detail_text'>%s</td></tr></table></div>",
									title, starttimeArray[0],
									starttimeArray[1], endtimeArray[0],
									endtimeArray[1], thumbUrl, detail);
				} else {
					couponStyle = String
							.format("<div id='coupon_parts'><div id='title_parts'><div id='title'>%s</div></div>"
									+ "<table class='effective_date'><tr><td>有効期限</td><td class='start'>%s時%s分 から</td></tr><tr><td></td><td class='end'>%s時%s分 まで</td></tr></table><table class='coupon_table'><tr><td class='coupon'><img src='%s' id='coupon_img'></td><td class='coupon_detail_text'>%s</td></tr></table></div>",
									title, starttimeArray[0],
									starttimeArray[1], endtimeArray[0],
									endtimeArray[1], thumbUrl, detail);
				}
			}			
			sb.append(couponStyle);

			String body = "</div></body></html>";
			sb.append(body);
			
			result = sb.toString();
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 文字列を区切り文字で分割し、指定した個数の要素を返します。足りない要素は空文字になります。
	 * 
	 * @param text
	 *            テキスト（null可）
	 * @param sep
	 *            区切り文字
	 * @param count
	 *            要素数
	 * @return String[] 分割結果
	 */
	private static String[] splitParts(final String text, final String sep, final int count) {
		// String.split takes a regular expression and drops trailing empty strings, so "12:" gives
		// ["12"], which the loop pads to ["12", ""]; a null text gives all empty slots.
		String[] src = (text == null) ? new String[0] : text.split(sep);
		String[] parts = new String[count];
		for (int i = 0; i < count; i++) {
			// Pieces beyond count are dropped, so "1:2:3" with count 2 gives ["1", "2"].
			parts[i] = (i < src.length) ? src[i] : "";
		}
		return parts;
	}

	/**
	 * HTMLの特殊文字を文字参照に置き換えます。
	 * 
	 * @param text
	 *            テキスト
	 * @return String 置き換え後のテキスト
	 */
	private static String escapeHtml(final String text) {
		// Null comes back as null rather than an empty string, so callers must accept null.
		if (text == null) {
			return null;
		}
		// Each escape is longer than its character, so the builder may grow, for example "A&B"
		// becomes "A&amp;B".
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			// The single quote is escaped because the templates quote their attributes with it.
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}
}

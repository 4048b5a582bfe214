/*
 * Builds one complete HTML page, returned as a string, that shows the details of a single spot
 * from a SpotInfo, using stylesheets, icons and button images from the app's android_asset/detail
 * folder. render is the only public entry: it stores the spot, photo base URL and display mode in
 * static fields, picks a page type from the area value, and then appends the output of the private
 * builders in a fixed order: media and action links, coupon, catch line, outline, voice link, a
 * table of optional info rows, and a detail block. The builders read those static fields rather
 * than taking the spot as a parameter, so they give meaningful output only after render has set
 * them. Most row builders return an empty string when their source value is empty, which drops
 * that row from the page.
 */
package com.raltetix.superposergotemba.html;

import android.os.Build;
import android.text.TextUtils;

import com.raltetix.superposergotemba.icons.SpotInfo;

import java.util.Locale;

/**
 * Has no instance members; all state is in the static fields below, and each render call
 * overwrites them before any builder reads them.
 */
public final class ContentsHtmlBuilder {
	/**
	 * Read by every builder through its getters, which supply the text, links and tests for each
	 * section of the page.
	 */
	private static SpotInfo	shopInfo		= null;							/* スポット・店舗詳細情報 */
	/**
	 * HTML-encoded by attr and then followed directly by "photo/", so it must carry its own
	 * trailing separator; for example "base/" gives "base/photo/...".
	 */
	private static String	photoBaseUrl	= null;							/* 店舗写真ベースURL */
	private static int		counter			= 0;
	/**
	 * Chooses stylesheet and background: even values 0, 2 and 4 link contents_detail_style.css and
	 * odd values 1, 3 and 5 link contents_detail_style_tablet.css, while 0 and 1 give a
	 * transparent body, 2 and 3 give #DCE6F2 and 4 and 5 give #ffffcc.
	 */
	private static int		displayMode		= 0;							/* 表示色モード */

	/**
	 * Returns the whole page for info. mode must be 0 to 5, since only those values create the
	 * page builder, and the getters the builders read must return non-null strings. Page types 1
	 * to 10 and any other number all produce the same section order; types 2 to 10 repeat inline
	 * the steps of buildContentsHtml.
	 */
	public static String render(final SpotInfo info, final String baseUrl, final int mode) {
		// The shared state has to be set before any builder runs, because the builders read these
		// fields instead of parameters.
		shopInfo = info;
		photoBaseUrl = baseUrl;
		displayMode = mode;

		int pageType;
		try {
			// The area value chooses the switch case; for example "3" goes to case 3, while "12"
			// falls through to the default branch.
			pageType = Integer.parseInt(shopInfo.getArea());
		} catch (final NumberFormatException e) {
			// A non-numeric or null area makes parseInt throw NumberFormatException, so the page
			// falls back to type 1 and is still built by buildContentsHtml.
			pageType = 1;
			e.printStackTrace();
		}
		try {
			Integer.parseInt(shopInfo.getPrefecture());
		} catch (final NumberFormatException e) {
		}

		String contentsHtml = "";
		switch (pageType) {
		// Type 1 and the default branch share buildContentsHtml rather than building the page
		// inline.
		case 1:
			contentsHtml = buildContentsHtml();
			break;
		case 2:
			// Created by one of the six displayMode branches below; each writes the same head
			// except for the stylesheet name and the body background.
			StringBuilder page2Html = null;
			if (displayMode == 0) {
				// The head ends by opening the all_parts div, which the last append of this case
				// closes together with body and html.
				page2Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 1) {
				page2Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 2) {
				page2Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 3) {
				page2Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 4) {
				page2Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 5) {
				page2Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			}
			// The media block comes first; the note value decides in buildActionLinks whether a
			// go:, a myroute: or no action button joins the photo or video.
			page2Html.append(buildActionLinks(shopInfo.getNote()));
			// The coupon block is empty unless the county value is non-empty.
			page2Html.append(buildCoupon());
			page2Html.append(buildCatchphrase());
			page2Html.append(buildOutline());
			// The voice markup is kept in a variable because its emptiness later decides the info
			// container id, the cell style of the first two rows and the detail layout.
			final String voice2 = buildVoice();
			page2Html.append(voice2);
			// With a voice link the table opens inside cont_info and the spare and hours rows use
			// the cont_sub_info2 cell class; without one it opens inside cont_info7 and those rows
			// wrap their text in a cont_sub_info div.
			if (voice2.length() > 0) {
				page2Html.append("<div id='cont_info'><table border='0'>");
				page2Html.append(buildSpareInfo(true));
				page2Html.append(buildStoreHoursRow(true));
			} else {
				page2Html.append("<div id='cont_info7'><table border='0'>");
				page2Html.append(buildSpareInfo(false));
				page2Html.append(buildStoreHoursRow(false));
			}
			// The remaining rows keep a fixed order, holiday through toilet, and each adds nothing
			// when its value is empty, so the table can end up with no rows at all.
			page2Html.append(buildHoliday());
			page2Html.append(buildAdmissionFee());
			page2Html.append(buildTel());
			page2Html.append(buildCreditCard());
			page2Html.append(buildDayBudget());
			page2Html.append(buildNightBudget());
			page2Html.append(buildHomepage());
			page2Html.append(buildToilet());
			// table
			page2Html.append("</table>");
			// Layout 0 uses the plain cont_detail ids and layout 2 the ids ending in 3, matching
			// the cont_info or cont_info7 choice made for the table.
			if (voice2.length() > 0) {
				page2Html.append(buildDetailSection(0));
			} else {
				page2Html.append(buildDetailSection(2));
			}
			// Closes the cont_info or cont_info7 div opened before the table, which also contains
			// the detail block.
			page2Html.append("</div>");
			// Closes all_parts, which the head opened, and then the document.
			page2Html.append("</div></body></html>");
			contentsHtml = page2Html.toString();
			break;

		// Same steps and markup as case 2; only the variable names differ, so a change to one page
		// type must be repeated in every case and in buildContentsHtml.
		case 3:
			// Created by the displayMode branches below with the same head rules as case 2.
			StringBuilder page3Html = null;
			if (displayMode == 0) {
				page3Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 1) {
				page3Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 2) {
				page3Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 3) {
				page3Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 4) {
				page3Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 5) {
				page3Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			}
			page3Html.append(buildActionLinks(shopInfo.getNote()));
			page3Html.append(buildCoupon());
			page3Html.append(buildCatchphrase());
			page3Html.append(buildOutline());
			// As in case 2, the voice markup decides the container id, cell style and detail
			// layout.
			final String voice3 = buildVoice();
			page3Html.append(voice3);
			if (voice3.length() > 0) {
				page3Html.append("<div id='cont_info'><table border='0'>");
				page3Html.append(buildSpareInfo(true));
				page3Html.append(buildStoreHoursRow(true));
			} else {
				page3Html.append("<div id='cont_info7'><table border='0'>");
				page3Html.append(buildSpareInfo(false));
				page3Html.append(buildStoreHoursRow(false));
			}
			page3Html.append(buildHoliday());
			page3Html.append(buildAdmissionFee());
			page3Html.append(buildTel());
			page3Html.append(buildCreditCard());
			page3Html.append(buildDayBudget());
			page3Html.append(buildNightBudget());
			page3Html.append(buildHomepage());
			page3Html.append(buildToilet());
			// table
			page3Html.append("</table>");
			// Layout 0 pairs with cont_info and layout 2 with cont_info7.
			if (voice3.length() > 0) {
				page3Html.append(buildDetailSection(0));
			} else {
				page3Html.append(buildDetailSection(2));
			}
			page3Html.append("</div>");
			page3Html.append("</div></body></html>");
			contentsHtml = page3Html.toString();
			break;

		// Same steps and markup as case 2 under different variable names.
		case 4:
			// Created by the displayMode branches below with the same head rules as case 2.
			StringBuilder page4Html = null;
			if (displayMode == 0) {
				page4Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 1) {
				page4Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 2) {
				page4Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 3) {
				page4Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 4) {
				page4Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 5) {
				page4Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			}
			page4Html.append(buildActionLinks(shopInfo.getNote()));
			page4Html.append(buildCoupon());
			page4Html.append(buildCatchphrase());
			page4Html.append(buildOutline());
			// As in case 2, the voice markup decides the container id, cell style and detail
			// layout.
			final String voice4 = buildVoice();
			page4Html.append(voice4);
			if (voice4.length() > 0) {
				page4Html.append("<div id='cont_info'><table border='0'>");
				page4Html.append(buildSpareInfo(true));
				page4Html.append(buildStoreHoursRow(true));
			} else {
				page4Html.append("<div id='cont_info7'><table border='0'>");
				page4Html.append(buildSpareInfo(false));
				page4Html.append(buildStoreHoursRow(false));
			}
			page4Html.append(buildHoliday());
			page4Html.append(buildAdmissionFee());
			page4Html.append(buildTel());
			page4Html.append(buildCreditCard());
			page4Html.append(buildDayBudget());
			page4Html.append(buildNightBudget());
			page4Html.append(buildHomepage());
			page4Html.append(buildToilet());
			// table
			page4Html.append("</table>");
			// Layout 0 pairs with cont_info and layout 2 with cont_info7.
			if (voice4.length() > 0) {
				page4Html.append(buildDetailSection(0));
			} else {
				page4Html.append(buildDetailSection(2));
			}
			page4Html.append("</div>");
			page4Html.append("</div></body></html>");
			contentsHtml = page4Html.toString();
			break;

		// Same steps and markup as case 2 under different variable names.
		case 5:
			// Created by the displayMode branches below with the same head rules as case 2.
			StringBuilder page5Html = null;
			if (displayMode == 0) {
				page5Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 1) {
				page5Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 2) {
				page5Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 3) {
				page5Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 4) {
				page5Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 5) {
				page5Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			}
			page5Html.append(buildActionLinks(shopInfo.getNote()));
			page5Html.append(buildCoupon());
			page5Html.append(buildCatchphrase());
			page5Html.append(buildOutline());
			// As in case 2, the voice markup decides the container id, cell style and detail
			// layout.
			final String voice5 = buildVoice();
			page5Html.append(voice5);
			if (voice5.length() > 0) {
				page5Html.append("<div id='cont_info'><table border='0'>");
				page5Html.append(buildSpareInfo(true));
				page5Html.append(buildStoreHoursRow(true));
			} else {
				page5Html.append("<div id='cont_info7'><table border='0'>");
				page5Html.append(buildSpareInfo(false));
				page5Html.append(buildStoreHoursRow(false));
			}
			page5Html.append(buildHoliday());
			page5Html.append(buildAdmissionFee());
			page5Html.append(buildTel());
			page5Html.append(buildCreditCard());
			page5Html.append(buildDayBudget());
			page5Html.append(buildNightBudget());
			page5Html.append(buildHomepage());
			page5Html.append(buildToilet());
			// table
			page5Html.append("</table>");
			// Layout 0 pairs with cont_info and layout 2 with cont_info7.
			if (voice5.length() > 0) {
				page5Html.append(buildDetailSection(0));
			} else {
				page5Html.append(buildDetailSection(2));
			}
			page5Html.append("</div>");
			page5Html.append("</div></body></html>");
			contentsHtml = page5Html.toString();
			break;

		// Same steps and markup as case 2 under different variable names.
		case 6:
			// Created by the displayMode branches below with the same head rules as case 2.
			StringBuilder page6Html = null;
			if (displayMode == 0) {
				page6Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 1) {
				page6Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 2) {
				page6Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 3) {
				page6Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 4) {
				page6Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 5) {
				page6Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			}
			page6Html.append(buildActionLinks(shopInfo.getNote()));
			page6Html.append(buildCoupon());
			page6Html.append(buildCatchphrase());
			page6Html.append(buildOutline());
			// As in case 2, the voice markup decides the container id, cell style and detail
			// layout.
			final String voice6 = buildVoice();
			page6Html.append(voice6);
			if (voice6.length() > 0) {
				page6Html.append("<div id='cont_info'><table border='0'>");
				page6Html.append(buildSpareInfo(true));
				page6Html.append(buildStoreHoursRow(true));
			} else {
				page6Html.append("<div id='cont_info7'><table border='0'>");
				page6Html.append(buildSpareInfo(false));
				page6Html.append(buildStoreHoursRow(false));
			}
			page6Html.append(buildHoliday());
			page6Html.append(buildAdmissionFee());
			page6Html.append(buildTel());
			page6Html.append(buildCreditCard());
			page6Html.append(buildDayBudget());
			page6Html.append(buildNightBudget());
			page6Html.append(buildHomepage());
			page6Html.append(buildToilet());
			// table
			page6Html.append("</table>");
			// Layout 0 pairs with cont_info and layout 2 with cont_info7.
			if (voice6.length() > 0) {
				page6Html.append(buildDetailSection(0));
			} else {
				page6Html.append(buildDetailSection(2));
			}
			page6Html.append("</div>");
			page6Html.append("</div></body></html>");
			contentsHtml = page6Html.toString();
			break;

		// Same steps and markup as case 2 under different variable names.
		case 7:
			// Created by the displayMode branches below with the same head rules as case 2.
			StringBuilder page7Html = null;
			if (displayMode == 0) {
				page7Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 1) {
				page7Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 2) {
				page7Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 3) {
				page7Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 4) {
				page7Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 5) {
				page7Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			}
			page7Html.append(buildActionLinks(shopInfo.getNote()));
			page7Html.append(buildCoupon());
			page7Html.append(buildCatchphrase());
			page7Html.append(buildOutline());
			// As in case 2, the voice markup decides the container id, cell style and detail
			// layout.
			final String voice7 = buildVoice();
			page7Html.append(voice7);
			if (voice7.length() > 0) {
				page7Html.append("<div id='cont_info'><table border='0'>");
				page7Html.append(buildSpareInfo(true));
				page7Html.append(buildStoreHoursRow(true));
			} else {
				page7Html.append("<div id='cont_info7'><table border='0'>");
				page7Html.append(buildSpareInfo(false));
				page7Html.append(buildStoreHoursRow(false));
			}
			page7Html.append(buildHoliday());
			page7Html.append(buildAdmissionFee());
			page7Html.append(buildTel());
			page7Html.append(buildCreditCard());
			page7Html.append(buildDayBudget());
			page7Html.append(buildNightBudget());
			page7Html.append(buildHomepage());
			page7Html.append(buildToilet());
			// table
			page7Html.append("</table>");
			// Layout 0 pairs with cont_info and layout 2 with cont_info7.
			if (voice7.length() > 0) {
				page7Html.append(buildDetailSection(0));
			} else {
				page7Html.append(buildDetailSection(2));
			}
			page7Html.append("</div>");
			page7Html.append("</div></body></html>");
			contentsHtml = page7Html.toString();
			break;

		// Same steps and markup as case 2 under different variable names.
		case 8:
			// Created by the displayMode branches below with the same head rules as case 2.
			StringBuilder page8Html = null;
			if (displayMode == 0) {
				page8Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 1) {
				page8Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 2) {
				page8Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 3) {
				page8Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 4) {
				page8Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 5) {
				page8Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			}
			page8Html.append(buildActionLinks(shopInfo.getNote()));
			page8Html.append(buildCoupon());
			page8Html.append(buildCatchphrase());
			page8Html.append(buildOutline());
			// As in case 2, the voice markup decides the container id, cell style and detail
			// layout.
			final String voice8 = buildVoice();
			page8Html.append(voice8);
			if (voice8.length() > 0) {
				page8Html.append("<div id='cont_info'><table border='0'>");
				page8Html.append(buildSpareInfo(true));
				page8Html.append(buildStoreHoursRow(true));
			} else {
				page8Html.append("<div id='cont_info7'><table border='0'>");
				page8Html.append(buildSpareInfo(false));
				page8Html.append(buildStoreHoursRow(false));
			}
			page8Html.append(buildHoliday());
			page8Html.append(buildAdmissionFee());
			page8Html.append(buildTel());
			page8Html.append(buildCreditCard());
			page8Html.append(buildDayBudget());
			page8Html.append(buildNightBudget());
			page8Html.append(buildHomepage());
			page8Html.append(buildToilet());
			// table
			page8Html.append("</table>");
			// Layout 0 pairs with cont_info and layout 2 with cont_info7.
			if (voice8.length() > 0) {
				page8Html.append(buildDetailSection(0));
			} else {
				page8Html.append(buildDetailSection(2));
			}
			page8Html.append("</div>");
			page8Html.append("</div></body></html>");
			contentsHtml = page8Html.toString();
			break;

		// Same steps and markup as case 2 under different variable names.
		case 9:
			// Created by the displayMode branches below with the same head rules as case 2.
			StringBuilder page9Html = null;
			if (displayMode == 0) {
				page9Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 1) {
				page9Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 2) {
				page9Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 3) {
				page9Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 4) {
				page9Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 5) {
				page9Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			}
			page9Html.append(buildActionLinks(shopInfo.getNote()));
			page9Html.append(buildCoupon());
			page9Html.append(buildCatchphrase());
			page9Html.append(buildOutline());
			// As in case 2, the voice markup decides the container id, cell style and detail
			// layout.
			final String voice9 = buildVoice();
			page9Html.append(voice9);
			if (voice9.length() > 0) {
				page9Html.append("<div id='cont_info'><table border='0'>");
				page9Html.append(buildSpareInfo(true));
				page9Html.append(buildStoreHoursRow(true));
			} else {
				page9Html.append("<div id='cont_info7'><table border='0'>");
				page9Html.append(buildSpareInfo(false));
				page9Html.append(buildStoreHoursRow(false));
			}
			page9Html.append(buildHoliday());
			page9Html.append(buildAdmissionFee());
			page9Html.append(buildTel());
			page9Html.append(buildCreditCard());
			page9Html.append(buildDayBudget());
			page9Html.append(buildNightBudget());
			page9Html.append(buildHomepage());
			page9Html.append(buildToilet());
			// table
			page9Html.append("</table>");
			// Layout 0 pairs with cont_info and layout 2 with cont_info7.
			if (voice9.length() > 0) {
				page9Html.append(buildDetailSection(0));
			} else {
				page9Html.append(buildDetailSection(2));
			}
			page9Html.append("</div>");
			page9Html.append("</div></body></html>");
			contentsHtml = page9Html.toString();
			break;

		// Same steps and markup as case 2 under different variable names.
		case 10:
			// Created by the displayMode branches below with the same head rules as case 2.
			StringBuilder page10Html = null;
			if (displayMode == 0) {
				page10Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 1) {
				page10Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:transparent'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 2) {
				page10Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 3) {
				page10Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#DCE6F2'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 4) {
				page10Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			} else if (displayMode == 5) {
				page10Html = new StringBuilder("<!DOCTYPE html>")
						.append("<html lang='ja'>")
						.append("<head>")
						.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
						.append(
								"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
						.append("</head>")
						.append("<body style='background-color:#ffffcc'>")
						.append("<div id='all_parts'>");
			}
			page10Html.append(buildActionLinks(shopInfo.getNote()));
			page10Html.append(buildCoupon());
			page10Html.append(buildCatchphrase());
			page10Html.append(buildOutline());
			// As in case 2, the voice markup decides the container id, cell style and detail
			// layout.
			final String voice10 = buildVoice();
			page10Html.append(voice10);
			if (voice10.length() > 0) {
				page10Html.append("<div id='cont_info'><table border='0'>");
				page10Html.append(buildSpareInfo(true));
				page10Html.append(buildStoreHoursRow(true));
			} else {
				page10Html.append("<div id='cont_info7'><table border='0'>");
				page10Html.append(buildSpareInfo(false));
				page10Html.append(buildStoreHoursRow(false));
			}
			page10Html.append(buildHoliday());
			page10Html.append(buildAdmissionFee());
			page10Html.append(buildTel());
			page10Html.append(buildCreditCard());
			page10Html.append(buildDayBudget());
			page10Html.append(buildNightBudget());
			page10Html.append(buildHomepage());
			page10Html.append(buildToilet());
			// table
			page10Html.append("</table>");
			// Layout 0 pairs with cont_info and layout 2 with cont_info7.
			if (voice10.length() > 0) {
				page10Html.append(buildDetailSection(0));
			} else {
				page10Html.append(buildDetailSection(2));
			}
			page10Html.append("</div>");
			page10Html.append("</div></body></html>");
			contentsHtml = page10Html.toString();
			break;

		// Zero, negative numbers and numbers above 10 land here and get the same page as type 1.
		default:
			contentsHtml = buildContentsHtml();
		}

		return contentsHtml;
	}

	/**
	 * Builds the top media block. imageCode chooses the action button: "go:" adds a go_place image
	 * linking to go:, "myroute:" adds the route image linking to myroute:, and any other value
	 * adds none. In each branch the extra value chooses the media: without an http prefix only the
	 * photo is shown; with one, devices below Honeycomb get the photo plus a move: link carrying
	 * the URL, and newer devices get a video element that uses the photo as its poster.
	 */
	private static String buildActionLinks(final String imageCode) {
		// Read as the movie URL; the startsWith checks below require it to be non-null, and the
		// empty string counts as no movie.
		final String movieUrl = shopInfo.getExtra();
		final String movieAttr = attr(movieUrl);
		// These encoded values go into single-quoted attributes. The photo path is base + "photo/"
		// + id + "/" + id + "_001.png", so base "base/" and category "C1" give
		// "base/photo/C1/C1_001.png".
		final String baseAttr = attr(photoBaseUrl);
		final String idAttr = attr(shopInfo.getCategory());
		final StringBuilder linkSource = new StringBuilder();
		// The match is exact, so "go" without the colon, or "GO:", takes the last branch and gets
		// no action button.
		if (imageCode.equals("go:")) {
			String langCode = "";
			// Only a default locale equal to Locale.US picks the _en image; any other locale,
			// including other English ones such as Locale.UK, keeps the plain go_place.png.
			if (!Locale.getDefault().equals(Locale.US)) {
			} else {
				langCode = "_en";
			}
			// Any value starting with "http", including "https", counts as a movie; other values,
			// such as a relative path, show only the photo.
			if (!movieUrl.startsWith("http")) {
				linkSource.append("<img src='")
						.append(baseAttr)
						.append("photo/")
						.append(idAttr)
						.append("/")
						.append(idAttr)
						.append("_001.png' id='cont_photo'>")
						.append("<a href='go:'><img src='file:///android_asset/detail/go_place")
						.append(langCode)
						.append(".png' id='go_place'></a>");
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// Pre-Honeycomb path: a static photo, the go button, and an image link whose href
				// is move: followed by the encoded movie URL.
				linkSource.append("<img src='")
						.append(baseAttr)
						.append("photo/")
						.append(idAttr)
						.append("/")
						.append(idAttr)
						.append("_001.png' id='cont_photo'>")
						.append("<a href='go:'><img src='file:///android_asset/detail/go_place")
						.append(langCode)
						.append(".png' id='go_place'></a>")
						.append("<a href='move:")
						.append(movieAttr)
						.append("'><img src='file:///android_asset/detail/move_start.png' id='move_place'></a>");
			} else {
				// build the video tag
				linkSource.append("<video id='anim' poster='")
						.append(baseAttr)
						.append("photo/")
						.append(idAttr)
						.append("/")
						.append(idAttr)
						.append("_001.png' controls preload><source src='")
						.append(movieAttr)
						.append("'></video>");
				// append the pause script
				linkSource.append("<script type='text/javascript'>")
						.append("function videoPause(){var video=document.getElementById('anim');")
						.append("video.pause();}</script>");
				// The go button is appended after the video and its script, so on this path it
				// follows the video in the page.
				linkSource.append("<a href='go:'><img src='file:///android_asset/detail/go_place")
						.append(langCode)
						.append(".png' id='go_place'></a>");
			}
		} else if (imageCode.equals("myroute:")) {
			// Same three media cases as the go: branch, with the route image in place of the go
			// image and no locale suffix.
			if (!movieUrl.startsWith("http")) {
				linkSource.append("<img src='")
						.append(baseAttr)
						.append("photo/")
						.append(idAttr)
						.append("/")
						.append(idAttr)
						.append("_001.png' id='cont_photo'>")
						.append("<a href='myroute:'>")
						.append("<img src='file:///android_asset/detail/my_route_add_delete.png' id='go_place'></a>");
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				linkSource.append("<img src='")
						.append(baseAttr)
						.append("photo/")
						.append(idAttr)
						.append("/")
						.append(idAttr)
						.append("_001.png' id='cont_photo'>")
						.append("<a href='myroute:'>")
						.append("<img src='file:///android_asset/detail/my_route_add_delete.png' id='go_place'></a>")
						.append("<a href='move:")
						.append(movieAttr)
						.append("'><img src='file:///android_asset/detail/move_start.png' id='move_place'></a>");
			} else {
				// build the video tag
				linkSource.append("<video id='anim' poster='")
						.append(baseAttr)
						.append("photo/")
						.append(idAttr)
						.append("/")
						.append(idAttr)
						.append("_001.png' controls preload><source src='")
						.append(movieAttr)
						.append("'></video>");
				// append the pause script
				linkSource.append("<script type='text/javascript'>")
						.append("function videoPause(){var video=document.getElementById('anim');")
						.append("video.pause();}</script>");
				// The route button reuses the go_place id, so any rule keyed to that id applies to
				// both buttons.
				linkSource.append("<a href='myroute:'>")
						.append("<img src='file:///android_asset/detail/my_route_add_delete.png' id='go_place'></a>");
			}
		} else {
			// No action button here; only the media differs, chosen by the same http prefix and
			// SDK level tests.
			if (!movieUrl.startsWith("http")) {
				// リンク先が画像
				linkSource.append("<img src='")
						.append(baseAttr)
						.append("photo/")
						.append(idAttr)
						.append("/")
						.append(idAttr)
						.append("_001.png' id='cont_photo'>");
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// リンク先がムービー・Android 2.3以前
				linkSource.append("<img src='")
						.append(baseAttr)
						.append("photo/")
						.append(idAttr)
						.append("/")
						.append(idAttr)
						.append("_001.png' id='cont_photo'>")
						.append("<a href='move:")
						.append(movieAttr)
						.append("'><img src='file:///android_asset/detail/move_start.png' id='move_place'></a>");
			} else {
				// リンク先がムービー・Android 3.0以降
				linkSource.append("<video id='anim' poster='")
						.append(baseAttr)
						.append("photo/")
						.append(idAttr)
						.append("/")
						.append(idAttr)
						.append("_001.png' controls preload><source src='")
						.append(movieAttr)
						.append("'></video>");
				// append the pause script
				linkSource.append("<script type='text/javascript'>")
						.append("function videoPause(){var video=document.getElementById('anim');")
						.append("video.pause();}</script>");
			}
		}
		return linkSource.toString();
	}

	/**
	 * Encodes with TextUtils.htmlEncode, so characters such as quote, apostrophe, ampersand and
	 * angle brackets become entities; for example a'b becomes a&#39;b. null stays null, and
	 * StringBuilder.append then writes the text "null".
	 */
	private static String attr(final String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Wraps the city value in the catchy div. The value is appended as given, without attr, and
	 * the div is emitted even when the value is empty.
	 */
	private static String buildCatchphrase() {
		final String catchPhrase = shopInfo.getCity();
		final StringBuilder row = new StringBuilder("");
		row.append("<div id='catchy'>")
				.append(catchPhrase)
				.append("</div>");
		return row.toString();
	}

	/**
	 * Puts the district value in a paragraph inside the outline div. Like the catch line, it is
	 * appended as given and is emitted even for an empty value.
	 */
	private static String buildOutline() {
		final String outline = shopInfo.getDistrict();
		final StringBuilder outlineHtml = new StringBuilder();
		outlineHtml.append("<div id='outline'><p>")
				.append(outline)
				.append("</p></div>");
		return outlineHtml.toString();
	}

	/**
	 * Returns a voice link only when the category's tenth character is A or B and the hours value
	 * is non-empty; otherwise it returns an empty string, which render reads as the signal for the
	 * cont_info7 layout.
	 */
	private static String buildVoice() {
		// Takes the single character at index 9, so the category must have at least 10 characters
		// or substring throws; for "123456789B" it yields "B".
		final String largeCategory = shopInfo.getCategory().substring(9, 10);
		final String radioUrl = shopInfo.getHours();
		final StringBuilder row = new StringBuilder("");
		// The test is case sensitive: a lowercase a or b gives no link.
		if (largeCategory.equals("A") || largeCategory.equals("B")) {
			// The hours value becomes the encoded link target of the voice icon.
			if (radioUrl.length() > 0) {
				row.append("<div id='voice'>")
						.append("<a href='")
						.append(attr(radioUrl))
						.append("'><img src='file:///android_asset/detail/voice.png' id='voice_icon'></a>")
						.append("</div>");
			}
		}
		return row.toString();
	}

	/**
	 * The county value only switches the block on; the button always links to the fixed coupon:
	 * scheme and never to the value itself.
	 */
	private static String buildCoupon() {
		final String couponUrl = shopInfo.getCounty();
		final StringBuilder row = new StringBuilder("");
		if (couponUrl.length() > 0) {
			row.append("<div id='coupon_parts'>")
					.append("<div id='coupon_publish'>")
					.append("<a href='coupon:'><img src='file:///android_asset/detail/coupon_button.png' id='coupon_button'></a>")
					.append("</div></div>");
		}
		return row.toString();
	}

	/**
	 * Builds the store hours row from the genre value. isSuppleItem true puts the value straight
	 * into a cont_sub_info2 cell, and false wraps it in a cont_sub_info div, to match the
	 * container render chose. The value is a format argument, not part of the pattern, so a % in
	 * it prints literally.
	 */
	private static String buildStoreHoursRow(final boolean isSuppleItem) {
		final String brawlTag = shopInfo.getGenre();
		final StringBuilder row = new StringBuilder("");
		String selectedItem = "";
		if (brawlTag.length() > 0) {
			if (isSuppleItem) {
				selectedItem = "<tr><td valign='top'><img src='file:///android_asset/detail/storehours.png' class='cont_icon'></td><td class='cont_sub_info2'>%s</td></tr>";
			} else {
				selectedItem = "<tr><td valign='top'><img src='file:///android_asset/detail/storehours.png' class='cont_icon'></td><td><div class='cont_sub_info'>%s</div></td></tr>";
			}
			// Returns the formatted row directly; the empty builder is returned only when genre is
			// empty.
			return String.format(selectedItem, brawlTag);
		}
		return row.toString();
	}

	/**
	 * Holiday row from the parking value, appended as given; unlike the other rows, its tr also
	 * carries valign top.
	 */
	private static String buildHoliday() {
		final String holidayTag = shopInfo.getParking();
		final StringBuilder row = new StringBuilder("");
		if (holidayTag.length() > 0) {
			row
					.append("<tr valign='top'>")
					.append("<td valign='top'><img src='file:///android_asset/detail/holiday.png' class='cont_icon'></td>")
					.append("<td>")
					.append("<div class='cont_sub_info'>")
					.append(holidayTag)
					.append("</div></td></tr>");
		}
		return row.toString();
	}

	/**
	 * Phone row from the rating value. The href first removes every hyphen and then trims, so
	 * "03-1234-5678 " becomes tel:0312345678, while the visible text keeps the original form,
	 * encoded by attr. Inner spaces stay in the href.
	 */
	private static String buildTel() {
		final String telNoTag = shopInfo.getRating();
		final StringBuilder row = new StringBuilder("");
		if (telNoTag.length() > 0) {
			row
					.append("<tr><td valign='top'>")
					.append("<img src='file:///android_asset/detail/tel.png' class='cont_icon'></td>")
					.append("<td><div class='cont_sub_info'>")
					.append("<a href='tel:")
					.append(attr(telNoTag.replace("-", "").trim()))
					.append("'>")
					.append(attr(telNoTag))
					.append("</a>")
					.append("</div></td></tr>");
		}
		return row.toString();
	}

	/**
	 * Homepage row from the review text: the encoded value is the link target, the visible label
	 * is always HP, and the row uses the spare_icon image.
	 */
	private static String buildHomepage() {
		String HomepageTag = shopInfo.getReviewText();
		String label = "";
		StringBuilder row = new StringBuilder("");

		if (HomepageTag.length() > 0) {
			label = "HP";
			row
			.append("<tr><td valign='top'><img src='file:///android_asset/detail/spare_icon.png' class='cont_icon'></td>")
					.append("<td><div class='cont_sub_info'>")
					.append("<a href='" + attr(HomepageTag) + "'>")
					.append(label)
					.append("</a>")
					.append("</div></td></tr>");
		}

		return row.toString();
	}

	/**
	 * Admission fee row from the price value, appended as given and skipped when empty.
	 */
	private static String buildAdmissionFee() {
		final String priceTag = shopInfo.getPrice();
		final StringBuilder row = new StringBuilder("");
		if (priceTag.length() > 0) {
			row
					.append("<tr><td valign='top'>")
					.append("<img src='file:///android_asset/detail/admission_fee.png' class='cont_icon'></td>")
					.append("<td><div class='cont_sub_info'>")
					.append(priceTag)
					.append("</div></td></tr>");
		}
		return row.toString();
	}

	/**
	 * Credit card row from the nearby value, appended as given and skipped when empty.
	 */
	private static String buildCreditCard() {
		final String cardTag = shopInfo.getNearby();
		final StringBuilder row = new StringBuilder("");
		if (cardTag.length() > 0) {
			row
					.append("<tr><td valign='top'>")
					.append("<img src='file:///android_asset/detail/creditcard.png' class='cont_icon'></td>")
					.append("<td><div class='cont_sub_info'>")
					.append(cardTag)
					.append("</div></td></tr>");
		}
		return row.toString();
	}

	/**
	 * Toilet row from the remark value; it is the last row before render closes the table.
	 */
	private static String buildToilet() {
		final String toiletTag = shopInfo.getRemark();
		final StringBuilder row = new StringBuilder("");
		if (toiletTag.length() > 0) {
			row
					.append("<tr><td valign='top'>")
					.append("<img src='file:///android_asset/detail/toilet.png' class='cont_icon'></td>")
					.append("<td><div class='cont_sub_info'>")
					.append(toiletTag)
					.append("</div></td></tr>");
		}
		return row.toString();
	}

	/**
	 * Day budget row from the tagline value, appended as given and skipped when empty.
	 */
	private static String buildDayBudget() {
		final String dayBudgetAvgTag = shopInfo.getTagline();
		final StringBuilder row = new StringBuilder("");
		if (dayBudgetAvgTag.length() > 0) {
			row
					.append("<tr><td valign='top'>")
					.append("<img src='file:///android_asset/detail/day_budget_avg.png' class='cont_icon'></td>")
					.append("<td><div class='cont_sub_info'>")
					.append(dayBudgetAvgTag)
					.append("</div></td></tr>");
		}
		return row.toString();
	}

	/**
	 * Night budget row from the access value, appended as given and skipped when empty.
	 */
	private static String buildNightBudget() {
		final String nightBudgetAvgTag = shopInfo.getAccess();
		final StringBuilder row = new StringBuilder("");
		if (nightBudgetAvgTag.length() > 0) {
			row
					.append("<tr><td valign='top'>")
					.append("<img src='file:///android_asset/detail/night_budget_avg.png' class='cont_icon'></td>")
					.append("<td><div class='cont_sub_info'>")
					.append(nightBudgetAvgTag)
					.append("</div></td></tr>");
		}
		return row.toString();
	}

	/**
	 * Spare info row, emitted only when the postal code is non-empty. It then shows the postal
	 * code, image URL and icon URL joined with no separator, so "100", "a" and "b" give "100ab",
	 * and empty second or third values add nothing. isSuppleItem picks the cell style the same way
	 * as buildStoreHoursRow.
	 */
	private static String buildSpareInfo(final boolean isSuppleItem) {
		final String postalCode = shopInfo.getPostalCode();
		final String imageUrl = shopInfo.getImageUrl();
		final String iconUrl = shopInfo.getIconUrl();
		final StringBuilder row = new StringBuilder("");
		String selectedItem = "";
		if (postalCode.length() > 0) {
			if (isSuppleItem) {
				selectedItem = "<tr><td valign='top'><img src='file:///android_asset/detail/spare_icon.png' class='cont_icon'></td><td class='cont_sub_info2'>%s%s%s</td></tr>";
			} else {
				selectedItem = "<tr><td valign='top'><img src='file:///android_asset/detail/spare_icon.png' class='cont_icon'></td><td><div class='cont_sub_info'>%s%s%s</div></td></tr>";
			}
			// The three values are format arguments, so a null image or icon URL is written as
			// "null" rather than throwing.
			return String.format(selectedItem, postalCode, imageUrl, iconUrl);
		}
		return row.toString();
	}

	/**
	 * Builds the page for type 1 and for unknown types, using the same head choice by displayMode
	 * and the same section order as cases 2 to 10 of render; the six head branches differ only in
	 * stylesheet and background.
	 */
	private static String buildContentsHtml() {
		StringBuilder contentsHtml = null;
		if (displayMode == 0) {
			contentsHtml = new StringBuilder("<!DOCTYPE html>")
					.append("<html lang='ja'>")
					.append("<head>")
					.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
					.append(
							"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
					.append("</head>")
					.append("<body style='background-color:transparent'>")
					.append("<div id='all_parts'>");
		} else if (displayMode == 1) {
			contentsHtml = new StringBuilder("<!DOCTYPE html>")
					.append("<html lang='ja'>")
					.append("<head>")
					.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
					.append(
							"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
					.append("</head>")
					.append("<body style='background-color:transparent'>")
					.append("<div id='all_parts'>");
		} else if (displayMode == 2) {
			contentsHtml = new StringBuilder("<!DOCTYPE html>")
					.append("<html lang='ja'>")
					.append("<head>")
					.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
					.append(
							"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
					.append("</head>")
					.append("<body style='background-color:#DCE6F2'>")
					.append("<div id='all_parts'>");
		} else if (displayMode == 3) {
			contentsHtml = new StringBuilder("<!DOCTYPE html>")
					.append("<html lang='ja'>")
					.append("<head>")
					.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
					.append(
							"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
					.append("</head>")
					.append("<body style='background-color:#DCE6F2'>")
					.append("<div id='all_parts'>");
		} else if (displayMode == 4) {
			contentsHtml = new StringBuilder("<!DOCTYPE html>")
					.append("<html lang='ja'>")
					.append("<head>")
					.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
					.append(
							"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style.css'>")
					.append("</head>")
					.append("<body style='background-color:#ffffcc'>")
					.append("<div id='all_parts'>");
		} else if (displayMode == 5) {
			contentsHtml = new StringBuilder("<!DOCTYPE html>")
					.append("<html lang='ja'>")
					.append("<head>")
					.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>")
					.append(
							"<link rel='stylesheet' type='text/css' href='file:///android_asset/detail/contents_detail_style_tablet.css'>")
					.append("</head>")
					.append("<body style='background-color:#ffffcc'>")
					.append("<div id='all_parts'>");
		}
		// As in render, the note value chooses the action button variant.
		contentsHtml.append(buildActionLinks(shopInfo.getNote()));
		contentsHtml.append(buildCoupon());
		contentsHtml.append(buildCatchphrase());
		contentsHtml.append(buildOutline());
		// The voice markup decides the container id, the cell style of the first two rows and the
		// detail layout further down.
		final String voice = buildVoice();
		contentsHtml.append(voice);
		// With a voice link the table sits in cont_info with cont_sub_info2 cells; without one it
		// sits in cont_info7 with cont_sub_info divs.
		if (voice.length() > 0) {
			contentsHtml.append("<div id='cont_info'><table border='0'>");
			contentsHtml.append(buildSpareInfo(true));
			contentsHtml.append(buildStoreHoursRow(true));
		} else {
			contentsHtml.append("<div id='cont_info7'><table border='0'>");
			contentsHtml.append(buildSpareInfo(false));
			contentsHtml.append(buildStoreHoursRow(false));
		}
		contentsHtml.append(buildHoliday());
		contentsHtml.append(buildAdmissionFee());
		contentsHtml.append(buildTel());
		contentsHtml.append(buildCreditCard());
		contentsHtml.append(buildDayBudget());
		contentsHtml.append(buildNightBudget());
		contentsHtml.append(buildHomepage());
		contentsHtml.append(buildToilet());
		// Every row builder returns whole tr elements or nothing, so closing the table here always
		// balances.
		contentsHtml.append("</table>");
		// Layout 0 pairs with cont_info and layout 2 with cont_info7.
		if (voice.length() > 0) {
			contentsHtml.append(buildDetailSection(0));
		} else {
			contentsHtml.append(buildDetailSection(2));
		}
		// Closes the cont_info or cont_info7 div; the next append closes all_parts, body and html.
		contentsHtml.append("</div>");
		contentsHtml.append("</div></body></html>");
		final StringBuilder debugBuilder = new StringBuilder();
		debugBuilder.append("contentsHtml:").append(contentsHtml.toString());
		return contentsHtml.toString();
	}

	/**
	 * Builds the detail block with the website value as title and the street value as body. It
	 * returns an empty string when the body is empty, even if a title exists. Layout 2 uses the
	 * ids ending in 3; layout 1 returns only a cont_detail_body2 div with no title, followed by
	 * two closing div tags; any other value, such as 0, uses the plain cont_detail ids.
	 */
	private static String buildDetailSection(final int layout) {
		final String titleText = shopInfo.getWebsite();
		final String bodyText = shopInfo.getStreet();
		if (bodyText.length() > 0) {
			if (layout == 1) {
				return String.format("<div id='cont_detail_body2'>%s</div></div>", bodyText);
			}
			// Title and body are format arguments and are inserted as given, without attr.
			return String.format(
					layout == 2 ? "<div id='cont_detail3'>"
							+ "<div id='cont_detail_title3'>%s</div><div id='cont_detail_body3'>%s</div></div>" : "<div id='cont_detail'>"
							+ "<div id='cont_detail_title'>%s</div><div id='cont_detail_body'>%s</div></div>", titleText, bodyText);
		}
		return "";
	}
}

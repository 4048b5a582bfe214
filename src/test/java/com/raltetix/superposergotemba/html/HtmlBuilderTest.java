/*
 * Renders a spot's detail page and coupon page from a SpotInfo and checks the HTML text. The spot
 * helper first sets every one-String setter to "" through reflection, so fields the test does not
 * touch are empty, not null. It then sets a category, a subcategory containing markup, and the
 * field the builders read as the coupon description. In the coupon test, four more fields act as
 * the start and end dates and times.
 */
package com.raltetix.superposergotemba.html;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltetix.superposergotemba.icons.SpotInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class HtmlBuilderTest {

	private static SpotInfo spot(String couponDescription) throws Exception {
		SpotInfo s = new SpotInfo();
		// getMethods lists public methods, inherited ones included, so setters from any superclass
		// are blanked too.
		for (Method m : SpotInfo.class.getMethods()) {
			if (m.getName().startsWith("set") && m.getParameterTypes().length == 1
					&& m.getParameterTypes()[0] == String.class) {
				m.invoke(s, "");
			}
		}
		s.setCategory("000000001A");
		s.setSubcategory("Cafe <A>");
		s.setCounty(couponDescription);
		return s;
	}

	@Test
	public void detailPageShowsCouponButtonOnlyWithCoupon() throws Exception {
		String with = ContentsHtmlBuilder.render(spot("10% off"), "http://h/", 0);
		String without = ContentsHtmlBuilder.render(spot(""), "http://h/", 0);
		assertTrue(with.contains("<a href='coupon:'>"));
		assertFalse(without.contains("coupon:"));
		// The photo URL is built as host + "photo/" + category + "/" + category + "_001.png".
		assertTrue(without.contains("http://h/photo/000000001A/000000001A_001.png"));
	}

	@Test
	public void couponPageShowsPeriodTitleAndImage() throws Exception {
		SpotInfo s = spot("10% off");
		s.setTown("2024/04/01");
		s.setVillage("09:30");
		s.setLandmark("2024/05/31");
		s.setRoute("18:00");
		String dated = CouponHtmlBuilder.build(s, "http://h/", 1);
		// Example: "2024/04/01" and "09:30" become "2024年04月01日 09時30分 から".
		assertTrue(dated.contains("2024年04月01日 09時30分 から"));
		assertTrue(dated.contains("2024年05月31日 18時00分 まで"));
		// The markup in the subcategory is escaped in the output.
		assertTrue(dated.contains("Cafe &lt;A&gt;") && dated.contains("10% off"));
		assertTrue(dated.contains("src='http://h/img/no_img.png'"));
		s.setTown("");
		// With no start date, only the start time is shown.
		assertTrue(CouponHtmlBuilder.build(s, "http://h/", 0).contains("<td class='start'>09時30分 から"));
	}
}

/*
 * Maps degrees to the eight compass names and checks each case, from sector boundaries such as 23
 * against 23.5 to NaN, which gives an empty name.
 */
package com.app.compass;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AzimuthHelperTest {

	@Test
	public void eightSectorNames() {
		float[] deg = {0, 23, 23.5f, 90, 135, 180, 225, 270, 315, 337, 350, Float.NaN};
		String[] name = {"北", "北", "北東", "東", "東南", "南", "南西", "西", "北西", "北西", "北", ""};
		for (int i = 0; i < deg.length; i++) {
			assertEquals("" + deg[i], name[i], AzimuthHelper.getAzimuthName(deg[i]));
		}
	}
}

/*
 * Runs the preference store against a preferences file: a saved three-name list followed by a
 * one-name list must load back as just the one name and still match the saved route, and clearAll
 * must leave an empty route code and no names.
 */
package com.app.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RouteSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

	@Test
	public void aShorterListReplacesTheSavedOneAndClearAllLeavesDefaults() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("preferences_raltetix_data_key", Context.MODE_PRIVATE);
		PreferenceStore.clearDirty();
		RouteSettings rs = new RouteSettings();
		rs.setRouteCode("R01");
		rs.setContentNames(new String[] {"a", "b", "c"});
		PreferenceStore.save(prefs, rs);
		// The shorter second save must not leave the old second and third names behind.
		rs.setContentNames(new String[] {"x"});
		PreferenceStore.save(prefs, rs);

		RouteSettings full = new RouteSettings();
		PreferenceStore.loadFull(prefs, full);
		assertArrayEquals(new String[] {"x"}, full.getContentNames());
		assertTrue(PreferenceStore.isSameRoute(prefs, full));

		PreferenceStore.clearAll(prefs);
		RouteSettings empty = new RouteSettings();
		PreferenceStore.loadFull(prefs, empty);
		assertEquals("", empty.getRouteCode());
		assertEquals(0, empty.getContentNames().length);
	}
}

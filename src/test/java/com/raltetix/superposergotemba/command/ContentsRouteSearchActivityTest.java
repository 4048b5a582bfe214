/*
 * Robolectric tests for the spot search form: picking a kind and a sub-kind on two spinners and
 * typing a keyword fill the screen's intentData settings, which the search button passes on to the
 * results screen. The pick helper sets both spinners in order and returns the settings held
 * afterwards. The tests check the codes each pick yields. They also check that settings brought
 * back into the form select the matching kind, sub-kind list and keyword.
 */
package com.raltetix.superposergotemba.command;

import static com.raltetix.superposergotemba.command.Contents.next;
import static com.raltetix.superposergotemba.command.Contents.with;
import static com.raltetix.superposergotemba.command.RouteTest.settings;
import static com.raltetix.superposergotemba.command.RouteTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Spot search (job 1): kind, sub-kind and keyword, and the codes they stand for. */
@RunWith(RobolectricTestRunner.class)
public class ContentsRouteSearchActivityTest {

	/** Picks a kind and a sub-kind and returns the settings the screen holds then. */
	static RouteSettings pick(ContentsRouteSearchActivity search, int kind, int subKind) {
		((Spinner) search.findViewById(R.id.category_type_select_id)).setSelection(kind);
		// The sub-kind list depends on the kind, so the kind's selection is left to settle before
		// the sub-kind is set.
		TestSupport.waitFor(() -> true);
		((Spinner) search.findViewById(R.id.category_sub_type_select_id)).setSelection(subKind);
		TestSupport.waitFor(() -> true);
		// Returns the screen's own settings object, read after both selections.
		return search.intentData;
	}

	@Test
	public void topOpensSearchWhoseKindSubKindAndKeywordFindTheSpot() {
		// Started from the top screen's contents image, as built by
		// DealsSelectActivityTest.fromTop.
		ContentsRouteSearchActivity search = start(ContentsRouteSearchActivity.class, DealsSelectActivityTest.fromTop(R.id.contents_imageview_id));
		assertEquals(search.getString(R.string.contents_name), ((TextView) search.findViewById(R.id.title_id)).getText().toString());

		pick(search, 3, 1); // sightseeing, shrines and temples
		assertEquals("神社・寺", ((Spinner) search.findViewById(R.id.category_sub_type_select_id)).getSelectedItem());
		((EditText) search.findViewById(R.id.contents_name_edit_id)).setText("shrine");
		search.findViewById(R.id.contents_route_search_id).performClick();

		Intent toList = next(search);
		// The kind code travels as the route title, the sub-kind code as the single content type
		// and the keyword as the route date: positions 3 and 1 give 02 and 01.
		assertEquals("02", settings(toList).getRouteTitle());
		assertArrayEquals(new String[] {"01"}, settings(toList).getContentTypes());
		assertEquals("shrine", settings(toList).getRouteDate());
		// Started as the results screen, these settings list the one shrine that matches the
		// keyword.
		ListView list = start(ContentsRouteSelectActivity.class, toList).findViewById(R.id.contents_route_select_id);
		assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 1));
		assertEquals("Shinbashi Sengen Shrine", ((TextView) list.getChildAt(0).findViewById(R.id.text_id)).getText().toString());
	}

	@Test
	public void eachKindHasItsSubKindListAndCodes() {
		ContentsRouteSearchActivity search = start(ContentsRouteSearchActivity.class, with(ContentsRouteSearchActivity.class, s -> { }));
		Spinner subKinds = search.findViewById(R.id.category_sub_type_select_id);
		assertEquals("05", pick(search, 3, 4).getContentTypes()[0]); // sightseeing has no sub-kind 04
		assertEquals("09", pick(search, 5, 8).getContentTypes()[0]); // eating lists 09 before 08
		assertEquals("08", pick(search, 5, 9).getContentTypes()[0]);
		// Kind 1 has code 10 and a sub-kind list of one entry.
		assertEquals("10", pick(search, 1, 0).getRouteTitle()); // Wi-Fi: no sub-kinds
		assertEquals(1, subKinds.getCount());
		// Position 0 leaves the kind code empty.
		assertEquals("", pick(search, 0, 0).getRouteTitle());
	}

	@Test
	public void formShowsTheSettingsItCameBackWith() {
		// Settings as if coming back: kind code 04, sub-kind 09, keyword cafe.
		ContentsRouteSearchActivity search = start(ContentsRouteSearchActivity.class, with(ContentsRouteSearchActivity.class, s -> {
			s.setRouteTitle("04");
			s.setContentTypes(new String[] {"09"});
			s.setRouteDate("cafe");
		}));
		assertEquals("cafe", ((EditText) search.findViewById(R.id.contents_name_edit_id)).getText().toString());
		// Kind code 04 selects kind spinner position 5, and that kind's sub-kind list of ten
		// entries is loaded.
		assertEquals(5, ((Spinner) search.findViewById(R.id.category_type_select_id)).getSelectedItemPosition());
		Spinner subKinds = search.findViewById(R.id.category_sub_type_select_id);
		assertEquals(10, subKinds.getCount()); // eating's own list
	}
}

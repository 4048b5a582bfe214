/*
 * Starts the app against the local server and checks the top screen's intent and settings. It then
 * waits for the info line and the weather, and compares the first info row with what the server
 * itself returns. Last, it prints the visible labels of the screen and of its menu.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Locale;
import java.util.Scanner;

/**
 * The app's start: the launcher hands over to the top screen, which shows the server's data.
 * Run alone (README), it prints what the top screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherOpensTopScreenWithServerData() throws Exception {
		Intent intent = TestSupport.launch();
		assertEquals(TopActivity.class.getName(), intent.getComponent().getClassName());
		// The start hands on settings whose title holds the server's base URL, which is used below
		// to build a request URL.
		RouteSettings settings = (RouteSettings) intent.getSerializableExtra("intentData");
		assertEquals("22215", settings.getCityCode());
		assertEquals("http://localhost:18080/on2", settings.getTitle());

		TopActivity top = TestSupport.setup(Robolectric.buildActivity(TopActivity.class, intent));
		ViewGroup info = top.findViewById(R.id.line_advert_layout_id);
		TextView town = top.findViewById(R.id.weather_town_c_id);
		TextView fuji = top.findViewById(R.id.weather_fuji_c_id);
		assertTrue(TestSupport.waitFor(() -> info.getChildCount() > 0 && town.getText().length() > 0));

		// Builds the URL from the title, the info path, the city code, 2 and the default locale.
		// The \A delimiter matches only at input start, so the whole reply is read as one token.
		// From that reply it takes info_mng of the first app_info entry.
		String served = new JSONObject(new Scanner(new URL(settings.getTitle() + "/info/app/22215/2/" + Locale.getDefault())
				.openStream(), "UTF-8").useDelimiter("\\A").next()).getJSONArray("app_info").getJSONObject(0).getString("info_mng");
		assertEquals(served, ((TextView) info.getChildAt(0)).getText().toString());
		assertTrue(fuji.getText().toString().endsWith("\u2103"));

		StringBuilder shown = new StringBuilder("Top screen\n");
		collect(top.getWindow().getDecorView(), false, shown);
		top.findViewById(R.id.menulist_button_id).performClick();
		shown.append("Menu\n");
		collect(top.getWindow().getDecorView(), true, shown);
		System.out.println(shown);
	}

	/** Lists the visible labels: the tiles and weather, or (menu) the menu rows. */
	private static void collect(View view, boolean menu, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A text view without an id is named after its parent, so labels inside containers that
		// carry an id still appear.
		View named = view.getId() == View.NO_ID && view.getParent() instanceof View ? (View) view.getParent() : view;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && named.getId() != View.NO_ID) {
			String name = named.getResources().getResourceEntryName(named.getId());
			// The menu pass keeps only names beginning with slidingmenu, and the other pass keeps
			// all the rest.
			if (menu == name.startsWith("slidingmenu")) {
				out.append("  ").append(name).append(": ").append(((TextView) view).getText()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), menu, out);
			}
		}
	}
}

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the launcher hands over to the top screen, which shows the server's data.
 * Run alone (README), it prints what the top screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherOpensTopScreenWithServerData() {
		Intent intent = TestSupport.launch();
		assertEquals(TopActivity.class.getName(), intent.getComponent().getClassName());
		RouteSettings settings = (RouteSettings) intent.getSerializableExtra("intentData");
		assertEquals("22215", settings.getCityCode());
		assertEquals("http://localhost:18080/on2", settings.getTitle());

		TopActivity top = TestSupport.setup(Robolectric.buildActivity(TopActivity.class, intent));
		ViewGroup info = top.findViewById(R.id.line_advert_layout_id);
		TextView town = top.findViewById(R.id.weather_town_c_id);
		TextView fuji = top.findViewById(R.id.weather_fuji_c_id);
		assertTrue(TestSupport.waitFor(() -> info.getChildCount() > 0 && town.getText().length() > 0));

		StringBuilder shown = new StringBuilder("Top screen\n");
		shown.append("  info line: ").append(((TextView) info.getChildAt(0)).getText()).append('\n');
		shown.append("  weather: town ").append(town.getText()).append(", Mt Fuji ").append(fuji.getText()).append('\n');
		collect(top.getWindow().getDecorView(), shown);
		System.out.println(shown);
		assertTrue(shown.toString().contains(((TextView) info.getChildAt(0)).getText()));
	}

	/** Lists the visible labelled views: the tiles and the menu rows. */
	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getId() != View.NO_ID) {
			out.append("  ").append(view.getResources().getResourceEntryName(view.getId())).append(": ")
					.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}

package com.raltetix.superposergotemba.command;

import static com.raltetix.superposergotemba.command.RouteTest.settings;
import static com.raltetix.superposergotemba.command.RouteTest.start;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.webkit.WebView;

import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** Steps of the spot search screens, taken as a user takes them (tests of the contents_* area). */
final class Contents {

	private Contents() {
	}

	/** The settings the app's start hands on, edited, for the given screen. */
	static Intent with(Class<?> screen, Consumer<RouteSettings> edit) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(TestSupport.launch());
		edit.accept(settings(i));
		return i;
	}

	/** The screen the activity started last (waiting for dialog buttons and background replies). */
	static Intent next(Activity a) {
		assertTrue(TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		return shadowOf(a).getNextStartedActivity();
	}

	/** The result list after a search for the keyword (kind and sub-kind left at "all"). */
	static ContentsRouteSelectActivity results(String keyword) {
		ContentsRouteSearchActivity search = start(ContentsRouteSearchActivity.class, with(ContentsRouteSearchActivity.class, s -> { }));
		((EditText) search.findViewById(R.id.contents_name_edit_id)).setText(keyword);
		search.findViewById(R.id.contents_route_search_id).performClick();
		return start(ContentsRouteSelectActivity.class, next(search));
	}

	/** The detail of the first spot found for the keyword. */
	static ContentsRouteSelectDetailActivity detail(String keyword) {
		ContentsRouteSelectActivity select = results(keyword);
		ListView list = select.findViewById(R.id.contents_route_select_id);
		assertTrue(TestSupport.waitFor(() -> list.getChildCount() > 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		ContentsRouteSelectDetailActivity detail = start(ContentsRouteSelectDetailActivity.class, next(select));
		assertTrue(TestSupport.waitFor(() -> !detail.isLoading));
		return detail;
	}

	static WebView page(ContentsRouteSelectDetailActivity detail) {
		return (WebView) ((LinearLayout) detail.findViewById(R.id.webview_layout_id)).getChildAt(0);
	}

	/** Taps a link of the detail page. */
	static void tap(ContentsRouteSelectDetailActivity detail, String url) {
		shadowOf(page(detail)).getWebViewClient().shouldOverrideUrlLoading(page(detail), url);
	}
}

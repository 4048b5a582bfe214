/*
 * Checks the map page for the navigation, event and dictionary guides and for the free map opened
 * from the top menu, by reading the javascript: URLs that Guide.Page records in CALLS.
 * CALLS.get(0) is expected to be the asset page loaded first, while Guide.last and Guide.count
 * look up the calls made to a named page function. Navigation cases feed GPS positions along ROAD
 * and read progress from the preferences_raltetix_data_key SharedPreferences. Voice cases capture
 * ShadowMediaPlayer instances and find live threads running ProximityRunnable.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.webkit.WebView;

import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** The guide's map page for each guide kind, the navigation along a route, and the voice of near spots. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Guide.Page.class, Guide.Lens.class})
public class GuideMapTest {

	/** The road of route 0000000004, as the server has it. */
	private static final double[][] ROAD = {{35.308584, 138.934506}, {35.3089, 138.9334}, {35.3098, 138.934},
			{35.3081, 138.9356}, {35.3105, 138.95}, {35.3119, 138.9657}};

	@Test
	public void eachGuideKindLoadsItsPageAndHandsItTheServersStopsAndRoad() {
		Guide.mapLoaded(Guide.route("0000000004", "1"));
		assertEquals("file:///android_asset/navi_en.html", Guide.Page.CALLS.get(0));
		// setPolyline takes all latitudes joined by commas, an underscore, then all longitudes, in
		// ROAD order: 35.308584 first and 138.934506 first.
		assertEquals("javascript:void(setPolyline('35.308584,35.3089,35.3098,35.3081,35.3105,35.3119_"
				+ "138.934506,138.9334,138.934,138.9356,138.95,138.9657'));", Guide.last("setPolyline"));

		Guide.mapLoaded(Guide.route("0000000002", "0"));
		assertEquals("file:///android_asset/event_en.html", Guide.Page.CALLS.get(0));
		// Each spot record is code, _02, _latitude, _longitude, _01, with every field followed by
		// a comma.
		assertEquals("javascript:void(changeContentsMarker('222150002A,_02,_35.30942,_138.9352,_01,'));",
				Guide.last("changeContentsMarker"));

		Guide.mapLoaded(Guide.spot("222150002A", "Shrine", "02", "01", 35.30942, 138.9352, Guide.SHRINE_ROAD));
		assertEquals("file:///android_asset/dictionary_en.html", Guide.Page.CALLS.get(0));
		// The dictionary page gets a single marker whose fields are joined by underscores: code,
		// 02, latitude, longitude, 01.
		assertEquals("javascript:void(setMaker('222150002A_02_35.30942_138.9352_01'));", Guide.last("setMaker"));
		assertEquals("javascript:void(setPolyline('35.308584,35.308900,35.309200,35.30942_138.934506,138.934800,138.935000,138.9352'));",
				Guide.last("setPolyline"));
	}

	@Test
	public void freeMapMarksSpotsInRangeFollowsGpsAndCompassAndReadsAgainAfterMoving() {
		OmoteBaseActivity guide = Guide.fromTopMenu(R.id.slidingmenu_map_id);
		Guide.mapLoaded(guide);
		assertEquals("file:///android_asset/free_en.html", Guide.Page.CALLS.get(0));
		// The free map reads its spots from the server asynchronously, so the first marker call is
		// awaited.
		assertTrue(TestSupport.waitFor(() -> Guide.last("changeScrnContentsMarker") != null));
		assertEquals("javascript:void(changeScrnContentsMarker('222150002A,_02,_35.30942,_138.9352,_01,'));",
				Guide.last("changeScrnContentsMarker"));

		Guide.face(90);
		Guide.fix(35.309, 138.934);
		// Heading 90 picks the east icon, sent with the position and a 32 by 32 size.
		assertEquals("javascript:void(myLocationIconDispChange('35.309,138.934,my_direction_east.png,32,32'));",
				Guide.last("myLocationIconDispChange"));
		Guide.face(0);
		// A tick alone updates the icon after the heading changes, with no new position.
		Guide.tick();
		assertTrue(Guide.last("myLocationIconDispChange").contains("my_direction_north.png"));

		Guide.fix(35.3156, 138.9262); // walked up to the park
		// The location button moves the page to the last position, after which the spots near the
		// park, 222150004A among them, are read.
		guide.findViewById(R.id.location_id).performClick();
		assertEquals("javascript:void(myLocation('35.3156,138.9262'));", Guide.last("myLocation"));
		assertTrue(TestSupport.waitFor(() -> Guide.last("changeScrnContentsMarker").contains("222150004A,")));
	}

	@Test
	public void freeMapReadsSpotsAgainOnlyAfterMovingMoreThan100m() {
		WebView map = Guide.mapLoaded(Guide.fromTopMenu(R.id.slidingmenu_map_id));
		assertTrue(TestSupport.waitFor(() -> Guide.count("changeScrnContentsMarker") == 1));
		// Measured from 35.308584, 138.934506: 0.00081 degrees of latitude is about 90 m, under
		// the threshold, while 0.00099 degrees is about 110 m, over it.
		Guide.alert(map, "35.309394,138.934506"); // the page's centre moved 90 m north
		Guide.alert(map, "35.309574,138.934506"); // 110 m
		assertTrue(TestSupport.waitFor(() -> Guide.count("changeScrnContentsMarker") > 1));
		// Exactly two reads confirms that the 90 m move read nothing.
		assertEquals(2, Guide.count("changeScrnContentsMarker"));
	}

	@Test
	public void gpsFixesAlongTheRoadAdvanceTheGuidanceToItsEndDialog() {
		OmoteBaseActivity guide = Guide.route("0000000004", "1");
		Guide.mapLoaded(guide);
		Guide.face(0);
		Guide.fix(35.306, 138.9345); // south of the start
		// The position lies 0.002584 degrees of latitude south of the start, roughly 286 m, the
		// number the toast carries.
		assertEquals(guide.getString(R.string.guide_beginning_navigation_ready, 286), ShadowToast.getTextOfLatestToast());
		// setStartNavigation gets the current position followed by the start point.
		assertEquals("javascript:void(setStartNavigation('35.306,138.9345,35.308584,138.934506'));", Guide.last("setStartNavigation"));

		SharedPreferences saved = guide.getSharedPreferences("preferences_raltetix_data_key", 0);
		for (int i = 0; i < ROAD.length - 1; i++) {
			Guide.fix(ROAD[i][0], ROAD[i][1]);
			// Reaching ROAD[i] raises PREF_ROUTE_DERECTION_SEQ to i + 1, so after indexes 0 to 4
			// it stands at 5.
			assertEquals(i + 1, saved.getInt("PREF_ROUTE_DERECTION_SEQ", -1));
		}
		assertEquals("javascript:void(setLocusPolyline('4'));", Guide.last("setLocusPolyline"));
		assertEquals(3, saved.getInt("PREF_CONTENTS_SEQ", -1));
		// No end dialog while the last point is still ahead.
		assertNull(Guide.dialog());

		Guide.fix(ROAD[5][0], ROAD[5][1]);
		assertEquals(guide.getString(R.string.guide_end_dialog_message), Guide.dialog());
		Intent next = Guide.answer(guide, AlertDialog.BUTTON_NEGATIVE); // choose another route
		assertEquals(TopActivity.class.getName(), next.getComponent().getClassName());
		// Choosing another route also clears every saved preference.
		assertTrue(saved.getAll().isEmpty());
	}

	@Test
	public void routeEndsOnlyAfterMoreThanThreePointsAndItsEndChoiceLeavesTheApp() {
		OmoteBaseActivity guide = Guide.route("0000000004", "1");
		Guide.mapLoaded(guide);
		Guide.face(0);
		// Starting at the end point passes nothing, so no end dialog appears yet.
		Guide.fix(ROAD[5][0], ROAD[5][1]); // at the last point, nothing passed yet
		assertNull(Guide.dialog());
		for (double[] point : ROAD) {
			Guide.fix(point[0], point[1]);
		}
		// After the whole road, the positive answer leaves the app through a HOME intent and
		// finishes the guide.
		Intent next = Guide.answer(guide, AlertDialog.BUTTON_POSITIVE); // end
		assertEquals(Intent.CATEGORY_HOME, next.getCategories().iterator().next());
		assertTrue(guide.isFinishing());
		assertTrue(guide.getSharedPreferences("preferences_raltetix_data_key", 0).getAll().isEmpty());
	}

	@Test
	public void startPromptRepeatsEverySixteenSecondsWhileFarFromTheStart() {
		OmoteBaseActivity guide = Guide.route("0000000004", "1");
		Guide.mapLoaded(guide);
		Guide.face(0);
		Guide.fix(35.306, 138.9345);
		// The first prompt is shown as soon as the position is far from the start.
		assertEquals(1, ShadowToast.shownToastCount());
		for (int i = 0; i < 15; i++) {
			Guide.tick();
		}
		// Fifteen ticks bring no second prompt; the sixteenth does.
		assertEquals(1, ShadowToast.shownToastCount());
		Guide.tick();
		assertEquals(2, ShadowToast.shownToastCount());
		Guide.fix(ROAD[0][0], ROAD[0][1]);
		// Reaching the start removes the start navigation as the latest page call.
		assertEquals("javascript:void(removeStartNavigation());", Guide.Page.CALLS.get(Guide.Page.CALLS.size() - 1));
	}

	@Test
	public void voiceOfASpotWithin15mIsFetchedAndPlayedOnce() throws InterruptedException {
		// Threads already running ProximityRunnable from earlier cases are noted first, so only
		// this guide's threads must end.
		Set<Thread> earlier = queueThreads();
		OmoteBaseActivity guide = Guide.spot("222150002A", "Shrine", "02", "01", 35.30942, 138.9352, Guide.SHRINE_ROAD);
		Guide.mapLoaded(guide);
		List<ShadowMediaPlayer> players = voices();
		Guide.face(0);
		Guide.fix(35.3092, 138.935); // 30 m away
		Guide.tick();
		assertTrue(players.isEmpty());
		Guide.fix(35.30935, 138.93515); // 9 m away
		// The voice is fetched and played asynchronously, so the started player is awaited.
		assertTrue(TestSupport.waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED));
		SystemClock.sleep(1000); // it plays to its end, and is recorded before the next second's check runs
		SharedPreferences saved = guide.getSharedPreferences("preferences_raltetix_data_key", 0);
		// Polls real time for up to 10 s until the played voice is counted in the preferences.
		for (long end = System.currentTimeMillis() + 10000; saved.getInt("PREF_VOICE_CONTENTS_COUNT", 0) == 0
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		Guide.tick();
		Guide.tick();
		// Two more ticks in range start no second player, so a spot is voiced only once.
		assertEquals(1, players.size());
		assertEquals(1, saved.getInt("PREF_VOICE_CONTENTS_COUNT", 0));
		// The played spot's code is stored under PREF_VOICE_CONTENTS0 alongside the count.
		assertEquals("222150002A", saved.getString("PREF_VOICE_CONTENTS0", ""));
		// the queue's threads end once they have nothing left to play
		assertTrue(TestSupport.waitFor(() -> earlier.containsAll(queueThreads())));
	}

	@Test
	public void spotWhoseCodeDoesNotEndInAIsNotVoiced() {
		// the server has a voice for this "B" spot (and none for "C" spots)
		OmoteBaseActivity guide = Guide.spot("222150003B", "Signpost", "02", "02", 35.3077, 138.9331,
				"0,35.308584,138.934506_1,35.3081,138.9338_2,35.3077,138.9331");
		Guide.mapLoaded(guide);
		List<ShadowMediaPlayer> players = voices();
		Guide.face(0);
		Guide.fix(35.3077, 138.9331); // at the signpost
		// Its result is not used; the ticks give the queue time to start a player, and the
		// assertion below requires that none was made.
		Guide.tickUntil(() -> !players.isEmpty()); // 20 s
		assertTrue(players.isEmpty());
	}

	/** The voice queue's threads that are alive now. */
	private static Set<Thread> queueThreads() {
		Set<Thread> threads = new HashSet<>();
		// getAllStackTraces is a snapshot, so a thread counts only if ProximityRunnable is on its
		// stack at that moment.
		Thread.getAllStackTraces().forEach((thread, stack) -> {
			if (Arrays.stream(stack).anyMatch(frame -> frame.getClassName().equals("com.raldeza.player.ProximityRunnable"))) {
				threads.add(thread);
			}
		});
		return threads;
	}

	/** The device plays any voice the app hands it (1 s long); returns the players made. */
	private static List<ShadowMediaPlayer> voices() {
		// A CopyOnWriteArrayList lets the test thread read the players while they are added from
		// other threads.
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		return players;
	}
}

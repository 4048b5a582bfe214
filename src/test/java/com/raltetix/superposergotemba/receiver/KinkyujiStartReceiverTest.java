/*
 * Sends earthquake pushes through the app's broadcast path and follows the screens they open. push
 * is shared with NavigationMapCommandTest. It starts TestSupport's server, registers the siren
 * resource with ShadowMediaPlayer, stores each created player in the static siren field, sends the
 * broadcast and polls for the activity intent the app starts. The tests then build that screen and
 * check its texts, the siren, the countdown, the wake lock and the guidance intent.
 */
package com.raltetix.superposergotemba.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;
import com.raltetix.superposergotemba.command.KinkyujiInfoBaseActivity;
import com.raltetix.superposergotemba.command.KinkyujiJisinInfoActivity;
import com.raltetix.superposergotemba.command.KinkyujiJisinInfoDialogActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

/** An earthquake push reaches the receiver, which opens the alert; the alert leads to guidance. */
@RunWith(RobolectricTestRunner.class)
public class KinkyujiStartReceiverTest {

	/**
	 * The push receive action that the broadcast is sent with.
	 */
	public static final String PUSH = "com.google.android.c2dm.intent.RECEIVE";
	/**
	 * Static so the create listener, a lambda, can store the player. Each new player replaces the
	 * last one.
	 */
	static MediaPlayer siren;

	/** Sends a push broadcast and returns the activity intent the app starts for it (null if none). */
	public static Intent push(Intent message) {
		TestSupport.startServer();
		// Registers the siren resource with a 1000 ms duration and no preparation delay, so the
		// app's player can be prepared and started.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.raltetix.superposergotemba/" + R.raw.siren),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> siren = player);
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(message);
		Intent[] started = new Intent[1];
		// The assignment inside the lambda keeps the last value polled. If nothing starts before
		// waitFor gives up, the method returns null.
		TestSupport.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pushOpensTheAlertWhoseCountdownStartsGuidance() {
		Intent alert = push(new Intent(PUSH));
		assertEquals(KinkyujiJisinInfoActivity.class.getName(), alert.getComponent().getClassName());
		KinkyujiJisinInfoActivity screen = TestSupport.setup(Robolectric.buildActivity(KinkyujiJisinInfoActivity.class, alert));
		assertEquals("震源地：伊豆半島東方沖", text(screen, R.id.jisin_info_text1_id));
		assertEquals("予想震度：5強", text(screen, R.id.jisin_info_text2_id));
		assertTrue(siren.isPlaying() && siren.isLooping());
		// Strips the 秒 suffix from the countdown and checks that the number is between 1 and 20.
		int seconds = Integer.parseInt(text(screen, R.id.jisin_info_text4_id).replace("秒", ""));
		assertTrue(seconds > 0 && seconds <= 20);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Example: 15秒 becomes 14秒 after one second.
		assertEquals((seconds - 1) + "秒", text(screen, R.id.jisin_info_text4_id));
		// After the first tick only seconds − 1 remain, so advancing by seconds is always enough
		// to end the countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Intent guidance = shadowOf(screen).getNextStartedActivity();
		assertEquals(KinkyujiInfoBaseActivity.class.getName(), guidance.getComponent().getClassName());
		RouteSettings settings = (RouteSettings) guidance.getSerializableExtra("intentData");
		// Guidance opened by the countdown uses navigation type 1 and display id 0.
		assertEquals(1, settings.getNaviType());
		assertEquals(0, settings.getMainDispChangeId());
		assertTrue(TestSupport.waitFor(screen::isFinishing));
	}

	@Test
	public void pushWithTheScreenOffWakesItAndShowsTheAlertDialog() {
		PowerManager pm = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
		// With the screen off, the app picks the dialog-style alert and takes a wake lock.
		shadowOf(pm).turnScreenOn(false);
		Intent alert = push(new Intent(PUSH));
		assertEquals(KinkyujiJisinInfoDialogActivity.class.getName(), alert.getComponent().getClassName());
		PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wake.isHeld());

		KinkyujiJisinInfoDialogActivity screen = TestSupport.setup(Robolectric.buildActivity(KinkyujiJisinInfoDialogActivity.class, alert));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("震源地：伊豆半島東方沖", ((TextView) dialog.findViewById(R.id.jisin_info_dialog_text1_id)).getText().toString());
		assertEquals("予想震度：5強", ((TextView) dialog.findViewById(R.id.jisin_info_dialog_text2_id)).getText().toString());
		assertTrue(siren.isPlaying());

		dialog.findViewById(R.id.hinan_yudo_dialog_button_id).performClick();
		RouteSettings settings = (RouteSettings) shadowOf(screen).getNextStartedActivity().getSerializableExtra("intentData");
		assertEquals(1, settings.getNaviType());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		assertFalse(wake.isHeld()); // it lets the screen sleep again
	}

	@Test
	public void pushErrorNoticesOpenNothing() {
		// A send_error message starts no activity, so push returns null after its wait runs out.
		assertNull(push(new Intent(PUSH).putExtra("message_type", "send_error")));
	}
}

/*
 * Opens the sound screen from the route search screen's menu and checks that its seek bar mirrors
 * the music stream volume. The bar's maximum and progress start at the stream's maximum and
 * current volume, and releasing it at 3 sets the volume to 3. The back button then starts route
 * search again with memo route_search, and the sound screen finishes.
 */
package com.raltetix.superposergotemba.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sound screen, reached from the route search screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingActivityTest {

	@Test
	public void seekBarSetsMusicVolumeAndBackReturnsToCaller() {
		// The intent comes from DealsSelectActivityTest.fromTop with the recommend image id,
		// giving the route search screen that the back button must return to.
		RouteSearchActivity search = TestSupport.setup(Robolectric.buildActivity(RouteSearchActivity.class,
				DealsSelectActivityTest.fromTop(R.id.recommend_imageview_id)));
		search.findViewById(R.id.slidingmenu_sound_id).performClick();
		SoundSettingActivity sound = TestSupport.setup(Robolectric.buildActivity(SoundSettingActivity.class,
				shadowOf(search).getNextStartedActivity()));

		AudioManager audio = (AudioManager) sound.getSystemService(Context.AUDIO_SERVICE);
		SeekBar bar = sound.findViewById(R.id.sound_id);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), bar.getProgress());
		// setProgress fires no touch callbacks, so the test calls onStopTrackingTouch itself,
		// which is where the activity applies the volume.
		bar.setProgress(3);
		sound.onStopTrackingTouch(bar); // the user lets go of the bar
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		sound.findViewById(R.id.back_button_id).performClick();
		Intent back = shadowOf(sound).getNextStartedActivity();
		assertEquals(RouteSearchActivity.class.getName(), back.getComponent().getClassName());
		// The memo route_search is what sends back to RouteSearchActivity rather than another
		// screen.
		assertEquals("route_search", ((RouteSettings) back.getSerializableExtra("intentData")).getMemoText());
		// Finishing can come after the click, so it is waited for.
		assertTrue(TestSupport.waitFor(sound::isFinishing));
	}
}

/*
 * Builds its views and sets the volume bar's range in onCreate. onResume then reads the
 * RouteSettings extra once, fills the title and moves the bar to the current music volume. The
 * volume is written only when a drag on the bar ends. Leaving is done through onClick, which
 * starts the target activity and then SoundSettingFinishRunnable on a new thread. onPause finishes
 * the activity, so each visit builds it anew.
 */
package com.raltetix.superposergotemba.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.app.codes.Codes;
import com.app.model.RouteSettings;
import com.app.util.DisplayInfo;
import com.raltetix.superposergotemba.R;

/**
 * Lets the user set the music stream volume; the back button reopens the screen named by the memo
 * text of the incoming RouteSettings.
 */
public class SoundSettingActivity extends Activity implements OnClickListener, OnSeekBarChangeListener, Codes {

	private final String 		tag 					= "SoundSettingActivity";
	
	private Button				backButton				= null;
	private TextView			titleText				= null;
	private TextView			smallTitleText			= null;
	private TextView			soundMinText			= null;
	private TextView			soundMaxText			= null;
	private SeekBar				volumeSeekBar			= null;
	private Button				menuButton				= null;
	
	/**
	 * Stays null until the first onResume, which runs before any click can reach onClick.
	 */
	private RouteSettings		intentData				= null;
	private DisplayInfo			screenInfo				= null;
	
	/**
	 * Obtained in onCreate and used to size the bar, read the current level and write the new one,
	 * all on STREAM_MUSIC.
	 */
	private AudioManager		audioManager			= null;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true for the back key's ACTION_DOWN keeps that event from default handling;
		// other keys and actions go to super.
		switch(event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch(event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Each memo text maps to one activity to reopen, and the same RouteSettings is passed on. The
	 * memo text must not be null. A value not listed here makes the button do nothing.
	 */
	@Override
	public void onClick(View v) {
		if(v == backButton) {
			if(intentData.getMemoText().equals("top")) {
				startActivity(new Intent(this, TopActivity.class).putExtra("intentData", intentData)
				);
				// Each branch requests the new activity before startWorkerThread, so the runnable
				// starts after navigation has been requested.
				startWorkerThread();
			} else if(intentData.getMemoText().equals("route_search")) {
				startActivity(
						new Intent(this, RouteSearchActivity.class)
						.putExtra("intentData", intentData)
				);
				startWorkerThread();
			} else if(intentData.getMemoText().equals("route_select")) {
				startActivity(
						new Intent(this, RouteSelectActivity.class)
						.putExtra("intentData", intentData)
				);
				startWorkerThread();				
			} else if(intentData.getMemoText().equals("route_detail")) {
				startActivity(
						new Intent(this, RouteDetailActivity.class)
						.putExtra("intentData", intentData)
				);
				startWorkerThread();				
			} else if(intentData.getMemoText().equals("contents_route_search")) {
				startActivity(
						new Intent(this, ContentsRouteSearchActivity.class)
						.putExtra("intentData", intentData)
				);
				startWorkerThread();				
			} else if(intentData.getMemoText().equals("contents_route_select")) {
				startActivity(
						new Intent(this, ContentsRouteSelectActivity.class)
						.putExtra("intentData", intentData)
				);
				startWorkerThread();				
			} else if(intentData.getMemoText().equals("contents_route_select_detail")) {
				startActivity(
						new Intent(this, ContentsRouteSelectDetailActivity.class)
						.putExtra("intentData", intentData)
				);
				startWorkerThread();				
			} else if(intentData.getMemoText().equals("contents_route_detail")) {
				// Only this branch rewrites the memo text, taking it from the returnActiveName
				// extra, and it also forwards sub_content_id. A missing returnActiveName extra
				// leaves the memo text null.
				intentData.setMemoText(getIntent().getStringExtra("returnActiveName"));
				startActivity(
						new Intent(this, ContentsRouteDetailActivity.class)
						.putExtra("intentData", intentData)
						.putExtra("sub_content_id", getIntent().getStringExtra("sub_content_id"))
				);
				startWorkerThread();				
			}  else if(intentData.getMemoText().equals("category_route_search")) {
				startActivity(
						new Intent(this, CategoryRouteSearchActivity.class)
						.putExtra("intentData", intentData)
				);
				startWorkerThread();				
			} else if(intentData.getMemoText().equals("category_route_select")) {
				startActivity(
						new Intent(this, CategoryRouteSelectActivity.class)
						.putExtra("intentData", intentData)
				);
				startWorkerThread();				
			} else if(intentData.getMemoText().equals("category_route_select_detail")) {
				startActivity(
						new Intent(this, CategoryRouteSelectDetailActivity.class)
						.putExtra("intentData", intentData)
				);
				startWorkerThread();				
			} else if(intentData.getMemoText().equals("map_view_spot")) {
				startActivity(
						new Intent(this, MapViewSpotActivity.class)
						.putExtra("intentData", intentData)
				);
				startWorkerThread();				
			} else if(intentData.getMemoText().equals("deals_select")) {
				startActivity(
						new Intent(this, DealsSelectActivity.class)
						.putExtra("intentData", intentData)
				);
				startWorkerThread();
			} 
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		screenInfo = new DisplayInfo(this);
		// A screen of at least 9 inches, as reported by DisplayInfo, gets the tablet layout here
		// and larger text sizes here and in onResume.
		if(screenInfo.getScreenInches() >= 9.0) {
			setContentView(R.layout.sound_setting_tablet);			
		} else {
			setContentView(R.layout.sound_setting);
		}
		backButton = (Button) findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);
		menuButton = (Button) findViewById(R.id.menulist_button_id);
		titleText = (TextView) findViewById(R.id.title_id);
		smallTitleText = (TextView) findViewById(R.id.small_title_id);
		soundMinText = (TextView) findViewById(R.id.sound_min_id);
		soundMinText.setText(getResources().getString(R.string.sound_level_min_name));
		soundMaxText = (TextView) findViewById(R.id.sound_max_id);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);		
		soundMaxText.setText(getResources().getString(R.string.sound_level_max_name));
		volumeSeekBar = (SeekBar) findViewById(R.id.sound_id);
		// The bar's range runs from 0 to the music stream's maximum index, so one step is one
		// volume step; a maximum of 15 gives 16 positions.
		volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeSeekBar.setOnSeekBarChangeListener(this);
		if(screenInfo.getScreenInches() >= 9.0) {
			soundMinText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			soundMaxText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on every pause means leaving by any route (the back button, another app or the
		// screen turning off) destroys this screen.
		finish();
	}

	/**
	 * Dragging changes nothing by itself; the volume is applied in onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

	@Override
	protected void onResume() {
		super.onResume();
		// The extra is read only while intentData is still null, so a value already held is kept
		// on later resumes.
		if(intentData == null) {
			intentData = (RouteSettings) getIntent().getSerializableExtra("intentData");
		}
		menuButton.setVisibility(View.INVISIBLE);
		String soundName = getResources().getString(R.string.sound_name);
		if(screenInfo.getScreenInches() >= 9.0) {
			// Length is counted in bytes of the default charset, not in characters. With UTF-8, a
			// 12-character Japanese title takes 36 bytes, which is over the phone limit of 33, so
			// it goes to the small title view. Tablets use 70 as the limit.
			if(soundName.getBytes().length > 70) {
				smallTitleText.setText(soundName);
				smallTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			} else {
				titleText.setText(soundName);				
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			}
			backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		} else {
			if(soundName.getBytes().length > 33) {
				smallTitleText.setText(soundName);
			} else {
				titleText.setText(soundName);
			}
		}
		// Read on each resume so the bar shows the stream's level at the moment the screen
		// appears.
		volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The progress value is used directly as the volume index, and FLAG_PLAY_SOUND makes the
		// system play a tone at the new level.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), AudioManager.FLAG_PLAY_SOUND);
	}

	/**
	 * Called once per back-button navigation; the runnable gets this activity and runs on a new
	 * thread, not on the UI thread.
	 */
	private void startWorkerThread() {
		new Thread(new SoundSettingFinishRunnable(this)).start();
	}
}

/*
 * Shows a volume screen whose seek bar controls the music stream volume. attach looks up the
 * labels and seek bar and gets the AudioManager. It also sets the bar's maximum to the stream's
 * maximum volume and registers this class as the bar's listener. onStart then sets the title and
 * moves the bar to the current volume. A new volume is applied only when the user releases the
 * bar, and attach must run before onStart, which uses the activity, bar and AudioManager that
 * attach stores.
 */
package com.raltetix.superposergotemba.command.category.selection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.model.MapViewState;
import com.app.model.RouteSettings;
import com.raltetix.superposergotemba.R;
import com.raltetix.superposergotemba.command.base.AbstractOmoteBaseCommand;

public final class SoundCommand extends AbstractOmoteBaseCommand implements SeekBar.OnSeekBarChangeListener{		
	
	private final String tag = "SoundCommand";
	private TextView minLabel = (TextView)null;
	private TextView maxLabel = (TextView)null;
	private SeekBar volumeBar = (SeekBar)null;
	private Button   backButton = (Button)null;
	private Activity activity6 = (Activity)null;
	private AudioManager audioManager = (AudioManager)null;
	
	public SoundCommand(RouteSettings store, MapViewState state,SharedPreferences settings) {
		super(store, state, settings);
	}

	@Override
	public final void onStart() {
		super.onStart();
		backButton = (Button)activity6.findViewById(R.id.back_button_id);
		backButton.setText(resources().getString(R.string.back));
		String smallTitle = resources().getString(R.string.sound_name);
		double distance = store.getDistance();
		// Both title views are cleared, then the title goes into only one of them. Above the limit
		// it goes to smallTitleView, otherwise to subTitleView. The limit is 70 bytes at a
		// distance of 9.0 or more and 33 bytes below that.
		if(distance >= 9.0){
			if(smallTitle.getBytes().length > 70){
				subTitleView.setText("");
				smallTitleView.setText("");
				smallTitleView.setText(smallTitle);
			}else{
				smallTitleView.setText("");
				subTitleView.setText("");
				subTitleView.setText(smallTitle);
			}
		}else{
			if(smallTitle.getBytes().length > 33){
				subTitleView.setText("");
				smallTitleView.setText("");
				smallTitleView.setText(smallTitle);
			}else{
				smallTitleView.setText("");
				subTitleView.setText("");
				subTitleView.setText(smallTitle);
			}
		}
		// Read on every start, so a volume changed while the screen was away is shown correctly
		// when it reopens.
		volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		return;
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		return;
	}
	
	@Override
	public final void attach(android.app.Activity activity){
		super.attach(activity);
		activity6 = activity;
		
		
		minLabel =(TextView)activity.findViewById(R.id.sound_min_id); 
		minLabel.setText(resources().getString(R.string.sound_level_min_name));
		
		maxLabel =(TextView)activity.findViewById(R.id.sound_max_id); 
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		maxLabel.setText(resources().getString(R.string.sound_level_max_name));
		
		volumeBar = (SeekBar)activity.findViewById(R.id.sound_id);
		// Bar positions map one-to-one to volume steps. For example, a maximum of 15 gives a bar
		// range of 0 to 15.
		volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setOnSeekBarChangeListener(this);
		
		return;
	}
	
	@Override
	public final void onItemClick(android.widget.AdapterView<?> arg0, android.view.View arg1, int arg2, long arg3){
	}
	
	@Override
	public final void onClick(View view){
		super.onClick(view);
		return;
	}

	/**
	 * Changes during dragging are not applied. Only the final position counts.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// FLAG_PLAY_SOUND asks the system to play a short sound at the new level.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                seekBar.getProgress(),
                AudioManager.FLAG_PLAY_SOUND);
	}
}

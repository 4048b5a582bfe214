package com.raltetix.superposergotemba.command;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Toast;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

import java.io.IOException;

/**
 * Plays one audio URL through the activity's loader on a background thread. The result is play's
 * Boolean, or false on IOException.
 */
final class VoicePlayTask extends AsyncTask
{
  final String url;
  final MapViewSpotWebViewClient2 client;

  VoicePlayTask(MapViewSpotWebViewClient2 client0, String url0)
  {
    client = client0;
    url = url0;
  }

  private Boolean playSound()
  {
    Boolean result;
    try
    {
      result = client.activity.loader.play(url);
    }
    catch (IOException e)
    {
      // The worker thread has no Looper of its own, so one is prepared before the toast is created
      // here.
      Looper.prepare();
      CommonUtils.showToast(client.activity.getApplicationContext(), client.activity.getResources().getString(R.string.error_no_sound), Toast.LENGTH_LONG);
      Looper.loop();
      result = false;
    }
    return result;
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    return playSound();
  }
}

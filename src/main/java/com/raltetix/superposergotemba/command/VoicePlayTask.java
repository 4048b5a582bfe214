package com.raltetix.superposergotemba.command;

import android.os.AsyncTask;
import android.widget.Toast;

import com.app.util.CommonUtils;
import com.raltetix.superposergotemba.R;

import java.io.IOException;

/**
 * Plays one audio URL through the activity's loader on a background thread. The result is
 * playSound's Boolean, or null on IOException (then onPostExecute shows the error toast).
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
      result = client.activity.loader.playSound(url);
    }
    catch (IOException e)
    {
      result = null;
    }
    return result;
  }

  @Override
  protected void onPostExecute(Object result)
  {
    if (result == null)
    {
      CommonUtils.showToast(client.activity.getApplicationContext(), client.activity.getResources().getString(R.string.error_no_sound), Toast.LENGTH_LONG);
    }
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    return playSound();
  }
}

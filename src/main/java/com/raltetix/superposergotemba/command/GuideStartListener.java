/*
 * When the guide is confirmed, fills the route detail activity's routeData as a one-stop route to
 * the shown contents, saves it to preferences, sets the default locale to Japan and opens
 * OmoteBaseActivity with it. All fields are set before saving and attaching, so the stored copy
 * and the Intent extra carry the same values.
 */
package com.raltetix.superposergotemba.command;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.app.util.PreferenceStore;
import com.raltetix.superposergotemba.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class GuideStartListener implements DialogInterface.OnClickListener {
	final ContentsRouteDetailActivity activity;

	GuideStartListener(ContentsRouteDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Every subtype key from 01 to 10 is set true, ten entries in all.
		Map<String, Boolean> subTypeFlags = new HashMap<>();
		subTypeFlags.put("01", true);
		subTypeFlags.put("02", true);
		subTypeFlags.put("03", true);
		subTypeFlags.put("04", true);
		subTypeFlags.put("05", true);
		subTypeFlags.put("06", true);
		subTypeFlags.put("07", true);
		subTypeFlags.put("08", true);
		subTypeFlags.put("09", true);
		subTypeFlags.put("10", true);
		activity.routeData.setIconChangeFlags(subTypeFlags);
		activity.routeData.setRouteStart(true);
		activity.routeData.setRouteEnd(false);
		activity.routeData.setMainDispChangeId(0);
		// memoText "map" names the screen being started.
		activity.routeData.setMemoText("map");
		// Each content array has exactly one element taken from routeData, with sequence 0,
		// describing a single destination.
		activity.routeData.setContentCds(new String[] { activity.routeData.getViaName() });
		activity.routeData.setContentTypes(new String[] { activity.routeData.getViaCode() });
		activity.routeData.setContentSubtypes(new String[] { activity.routeData.getMemo() });
		activity.routeData.setContentNames(new String[] { activity.routeData.getEndCode() });
		activity.routeData.setContentSeqs(new String[] { "0" });
		activity.routeData.setContentLatitudes(new double[] { activity.routeData.getStartLatitude() });
		activity.routeData.setContentLongitudes(new double[] { activity.routeData.getStartLongitude() });
		activity.routeData.setRouteName(activity.getResources().getString(R.string.contents_name));
		activity.routeData.setNaviType(3);
		// Screens of 9.0 inches or more use zoom 19 and smaller ones 17, so 8.1 gives 17.
		int zoom = activity.deviceInfo.getScreenInches() >= 9.0D ? 19 : 17;

		activity.routeData.setMapZoomLevel(zoom);
		SharedPreferences sp = activity.getSharedPreferences("preferences_raltetix_data_key", 0);
		PreferenceStore.save(sp, activity.routeData);
		// Sets the JVM-wide default locale, so later default-locale formatting and parsing in this
		// process use Japan.
		Locale.setDefault(Locale.JAPAN);
		Intent serviceIntent = new Intent(activity, OmoteBaseActivity.class);
		serviceIntent.putExtra("intentData", activity.routeData);
		activity.startActivity(serviceIntent);
		// runBackgroundTask follows startActivity, so the new screen is launched before the
		// activity's own background work starts.
		activity.runBackgroundTask();
	}
}

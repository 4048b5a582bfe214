/*
 * Builds JSON bodies that describe this install, with the app's package name and the caller's
 * identification id, and posts them through HttpPostTask to user endpoints under the given host
 * prefix. Registration and active-flag updates also send the device identifier from getUdid; the
 * detail lookup does not. Each method uses its own request code (50, 52 or 53) and starts its task
 * at once.
 */
package com.app.social;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.app.http.HttpPostTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushUserApi {

    // Falls back to ANDROID_ID when no device id is available.
    private static String getUdid(Context context) {
        String udid = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
        return udid == null || udid.length() <= 0
                ? Settings.Secure.getString(context.getContentResolver(), "android_id") : udid;
    }

    public static void registerUser(Activity activity, String hotSpotId, String identifierId, boolean isRalteTix) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("deviceId", "1");
        json.put("userProjectKey", activity.getPackageName());
        json.put("identificationId", identifierId);
        json.put("udid", getUdid(activity));
        // The second task argument carries isRalteTix as the text "true" or "false".
        HttpPostTask task = new HttpPostTask(activity, json, 50);
        // String.valueOf turns a null hotSpotId into "null", which gives the path
        // "null/push/user/regist".
        task.execute(new String[]{String.valueOf(hotSpotId) + "/push/user/regist", String.valueOf(isRalteTix)});
    }

    public static void updateActiveFlag(Activity activity, String hotSpotId, String identifierId, boolean isShow, boolean isRalteTix) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("deviceId", "1");
        json.put("userProjectKey", activity.getPackageName());
        json.put("identificationId", identifierId);
        json.put("udid", getUdid(activity));
        // activeFlg is sent as the text "true" or "false", not as a JSON boolean.
        json.put("activeFlg", String.valueOf(isShow));
        HttpPostTask task = new HttpPostTask(activity, json, 52);
        task.execute(new String[]{String.valueOf(hotSpotId) + "/push/user/active/update", String.valueOf(isRalteTix)});
    }

    public static void fetchUserDetail(Activity activity, String hotSpotId, String identifierId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("deviceId", "1");
        json.put("userProjectKey", activity.getPackageName());
        json.put("identificationId", identifierId);
        HttpPostTask task = new HttpPostTask(activity, json, 53);
        // No udid is sent here, and the flag argument is fixed to "false".
        task.execute(new String[]{String.valueOf(hotSpotId) + "/push/user/detail", "false"});
    }
}

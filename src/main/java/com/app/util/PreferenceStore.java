/*
 * Persists a RouteSettings object to SharedPreferences and reads it back. save drains the pending
 * map from settings.getPrefs(): indexed lists go out as a count key plus listKey0 to listKeyN-1,
 * and every other entry is written by its runtime type. It then stamps PREF_LAST_UPDATE and
 * commits with retries. load restores the running navigation state, while loadFull also rebuilds
 * the content lists, route and area fields and icon flags. A static dirty flag, set when the route
 * has ended, makes later saves do nothing until clearDirty is called.
 */
package com.app.util;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.app.codes.Codes;
import com.app.model.RouteSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class PreferenceStore implements Codes {

	/**
	 * Shared by all calls. While it is true, save writes nothing, so the stored state stays as it
	 * was until clearDirty resets the flag.
	 */
	private static boolean dirty = false;

	public static void clearDirty() {
		dirty = false;
	}

    public static void clearAll(final SharedPreferences prefs) {

        final Editor editor = prefs.edit();
        editor.clear();
        // If the cleared state cannot be committed after the retries, the same editor is reused to
        // remove PREF_LAST_UPDATE and is committed once more.
        boolean rtn = commitWithRetry(editor);
        if(rtn == false) {
            editor.remove("PREF_LAST_UPDATE");
            commitWithRetry(editor);
        }
    }

	public static void save(final SharedPreferences prefs, final RouteSettings settings) {

		// Once dirty is set, nothing is written and the pending map is left untouched.
		if(dirty == false) {

    		final Editor editor = prefs.edit();
    		// The map is modified in place. Each list helper removes the keys it consumes, so the
    		// loop below writes only what is left.
    		final Map<String, Object> contentsMap = settings.getPrefs();

    		saveCountedList("PREF_CONTENTS_NAMES_COUNT", "PREF_CONTENTS_NAMES", prefs, editor, contentsMap);
    		saveCountedList("PREF_CONTENTS_TYPES_COUNT", "PREF_CONTENTS_TYPES", prefs, editor, contentsMap);
    		saveCountedList("PREF_CONTENTS_SUBTYPES_COUNT", "PREF_CONTENTS_SUBTYPES", prefs, editor, contentsMap);
    		saveCountedList("PREF_CONTENTS_CDS_COUNT", "PREF_CONTENTS_CDS", prefs, editor, contentsMap);
    		saveCountedList("PREF_CONTENTS_SEQS_COUNT", "PREF_CONTENTS_SEQS", prefs, editor, contentsMap);
    		saveCountedList("PREF_CONTENTS_LATITUDE_COUNT", "PREF_CONTENTS_LATITUDE", prefs, editor, contentsMap);
    		saveCountedList("PREF_CONTENTS_LONGITUDE_COUNT", "PREF_CONTENTS_LONGITUDE", prefs, editor, contentsMap);

    		saveCountedList("PREF_VOICE_CONTENTS_COUNT", "PREF_VOICE_CONTENTS", prefs, editor, contentsMap);

    		// ルート案内終点到着が設定されている場合はダーティにする。
    		if (settings.isRouteEnd()) {
    			// This save still completes; only later calls are skipped.
    			dirty = true;
    		}

    		// 残りのキーと値を登録
    		for(String key : contentsMap.keySet())
    			putValue(key, contentsMap.get(key), editor);
    		editor.putLong("PREF_LAST_UPDATE", System.currentTimeMillis());
    		commitWithRetry(editor);

    		settings.clearPrefs();
		}
	}

	/**
	 * Writes one value according to its runtime type. A null key or value is skipped, as is any
	 * type other than String, Integer, Boolean, Double or Float. Doubles are narrowed to float
	 * because the editor has no double type, so a stored latitude keeps only float precision.
	 */
	private static void putValue(String key, Object value, Editor editor) {

		if( key != null && value != null ) {

			if( value instanceof String)
				editor.putString(key, (String) value);
			else if( value instanceof Integer )
				editor.putInt(key, ((Integer)value).intValue() );
			else if( value instanceof Boolean )
				editor.putBoolean(key, ((Boolean)value).booleanValue() );
			else if( value instanceof Double )
				editor.putFloat(key, ((Double)value).floatValue() );
			else if( value instanceof Float )
				editor.putFloat( key, ((Float)value).floatValue() );
		}
	}

	/**
	 * Writes one indexed list whose length the map gives under countKey. The count key is removed
	 * in finally, even when its value is not an Integer, so the generic loop in save never writes
	 * it. A missing or non-Integer count leaves the stored list untouched.
	 */
	private static void saveCountedList(String countKey, String listkey, SharedPreferences prefs, Editor editor, Map<String, Object> map) {

		// Mapから配列用カウンタキーを取得
		Integer wkCount = null;
		try {
			// Mapから配列用カウンタキーを取得
			wkCount = (Integer) map.get(countKey);
		} catch (ClassCastException e) {
		} finally {
			map.remove(countKey);
		}
		if(wkCount != null) {

			// 既存のカウンタを取得し、件数が綱引きなくとも問題なく削除できるようにカウンタの大きい方でループを回す。
			int prefCount = prefs.getInt(countKey, 0);

			editor.putInt(countKey, wkCount.intValue());

			int cnt = 0;
			// Each element key is listKey plus the index, e.g. PREF_CONTENTS_NAMES0 to
			// PREF_CONTENTS_NAMES4 for a count of 5. An element missing from the map is not
			// written, which leaves any stored value for that index in place.
			for (cnt = 0; cnt < wkCount; cnt++) {
				String val = listkey + cnt;
				Object currentValue = map.get(val);
				putValue(val, currentValue, editor);
				map.remove(val);
			}
			// 今回は10件だけど前回は20件だとか。
			for (int i = wkCount; i < prefCount; i++) {
				String val = listkey + i;
				editor.remove(val);
			}
		}
	}

	/**
	 * リトライ付きコミット<br>
	 * コミット処理でエラーが発生した場合はリトライする。<br>
	 * リトライしてもダメなら駄目。
	 * @param editor エディタ
	 * @return コミット結果
	 */
	private static boolean commitWithRetry(SharedPreferences.Editor editor) {
		boolean commitSuccess = false;

		// Calls commit up to ten times and stops at the first success, so it returns false only if
		// all ten fail.
		for (int i = 0; i < 10; i++) {
			commitSuccess = editor.commit();
			if (commitSuccess) {
				break;
			}
		}

		return commitSuccess;
	}

	private static String[] loadStringArray(String countKey, String listKey, SharedPreferences prefs) {

		// The array has exactly the stored count. A missing count gives an empty array, and a
		// missing element becomes an empty string.
		int count = prefs.getInt(countKey, 0);
		String[] contents = new String[count];

		for (int i = 0; i < count; i++)
			contents[i] = prefs.getString(listKey + i, "");
		return contents;
	}

    // ルート案内の状態を読み込む
    public static void load(final SharedPreferences sp, final RouteSettings settings){

        // Restores only the running navigation state, not the content lists or the route and area
        // fields that loadFull reads, and unlike loadFull it never sets dirty.
        settings.setContentSeq(sp.getInt("PREF_CONTENTS_SEQ", 0));
        settings.setDirectionSeq(sp.getInt("PREF_ROUTE_DERECTION_SEQ", 0));
        settings.setDirectionSeq(sp.getInt("PREF_ROUTE_DERECTION_SEQ", 0));
        settings.setRouteStart(sp.getBoolean("PREF_ROUTE_START", false));
        settings.setRouteEnd(sp.getBoolean("PREF_ROUTE_END", false));
        settings.setVoiceContents(loadStringList("PREF_VOICE_CONTENTS_COUNT", "PREF_VOICE_CONTENTS", sp));

        settings.setMainDispChangeId(sp.getInt("PREF_MAIN_DISP_CHANGE_ID", 0));
        settings.setNaviType(sp.getInt("PREF_NAVI_TYPE", 0));

        // The map center is stored as a float, so the value read back has float precision widened
        // to double.
        settings.setMapCenterLatitude(new Double(sp.getFloat("PREF_MAP_CENTER_LATITUDE", 0)).doubleValue());
        settings.setMapCenterLongitude(new Double(sp.getFloat("PREF_MAP_CENTER_LONGITUDE", 0)).doubleValue());
        settings.setMapZoomLevel(sp.getInt("PREF_MAP_ZOOM_LEVEL", 0));

        settings.setLocale(new Locale(
                sp.getString("PREF_LOCALE_LANGUAGE", ""),
                sp.getString("PREF_LOCALE_COUNTRY", ""),
                sp.getString("PREF_LOCALE_VARIANT", "")));

    }

    /**
     * Elements are read as strings and parsed. A missing element reads as "0" and an unparsable
     * one becomes 0, so the array always has the stored count.
     */
    private static double[] loadDoubleArray(String countKey, String listKey, SharedPreferences prefs) {
        int count = prefs.getInt(countKey, 0);
        double[] contents = new double[count];

        for (int i = 0; i < count; i++) {
            try{
                contents[i] = Double.parseDouble(prefs.getString(listKey + i, "0"));
            }
            catch(NumberFormatException nfe){
                contents[i] = 0;
            }
        }

        return contents;
    }
    private static ArrayList<String> loadStringList(String countKey, String listKey, SharedPreferences prefs) {

        ArrayList<String> list = new ArrayList<String>();

        int count = prefs.getInt(countKey, 0);

        for (int i = 0; i < count; i++)
            list.add(i,prefs.getString(listKey + i, ""));

        return list;
    }

	/**
	 * Reads every stored field, including the indexed content lists. Unlike load, it also sets
	 * dirty when the stored route has ended, which blocks the next save.
	 */
	public static void loadFull(final SharedPreferences prefs, final RouteSettings settings){

		settings.setContentNames(
				PreferenceStore.loadStringArray("PREF_CONTENTS_NAMES_COUNT", "PREF_CONTENTS_NAMES", prefs)
		);
		settings.setContentTypes(
				PreferenceStore.loadStringArray("PREF_CONTENTS_TYPES_COUNT", "PREF_CONTENTS_TYPES", prefs)
		);
		settings.setContentSubtypes(
				PreferenceStore.loadStringArray("PREF_CONTENTS_SUBTYPES_COUNT", "PREF_CONTENTS_SUBTYPES", prefs)
		);
		settings.setContentCds(
				PreferenceStore.loadStringArray("PREF_CONTENTS_CDS_COUNT", "PREF_CONTENTS_CDS", prefs)
		);
		settings.setContentSeqs(
				PreferenceStore.loadStringArray("PREF_CONTENTS_SEQS_COUNT", "PREF_CONTENTS_SEQS", prefs)
		);
		settings.setContentLatitudes(
				PreferenceStore.loadDoubleArray("PREF_CONTENTS_LATITUDE_COUNT", "PREF_CONTENTS_LATITUDE", prefs)
		);
		settings.setContentLongitudes(
				PreferenceStore.loadDoubleArray("PREF_CONTENTS_LONGITUDE_COUNT", "PREF_CONTENTS_LONGITUDE", prefs)
		);

		settings.setStateCode(prefs.getString("PREF_STATE_CD", ""));
		settings.setCityCode(prefs.getString("PREF_CITY_CD", ""));
		settings.setCityName(prefs.getString("PREF_CITY_NAME", ""));
		settings.setAreaCode(prefs.getString("PREF_AREA_CD", ""));
		settings.setAreaName(prefs.getString("PREF_AREA_NAME", ""));
		settings.setRouteType(prefs.getString("PREF_ROUTE_TYPE", ""));
		settings.setRouteTime(prefs.getString("PREF_ROUTE_TIME", ""));
		settings.setRouteCode(prefs.getString("PREF_ROUTE_CD", ""));
		settings.setRouteName(prefs.getString("PREF_ROUTE_NAME", ""));
		settings.setRouteStart(prefs.getBoolean("PREF_ROUTE_START", false));
		settings.setRouteEnd(prefs.getBoolean("PREF_ROUTE_END", false));
		settings.setTitle(prefs.getString("PREF_CONTENTS_SV_URL", ""));
		settings.setRemark(prefs.getString("PREF_CONTENTS_SV_HOSTNAME", ""));
		settings.setStartCode(prefs.getString("PREF_PROF_SEX", ""));

		// Reads a flag for each code in CODE_STRINGS from Codes, under PREF_ICON_CHANGE_FLG
		// followed by the code, defaulting to false.
		Map<String, Boolean> iconChangeFlags = new HashMap<String, Boolean>();
		for(String code : CODE_STRINGS)
			iconChangeFlags.put(code, Boolean.valueOf(prefs.getBoolean("PREF_ICON_CHANGE_FLG" + code, false)));
		settings.setIconChangeFlags(iconChangeFlags);

		settings.setContentSeq(prefs.getInt("PREF_CONTENTS_SEQ", 0));
		settings.setDirectionSeq(prefs.getInt("PREF_ROUTE_DERECTION_SEQ", 0));
		settings.setDirectionSeq(prefs.getInt("PREF_ROUTE_DERECTION_SEQ", 0));
		settings.setVoiceContents(loadStringList("PREF_VOICE_CONTENTS_COUNT", "PREF_VOICE_CONTENTS", prefs));

		settings.setMainDispChangeId(prefs.getInt("PREF_MAIN_DISP_CHANGE_ID", 0));
		settings.setNaviType(prefs.getInt("PREF_NAVI_TYPE", 0));

		settings.setMapCenterLatitude(new Double(prefs.getFloat("PREF_MAP_CENTER_LATITUDE", 0)).doubleValue());
		settings.setMapCenterLongitude(new Double(prefs.getFloat("PREF_MAP_CENTER_LONGITUDE", 0)).doubleValue());
		settings.setMapZoomLevel(prefs.getInt("PREF_MAP_ZOOM_LEVEL", 0));

		settings.setLocale(new Locale(
				prefs.getString("PREF_LOCALE_LANGUAGE", ""),
				prefs.getString("PREF_LOCALE_COUNTRY", ""),
				prefs.getString("PREF_LOCALE_VARIANT", "")));

		settings.setAdmin(prefs.getBoolean("PREF_ADMIN_FLG", false));

		// ルート案内終点到着が設定されている場合はダーティにする。
		if (settings.isRouteEnd()) {
			dirty = true;
		}
	}

	/**
	 * Compares only the stored route code with the one in settings. With nothing stored, the code
	 * reads as empty, so it matches only an empty route code in settings.
	 */
	public static boolean isSameRoute(SharedPreferences prefs, final RouteSettings settings) {

		String prefRouteCode = prefs.getString("PREF_ROUTE_CD", "");

		return (prefRouteCode != null && prefRouteCode.equals(settings.getRouteCode())) ? true : false;
	}
}

/*
 * Serializable route and content settings that keep each value in a field and, for many setters,
 * also mirror it into the prefs map under a fixed string key. Array setters spread an array over a
 * count key plus one key per index, first removing the old indexed keys by the stored count so a
 * shorter array leaves none behind. Getters read only the fields, never prefs. Localized names and
 * locale entries are keyed by a code joined to Locale.toString().
 */
package com.app.model;

import com.app.codes.Codes;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class RouteSettings implements Codes, Serializable {

	// PRIVATE //

	private double startLatitude;
	private double startLongitude;
	private double endLatitude;
	private double endLongitude;
	/**
	 * The content arrays are set one by one, and nothing checks that their lengths match.
	 */
	private String[] contentNames;
	private String[] contentTypes;
	private String[] contentSubtypes;
	private String[] contentCds;
	private String[] contentSeqs;
	private double[] contentLatitudes;
	private double[] contentLongitudes;
	private double[] contentAltitudes;
	private double[] contentDistances;
	private int[] routeDirections;
	private double totalDistance;
	private double totalTime;
	private Locale locale;
	private int mapZoomLevel;
	private double mapCenterLatitude;
	private double mapCenterLongitude;
	/**
	 * Holds the caller's list itself; addVoiceContent appends to it.
	 */
	private ArrayList<String> voiceContents;
	private String stateCode;
	private String cityName;
	private String cityCode;
	private String areaName;
	private String areaCode;
	private String routeDate;
	private boolean admin = false;
	private double distance;
	private int contentCount;
	private boolean loaded = false;
	/**
	 * Values written by this class are Integer, Boolean, Double or String; double arrays go in as
	 * String through String.valueOf.
	 */
	private Map<String, Object> prefs = new HashMap();
	private boolean enabled = true;
	private int routeCount;
	private int pointCount;
	private int legCount;
	private float zoom;
	private float scale;
	private float offsetX;
	private float offsetY;
	private String remark;
	private String districtName;
	private String note;
	private String title;
	private String routeName;
	private String pointName;
	private String startName;
	private String endName;
	private String viaName;
	private String routeCode;
	private String pointCode;
	/**
	 * These "0" defaults are not in prefs until their setters run.
	 */
	private String startCode = "0";
	private String endCode;
	private String viaCode;
	private String memo;
	private String routeType = "0";
	private String routeTime = "0";
	private String routeTitle;
	private String waypointName;
	private Map<String, Boolean> iconChangeFlags = null;
	/**
	 * Both are created lazily by putLocalizedName and addLocaleEntry; the lookups return null or
	 * false while they are still null.
	 */
	private Map<String, String> localizedNames = null;
	private ArrayList<String> localeEntries = null;
	private String[] tags = null;
	private int mainDispChangeId = 0;
	private int naviType = 0;
	private int directionSeq = 0;
	private int contentSeq = 0;
	private boolean routeStart = false;
	private boolean routeEnd = false;
	private boolean mapShown = true;
	private String memoText = "";
	private boolean routeSaved = false;
	private boolean routeDeleted = false;
	private HashMap<String, String> extras = null;

	/**
	 * Removes a count key and the keys idxKey0 up to idxKey(count-1). A missing count counts as
	 * zero, so only the count key is removed; a count stored as anything but Integer throws
	 * ClassCastException.
	 */
	private void removeIndexed(String countKey, String idxKey) {
		Integer count = (Integer) prefs.get(countKey);
		if (count == null)
			count = Integer.valueOf(0);

		for (int i = 0; i < count.intValue(); i++) {
			this.prefs.remove(idxKey + i);
		}
		this.prefs.remove(countKey);
	}

	/**
	 * Writes the length as an Integer and each element as a String, e.g. {1.5, 2.0} gives count 2,
	 * dataKey0 = "1.5" and dataKey1 = "2.0". A null array throws NullPointerException before
	 * anything is written.
	 */
	private void putDoubleArray(String countKey, String dataKey, double[] array) {
		this.prefs.put(countKey, Integer.valueOf(array.length));
		for (int i = 0; i < array.length; i++)
			this.prefs.put(dataKey + i, String.valueOf(array[i]));
	}

	/**
	 * Same layout as putDoubleArray, but it stores the strings themselves, null elements included,
	 * since HashMap accepts null values.
	 */
	private void putStringArray(String countKey, String dataKey, String[] array) {
		this.prefs.put(countKey, Integer.valueOf(array.length));
		for (int i = 0; i < array.length; i++)
			this.prefs.put(dataKey + i, array[i]);
	}

	public final String getMemo() {
		return memo;
	}

	public final void setRouteTitle(String v) {
		this.routeTitle = v;
	}

	public final double getStartLatitude() {
		return this.startLatitude;
	}

	public final double getStartLongitude() {
		return this.startLongitude;
	}

	public final double getEndLatitude() {
		return this.endLatitude;
	}

	public final double getEndLongitude() {
		return this.endLongitude;
	}

	/**
	 * The array getters return the stored arrays themselves, so changes made through them alter
	 * this object without touching prefs.
	 */
	public final String[] getContentNames() {
		return this.contentNames;
	}

	public final String[] getContentTypes() {
		return this.contentTypes;
	}

	public final String[] getContentSubtypes() {
		return this.contentSubtypes;
	}

	public final String[] getContentCds() {
		return this.contentCds;
	}

	public final String[] getContentSeqs() {
		return this.contentSeqs;
	}

	public final double[] getContentLatitudes() {
		return this.contentLatitudes;
	}

	public final double[] getContentLongitudes() {
		return this.contentLongitudes;
	}

	public final double[] getContentAltitudes() {
		return this.contentAltitudes;
	}

	public final double[] getContentDistances() {
		return this.contentDistances;
	}

	public final int[] getRouteDirections() {
		return this.routeDirections;
	}

	public final double getTotalDistance() {
		return this.totalDistance;
	}

	public final double getTotalTime() {
		return this.totalTime;
	}

	public final Locale getLocale() {
		return this.locale;
	}

	public final Map<String, Boolean> getIconChangeFlags() {
		return this.iconChangeFlags;
	}

	public final ArrayList<String> getLocaleEntries() {
		return this.localeEntries;
	}

	public final ArrayList<String> getVoiceContents() {
		return this.voiceContents;
	}

	public final String[] getTags() {
		return this.tags;
	}

	public final int getMainDispChangeId() {
		return this.mainDispChangeId;
	}

	public final int getNaviType() {
		return this.naviType;
	}

	public final int getDirectionSeq() {
		return this.directionSeq;
	}

	public final int getContentSeq() {
		return this.contentSeq;
	}

	/**
	 * Looks up the name stored by putLocalizedName under code + locale.toString(), e.g. code "A1"
	 * with Locale.JAPAN gives key "A1ja_JP". Returns null before any name is put or when the key
	 * is absent.
	 */
	public final String getLocalizedName(String code, Locale locale) {
		if (this.localizedNames == null)
			return null;

		return (String) this.localizedNames.get(code + locale.toString());
	}

	/**
	 * Distance, zoom, counts, offsets, scale and the name, code and memo setters that have no
	 * prefs line touch only their field.
	 */
	public final void setDistance(double v) {
		this.distance = v;
	}

	public final void setZoom(float v) {
		this.zoom = v;
	}

	public final void setRouteCount(int v) {
		this.routeCount = v;
	}

	/**
	 * Mirrors the title under PREF_CONTENTS_SV_URL; a null title is stored as null there, while
	 * getTitle returns an empty string.
	 */
	public final void setTitle(String v) {
		this.title = v;
		this.prefs.put("PREF_CONTENTS_SV_URL", v);
	}

	/**
	 * The map is created on the first call, and a later put with the same code and locale replaces
	 * the earlier name.
	 */
	public final void putLocalizedName(String code, Locale locale, String name) {
		if (this.localizedNames == null)
			this.localizedNames = new HashMap();

		this.localizedNames.put(code + locale.toString(), name);
	}

	/**
	 * Old voice keys are removed by the previous count before the new ones are written, so
	 * replacing three items with one leaves only PREF_VOICE_CONTENTS0. A null list is assigned to
	 * the field and then throws NullPointerException at voice.size() after the old keys are gone.
	 */
	public final void setVoiceContents(ArrayList<String> voice) {
		this.voiceContents = voice;
		removeIndexed("PREF_VOICE_CONTENTS_COUNT", "PREF_VOICE_CONTENTS");

		this.prefs.put("PREF_VOICE_CONTENTS_COUNT", Integer.valueOf(voice.size()));
		for (int i = 0; i < voice.size(); i++) {
			this.prefs.put("PREF_VOICE_CONTENTS" + i, voice.get(i));
		}
	}

	public final void setExtras(HashMap<String, String> extras) {
		this.extras = extras;
	}

	/**
	 * Writes language, country and variant separately, e.g. Locale.JAPAN gives "ja" and "JP"; a
	 * null locale is assigned first and then throws NullPointerException.
	 */
	public final void setLocale(Locale locale) {
		this.locale = locale;
		this.prefs.put("PREF_LOCALE_LANGUAGE", locale.getLanguage());
		this.prefs.put("PREF_LOCALE_COUNTRY", locale.getCountry());
		this.prefs.put("PREF_LOCALE_VARIANT", locale.getVariant());
	}

	/**
	 * Appends "code:locale", e.g. "A1:ja_JP"; duplicates are kept, and containsLocaleEntry must
	 * build the same string to find it.
	 */
	public final void addLocaleEntry(Locale locale, String code) {
		if (this.localeEntries == null)
			this.localeEntries = new ArrayList();

		this.localeEntries.add(code + ":" + locale.toString());
	}

	/**
	 * Each flag is written under PREF_ICON_CHANGE_FLG plus its key; keys written by an earlier
	 * call stay in prefs unless the new map overwrites them or clearPrefs runs.
	 */
	public final void setIconChangeFlags(Map<String, Boolean> flags) {
		this.iconChangeFlags = flags;

		for (String key : flags.keySet()) {
			Boolean flg = (Boolean) flags.get(key);
			this.prefs.put("PREF_ICON_CHANGE_FLG" + key, flg);
		}
	}

	public final void setAdmin(boolean admin) {
		this.admin = admin;
		this.prefs.put("PREF_ADMIN_FLG", Boolean.valueOf(admin));
	}

	/**
	 * Old latitude keys are removed first, so a shorter array leaves no stale indexes; the
	 * longitude keys are handled separately by setContentLongitudes.
	 */
	public final void setContentLatitudes(double[] latitudes) {
		this.contentLatitudes = latitudes;
		removeIndexed("PREF_CONTENTS_LATITUDE_COUNT", "PREF_CONTENTS_LATITUDE");
		putDoubleArray("PREF_CONTENTS_LATITUDE_COUNT", "PREF_CONTENTS_LATITUDE", latitudes);
	}

	public final void setRouteDirections(int[] routeDirections) {
		this.routeDirections = routeDirections;
		this.prefs.put("PREF_ROUTE_DERECTION_SEQ", Integer.valueOf(this.directionSeq));
	}

	/**
	 * Content names, types, subtypes, codes and sequences each keep their own count key and
	 * indexed keys in prefs.
	 */
	public final void setContentNames(String[] names) {
		this.contentNames = names;
		removeIndexed("PREF_CONTENTS_NAMES_COUNT", "PREF_CONTENTS_NAMES");
		putStringArray("PREF_CONTENTS_NAMES_COUNT", "PREF_CONTENTS_NAMES", names);
	}

	public final boolean isAdmin() {
		return this.admin;
	}

	public final boolean isRouteStart() {
		return this.routeStart;
	}

	public final boolean isRouteEnd() {
		return this.routeEnd;
	}

	public final boolean isMapShown() {
		return this.mapShown;
	}

	public final int getMapZoomLevel() {
		return this.mapZoomLevel;
	}

	public final double getMapCenterLatitude() {
		return this.mapCenterLatitude;
	}

	public final double getMapCenterLongitude() {
		return this.mapCenterLongitude;
	}

	public final String getMemoText() {
		return this.memoText;
	}

	public final boolean isRouteSaved() {
		return this.routeSaved;
	}

	public final String getRouteDate() {
		return this.routeDate;
	}

	public final String getRouteTitle() {
		return this.routeTitle;
	}

	public final boolean isRouteDeleted() {
		return this.routeDeleted;
	}

	public final HashMap<String, String> getExtras() {
		return this.extras;
	}

	public final float getOffsetY() {
		return this.offsetY;
	}

	public final float getScale() {
		return this.scale;
	}

	public final void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * Returns false until addLocaleEntry has been called once; once the list exists, a null locale
	 * throws NullPointerException.
	 */
	public final boolean containsLocaleEntry(Locale locale, String code) {
		if (this.localeEntries == null) {
			return false;
		}
		return this.localeEntries.contains(code + ":" + locale.toString());
	}

	public final void setRemark(String remark) {
		this.remark = remark;
		this.prefs.put("PREF_CONTENTS_SV_HOSTNAME", remark);
	}

	public final void setContentTypes(String[] types) {
		this.contentTypes = types;
		removeIndexed("PREF_CONTENTS_TYPES_COUNT", "PREF_CONTENTS_TYPES");
		putStringArray("PREF_CONTENTS_TYPES_COUNT", "PREF_CONTENTS_TYPES", types);
	}

	public final boolean isLoaded() {
		return this.loaded;
	}

	public final void setStartLatitude(double v) {
		this.startLatitude = v;
	}

	public final void setContentLongitudes(double[] longitudes) {
		this.contentLongitudes = longitudes;
		removeIndexed("PREF_CONTENTS_LONGITUDE_COUNT", "PREF_CONTENTS_LONGITUDE");
		putDoubleArray("PREF_CONTENTS_LONGITUDE_COUNT", "PREF_CONTENTS_LONGITUDE", longitudes);
	}

	public final void setOffsetX(float v) {
		this.offsetX = v;
	}

	public final void setContentCount(int v) {
		this.contentCount = v;
	}

	/**
	 * Returns the live map, not a copy, so callers see later setter writes and can change entries
	 * directly.
	 */
	public final Map<String, Object> getPrefs() {
		return this.prefs;
	}

	public final void setStartLongitude(double v) {
		this.startLongitude = v;
	}

	public final void setNote(String v) {
		this.note = v;
	}

	public final void setContentSubtypes(String[] subtypes) {
		this.contentSubtypes = subtypes;
		removeIndexed("PREF_CONTENTS_SUBTYPES_COUNT", "PREF_CONTENTS_SUBTYPES");
		putStringArray("PREF_CONTENTS_SUBTYPES_COUNT", "PREF_CONTENTS_SUBTYPES", subtypes);
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Altitudes and distances are kept only in fields; prefs holds no keys for them.
	 */
	public final void setContentAltitudes(double[] altitudes) {
		this.contentAltitudes = altitudes;
	}

	public final void setOffsetY(float v) {
		this.offsetY = v;
	}

	public final void setPointCount(int count) {
		this.pointCount = count;
	}

	/**
	 * Clears prefs only; the fields keep their values, and the next array setter finds no old
	 * count, so it writes from index 0 without removals.
	 */
	public final void clearPrefs() {
		this.prefs.clear();
	}

	public final void setEndLatitude(double v) {
		this.endLatitude = v;
	}

	public final void setDistrictName(String v) {
		this.districtName = v;
	}

	public final void setContentCds(String[] cds) {
		this.contentCds = cds;
		removeIndexed("PREF_CONTENTS_CDS_COUNT", "PREF_CONTENTS_CDS");
		putStringArray("PREF_CONTENTS_CDS_COUNT", "PREF_CONTENTS_CDS", cds);
	}

	public final void setRouteStart(boolean start) {
		this.routeStart = start;
		this.prefs.put("PREF_ROUTE_START", Boolean.valueOf(start));
	}

	public final void setContentDistances(double[] distances) {
		this.contentDistances = distances;
	}

	public final void setScale(float v) {
		this.scale = v;
	}

	/**
	 * The main display change id, navi type and content sequence are mirrored as Integer.
	 */
	public final void setMainDispChangeId(int v) {
		this.mainDispChangeId = v;
		this.prefs.put("PREF_MAIN_DISP_CHANGE_ID", Integer.valueOf(v));
	}

	public final int getRouteCount() {
		return this.routeCount;
	}

	public final void setEndLongitude(double v) {
		this.endLongitude = v;
	}

	public final void setNaviType(int v) {
		this.naviType = v;
		this.prefs.put("PREF_NAVI_TYPE", Integer.valueOf(v));
	}

	/**
	 * Area, city and state values are mirrored as String under their own keys, nulls included.
	 */
	public final void setStateCode(String v) {
		this.stateCode = v;
		this.prefs.put("PREF_STATE_CD", v);
	}

	public final void setRouteEnd(boolean end) {
		this.routeEnd = end;
		this.prefs.put("PREF_ROUTE_END", Boolean.valueOf(end));
	}

	public final void setContentSeqs(String[] seqs) {
		this.contentSeqs = seqs;
		removeIndexed("PREF_CONTENTS_SEQS_COUNT", "PREF_CONTENTS_SEQS");
		putStringArray("PREF_CONTENTS_SEQS_COUNT", "PREF_CONTENTS_SEQS", seqs);
	}

	public final int getContentCount() {
		return this.contentCount;
	}

	public final void setTotalDistance(double v) {
		this.totalDistance = v;
	}

	/**
	 * Shares PREF_ROUTE_DERECTION_SEQ with setRouteDirections, which writes the current
	 * directionSeq under it.
	 */
	public final void setDirectionSeq(int v) {
		this.directionSeq = v;
		this.prefs.put("PREF_ROUTE_DERECTION_SEQ", Integer.valueOf(v));
	}

	public final void setCityCode(String v) {
		this.cityCode = v;
		this.prefs.put("PREF_CITY_CD", v);
	}

	public final void setMapShown(boolean mapShown) {
		this.mapShown = mapShown;
	}

	public final void setTags(String[] tags) {
		this.tags = tags;
	}

	public final float getZoom() {
		return this.zoom;
	}

	public final void setTotalTime(double v) {
		this.totalTime = v;
	}

	public final void setContentSeq(int v) {
		this.contentSeq = v;
		this.prefs.put("PREF_CONTENTS_SEQ", Integer.valueOf(v));
	}

	public final void setCityName(String v) {
		this.cityName = v;
		this.prefs.put("PREF_CITY_NAME", v);
	}

	public final void setRouteSaved(boolean routeSaved) {
		this.routeSaved = routeSaved;
	}

	public final double getDistance() {
		return this.distance;
	}

	/**
	 * Map centre coordinates go into prefs as Double, unlike content coordinates, which are stored
	 * as strings.
	 */
	public final void setMapCenterLatitude(double v) {
		this.mapCenterLatitude = v;
		this.prefs.put("PREF_MAP_CENTER_LATITUDE", Double.valueOf(v));
	}

	public final void setMapZoomLevel(int v) {
		this.mapZoomLevel = v;
		this.prefs.put("PREF_MAP_ZOOM_LEVEL", Integer.valueOf(v));
	}

	public final void setAreaCode(String v) {
		this.areaCode = v;
		this.prefs.put("PREF_AREA_CD", v);
	}

	public final void setRouteDeleted(boolean routeDeleted) {
		this.routeDeleted = routeDeleted;
	}

	public final void setMapCenterLongitude(double v) {
		this.mapCenterLongitude = v;
		this.prefs.put("PREF_MAP_CENTER_LONGITUDE", Double.valueOf(v));
	}

	public final void setAreaName(String v) {
		this.areaName = v;
		this.prefs.put("PREF_AREA_NAME", v);
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * The getters for title, remark and note turn null into an empty string; other string getters
	 * return null as stored.
	 */
	public final String getTitle() {
		return this.title == null ? "" : this.title;
	}

	public final void setRouteType(String v) {
		this.routeType = v;
		this.prefs.put("PREF_ROUTE_TYPE", v);
	}

	public final String getRemark() {
		return this.remark == null ? "" : this.remark;
	}

	public final void setRouteTime(String v) {
		this.routeTime = v;
		this.prefs.put("PREF_ROUTE_TIME", v);
	}

	public final String getNote() {
		return this.note == null ? "" : this.note;
	}

	public final void setRouteCode(String v) {
		this.routeCode = v;
		this.prefs.put("PREF_ROUTE_CD", v);
	}

	public final String getStateCode() {
		return this.stateCode;
	}

	public final void setRouteName(String v) {
		this.routeName = v;
		this.prefs.put("PREF_ROUTE_NAME", v);
	}

	public final String getCityCode() {
		return this.cityCode;
	}

	public final void setWaypointName(String v) {
		this.waypointName = v;
	}

	public final String getRouteType() {
		return this.routeType;
	}

	public final void setPointName(String v) {
		this.pointName = v;
	}

	public final String getRouteTime() {
		return this.routeTime;
	}

	public final void setPointCode(String v) {
		this.pointCode = v;
	}

	public final String getRouteCode() {
		return this.routeCode;
	}

	public final void setStartName(String v) {
		this.startName = v;
	}

	public final String getRouteName() {
		return this.routeName;
	}

	/**
	 * Unlike the other name and code setters nearby, the start code is mirrored, under
	 * PREF_PROF_SEX.
	 */
	public final void setStartCode(String v) {
		this.startCode = v;
		this.prefs.put("PREF_PROF_SEX", v);
	}

	public final String getPointName() {
		return this.pointName;
	}

	public final void setEndName(String v) {
		this.endName = v;
	}

	public final String getPointCode() {
		return this.pointCode;
	}

	public final void setEndCode(String v) {
		this.endCode = v;
	}

	public final String getStartName() {
		return this.startName;
	}

	public final void setViaName(String v) {
		this.viaName = v;
	}

	public final String getStartCode() {
		return this.startCode;
	}

	public final void setViaCode(String v) {
		this.viaCode = v;
	}

	public final String getEndName() {
		return this.endName;
	}

	public final void setMemo(String v) {
		this.memo = v;
	}

	public final String getEndCode() {
		return this.endCode;
	}

	/**
	 * On first use the list is created through setVoiceContents, which clears old voice keys and
	 * writes count 0; then the voice is appended and the new count and the element at the last
	 * index are written. After two calls on a fresh object the keys are count 2,
	 * PREF_VOICE_CONTENTS0 and PREF_VOICE_CONTENTS1.
	 */
	public final void addVoiceContent(String voice) {
		if (this.voiceContents == null) {
			setVoiceContents(new ArrayList());
		}
		this.voiceContents.add(voice);
		// Rewriting the count after each append keeps it equal to the list size, which the next
		// removeIndexed relies on.
		this.prefs.put("PREF_VOICE_CONTENTS_COUNT", Integer.valueOf(this.voiceContents.size()));
		this.prefs.put("PREF_VOICE_CONTENTS" + (this.voiceContents.size() - 1), voice);
	}

	public final String getViaName() {
		return this.viaName;
	}

	public final void setMemoText(String v) {
		this.memoText = v;
	}

	public final String getViaCode() {
		return this.viaCode;
	}

	public final void setRouteDate(String d) {
		this.routeDate = d;
	}
}

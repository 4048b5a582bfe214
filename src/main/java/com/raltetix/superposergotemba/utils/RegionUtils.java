/*
 * Maps the default locale to a resource-style suffix and maps a city code to a fixed coordinate
 * pair.
 */
package com.raltetix.superposergotemba.utils;

import java.util.Locale;

public final class RegionUtils {
	/**
	 * Only exact locale matches count, so a locale such as Locale.UK, or Korean without a country,
	 * gets "".
	 */
	public static String getLocaleSuffix() {

		String suffix = "";

		if (Locale.getDefault().equals(Locale.CHINA)) {
			suffix = "_zh_cn";//中国
		} else if (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)) {
			suffix = "_zh_tw";//台湾
		} else if (Locale.getDefault().equals(Locale.KOREA)) {
			suffix = "_ko";//韓国
		} else if (Locale.getDefault().equals(Locale.US)) {
			suffix = "_en";//アメリカ需要は英語記述
		}

		return suffix;
	}

	/**
	 * Only code "22215" has coordinates, as "latitude,longitude"; any other code returns "".
	 */
	public static String getCoordinates(String cityCode){
		String coordinates = "";
		//22215の指定緯度経度
		if(cityCode.equals("22215")){
			coordinates ="35.308584,138.934506";
		}
        return  coordinates;
    }
}

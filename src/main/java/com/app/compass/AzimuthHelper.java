/*
 * Maps angles in degrees to Japanese names for the eight compass points and keeps no state.
 * getAzimuthName reads a clockwise bearing measured from north. getHalfAzimuthName reads a signed
 * angle whose positive side runs toward west.
 */
package com.app.compass;

import com.app.util.LogUtils;

public final class AzimuthHelper {

    public static String getAzimuthName(float azimuth) {
        // Each sector includes its upper edge, and north wraps across zero. So 45 gives 北東, while
        // any negative value or any value above 337, even past 360, gives 北.
        if ((337.0f < azimuth) || (azimuth <= 23.0f)) {
            return "北";
        }
        if ((23.0f < azimuth) && (azimuth <= 67.0f)) {
            return "北東";
        }
        if ((67.0f < azimuth) && (azimuth <= 113.0f)) {
            return "東";
        }
        if ((113.0f < azimuth) && (azimuth <= 157.0f)) {
            return "東南";
        }
        if ((157.0f < azimuth) && (azimuth <= 203.0f)) {
            return "南";
        }
        if ((203.0f < azimuth) && (azimuth <= 247.0f)) {
            return "南西";
        }
        if ((247.0f < azimuth) && (azimuth <= 293.0f)) {
            return "西";
        }
        if ((293.0f < azimuth) && (azimuth <= 337.0f)) {
            return "北西";
        }
        // Only NaN reaches here, because it fails every comparison above.
        LogUtils.error("ViewHelper", "azimuth error", null);
        return "";
    }

    public static String getHalfAzimuthName(int azimuth) {
        // Positive angles name western points and negative angles name eastern ones, so 30 gives
        // 北西 but -30 gives 北東.
        if ((-30 < azimuth) && (azimuth < 30)) {
            return "北";
        }
        if ((30 <= azimuth) && (azimuth < 68)) {
            return "北西";
        }
        if ((68 <= azimuth) && (azimuth < 113)) {
            return "西";
        }
        if ((113 <= azimuth) && (azimuth < 158)) {
            return "南西";
        }
        if (((158 <= azimuth) && (azimuth < 180)) || ((-180 < azimuth) && (azimuth <= -158))) {
            return "南";
        }
        if ((-68 < azimuth) && (azimuth <= -30)) {
            return "北東";
        }
        if ((-113 < azimuth) && (azimuth <= -68)) {
            return "東";
        }
        if ((-158 < azimuth) && (azimuth <= -113)) {
            return "東南";
        }
        // Exactly 180 and -180 match no branch, so they also end here.
        LogUtils.error("ViewHelper", "getHalfAzimuthToString() no match azimuth:" + azimuth, null);
        return "";
    }
}

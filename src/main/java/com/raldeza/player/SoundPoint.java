/*
 * Queue entry pairing a content key with its voice URL and the latitude and longitude where it
 * should play. ProximityRunnable measures the distance to this position and downloads from the URL
 * when in range. The key and owner are stored but never read here.
 */
package com.raldeza.player;

final class SoundPoint {
    final SoundHelper owner;

    /** 緯度 */
    private double latitude = -1;

    /** 経度 */
    private double longitude = -1;

    /** 音声パス */
    private String url = null;
    /** キー */
    private String key = null;

    public SoundPoint(SoundHelper soundHelper, String contentCd, String voicePath, double latitude, double longitude) {
        this.owner = soundHelper;
        this.key = contentCd;
        this.url = voicePath;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 緯度を取得する。
     *
     * @return double
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 経度を取得する。
     *
     * @return double
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * 音声パスを取得する。
     *
     * @return String
     */
    public String getUrl() {
        return url;
    }
}

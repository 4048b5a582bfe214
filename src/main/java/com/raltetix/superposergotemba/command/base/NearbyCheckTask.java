/*
 * Runnable started by AbstractInfoBaseCommand.checkNearbyTargets that resolves a voice path for
 * one named point and registers it with the map overlay. It first reads a cached localized name
 * from the owner's RouteSettings for the default locale, otherwise asks the overlay's getVoicePath
 * and caches that result. addSound is called only when both the name and the resolved path are
 * non-empty, and it runs on this worker thread.
 */
package com.raltetix.superposergotemba.command.base;

import java.util.Locale;

/**
 * 近隣地点のオーバーレイを追加するタスククラスです。
 */
final class NearbyCheckTask implements Runnable {


	/** 所有者です。 */
	final AbstractInfoBaseCommand owner;

	final String name;

	final double latitude;

	final double longitude;

	/**
	 * コンストラクタです。
	 */
	NearbyCheckTask(AbstractInfoBaseCommand owner, String name, double latitude, double longitude) {
		this.owner = owner;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public final void run() {

		Locale locale = Locale.getDefault();

		String overlayName = null;

		// まず保存済みのローカライズ名を取得
		if (name != null && name.length() > 0) {
			overlayName = this.owner.store.getLocalizedName(name, locale);
		}

		if (overlayName == null || overlayName.length() == 0) {
			// 取得できない場合、オーバーレイ側から取得して保存
			overlayName = this.owner.host.getOverlay().getVoicePath(name, locale);
			this.owner.store.putLocalizedName(name, locale, overlayName);
		}

		if(overlayName != null && overlayName.length() > 0) {

			boolean result = false;

			if(name != null && name.length() != 0) {
				result = this.owner.host.getOverlay().addSound(name, latitude, longitude, overlayName);
			}

			if (result) {
			}
		}
	}
}

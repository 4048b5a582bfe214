/*
 * Lazily decodes drawable resources into bitmaps and keeps each one in its own field, so each
 * image is decoded at most once per instance as long as decoding succeeds. Every getter checks its
 * field and decodes with the shared RGB_565 options on the first call. The category icons, in both
 * sizes, then return a fresh mutable ARGB_8888 copy, while the eight direction images return the
 * cached bitmap itself. The Resources object given to the constructor is kept and used for every
 * first-time decode, so it must stay usable for as long as getters are called.
 */
package com.raltetix.superposergotemba.icons;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;

import com.raltetix.superposergotemba.R;

/**
 * Holds no static state, so every instance keeps its own set of decoded bitmaps; two caches built
 * from the same Resources decode each image separately.
 */
public final class MapIconCache {

	/**
	 * Cached category icons; each stays null until its getter first runs and afterwards holds the
	 * RGB_565 original that every returned copy is made from.
	 */
	private Bitmap smallSociety;
	private Bitmap smallPark;
	private Bitmap smallBank;
	private Bitmap smallPostOffice;
	private Bitmap smallHospital;
	private Bitmap smallPoliceFireStation;
	private Bitmap smallAed;
	private Bitmap smallShelter;
	private Bitmap smallEtc;
	private Bitmap largeSociety;
	private Bitmap largePark;
	private Bitmap largeBank;
	private Bitmap largePostOffice;
	private Bitmap largeHospital;
	private Bitmap largePoliceFireStation;
	private Bitmap largeAed;
	private Bitmap largeShelter;
	private Bitmap largeEtc;

	/**
	 * Direction images, also null until first use; their getters hand out these exact objects, so
	 * a returned value is shared with every later caller, and recycling it leaves the cache
	 * holding a recycled bitmap.
	 */
	private Bitmap upper;
	private Bitmap upperRight;
	private Bitmap right;
	private Bitmap underRight;
	private Bitmap under;
	private Bitmap underLeft;
	private Bitmap left;
	private Bitmap upperLeft;

	/**
	 * Further category icons with the same lazy, copy-on-return handling as the fields above.
	 */
	private Bitmap smallMountFuji;
	private Bitmap smallSight;
	private Bitmap smallShopping;
	private Bitmap smallEat;
	private Bitmap smallRest;
	private Bitmap smallSpa;
	private Bitmap smallPublicFacilities;
	private Bitmap smallTraffic;
	private Bitmap smallMountain;
	private Bitmap smallWifiSpot;
	private Bitmap largeWifiSpot;

	private Bitmap largeMountFuji;
	private Bitmap largeSight;
	private Bitmap largeShopping;
	private Bitmap largeEat;
	private Bitmap largeRest;
	private Bitmap largeSpa;
	private Bitmap largePublicFacilities;
	private Bitmap largeTraffic;

	/**
	 * Source for every decode; it is read on each first-time getter call, not only in the
	 * constructor.
	 */
	private Resources resources;
	/**
	 * Decode options passed by every getter; RGB_565 stores 2 bytes per pixel with no alpha
	 * channel, so any transparency in a drawable is lost at decode time, and inPurgeable lets
	 * older Android versions reclaim the pixel memory and re-decode it when needed.
	 */
	private BitmapFactory.Options rgbOptions;
	private BitmapFactory.Options argbOptions;

	/**
	 * Only stores the Resources reference and prepares the decode options; no image is decoded
	 * until a getter asks for it, so construction is cheap and a decode failure shows up only on
	 * first use.
	 */
	public MapIconCache(Resources resources) {

		this.resources = resources;

		rgbOptions = new BitmapFactory.Options();
		rgbOptions.inPurgeable = true;
		rgbOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		argbOptions = new BitmapFactory.Options();
		argbOptions.inPurgeable = true;
		argbOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
	}

	/**
	 * Decodes once, then copies. For a bitmap decoded at 40x40 pixels, the cached RGB_565 original
	 * takes 40*40*2 = 3,200 bytes and each returned ARGB_8888 copy takes 40*40*4 = 6,400 bytes, so
	 * a caller that fetches the icon for many markers pays the larger size on every call.
	 */
	public final Bitmap getLargeWifiSpot() {
		if (largeWifiSpot == null) {
			// If decoding fails, decodeResource returns null and the field stays null, so the next
			// line throws NullPointerException; a later call attempts the decode again.
			largeWifiSpot = BitmapFactory.decodeResource(resources, R.drawable.icon_large_wifi_spot, rgbOptions);
		}
		// Copying with mutable set to true gives the caller a separate bitmap it can draw on
		// through a Canvas without touching the cached original; because the source is RGB_565,
		// every pixel of the copy is fully opaque.
		return largeWifiSpot.copy(Config.ARGB_8888, true);
	}

	//小カテゴリアイコン
	public final Bitmap getSmallSociety() {
		// Each call returns a new copy, so two calls give two distinct bitmaps that can be altered
		// or recycled independently of each other and of the cache.
		if (smallSociety == null) {
			smallSociety = BitmapFactory.decodeResource(resources, R.drawable.icon_small_sub_cociety, rgbOptions);
		}
		return smallSociety.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallPark() {
		if (smallPark == null) {
			smallPark = BitmapFactory.decodeResource(resources, R.drawable.icon_small_sub_park, rgbOptions);
		}
		return smallPark.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallBank() {
		if (smallBank == null) {
			smallBank = BitmapFactory.decodeResource(resources, R.drawable.icon_small_sub_bank, rgbOptions);
		}
		return smallBank.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallPostOffice() {
		if (smallPostOffice == null) {
			smallPostOffice = BitmapFactory.decodeResource(resources, R.drawable.icon_small_sub_postoffice, rgbOptions);
		}
		return smallPostOffice.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallHospital() {
		if (smallHospital == null) {
			smallHospital = BitmapFactory.decodeResource(resources, R.drawable.icon_small_sub_hospital, rgbOptions);
		}
		return smallHospital.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallPoliceFireStation() {
		if (smallPoliceFireStation == null) {
			smallPoliceFireStation = BitmapFactory.decodeResource(resources, R.drawable.icon_small_policefirestation, rgbOptions);
		}
		return smallPoliceFireStation.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallAed() {
		if (smallAed == null) {
			smallAed = BitmapFactory.decodeResource(resources, R.drawable.icon_small_sub_aed, rgbOptions);
		}
		return smallAed.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallShelter() {
		if (smallShelter == null) {
			smallShelter = BitmapFactory.decodeResource(resources, R.drawable.icon_small_sub_shelter, rgbOptions);
		}
		return smallShelter.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallEtc() {
		if (smallEtc == null) {
			smallEtc = BitmapFactory.decodeResource(resources, R.drawable.icon_small_sub_etc, rgbOptions);
		}
		return smallEtc.copy(Config.ARGB_8888, true);
	}

	//大カテゴリーアイコン
	public final Bitmap getLargeSociety() {
		// Large category icons differ from the small ones only in the drawable they decode; the
		// caching and copying rules are the same.
		if (largeSociety == null) {
			largeSociety = BitmapFactory.decodeResource(resources, R.drawable.icon_large_sub_cociety, rgbOptions);
		}
		return largeSociety.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getLargePark() {
		if (largePark == null) {
			largePark = BitmapFactory.decodeResource(resources, R.drawable.icon_large_sub_park, rgbOptions);
		}
		return largePark.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getLargeBank() {
		if (largeBank == null) {
			largeBank = BitmapFactory.decodeResource(resources, R.drawable.icon_large_sub_bank, rgbOptions);
		}
		return largeBank.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getLargePostOffice() {
		if (largePostOffice == null) {
			largePostOffice = BitmapFactory.decodeResource(resources, R.drawable.icon_large_sub_postoffice, rgbOptions);
		}
		return largePostOffice.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getLargeHospital() {
		if (largeHospital == null) {
			largeHospital = BitmapFactory.decodeResource(resources, R.drawable.icon_large_sub_hospital, rgbOptions);
		}
		return largeHospital.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getLargePoliceFireStation() {
		if (largePoliceFireStation == null) {
			largePoliceFireStation = BitmapFactory.decodeResource(resources, R.drawable.icon_large_policefirestation, rgbOptions);
		}
		return largePoliceFireStation.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getLargeAed() {
		if (largeAed == null) {
			largeAed = BitmapFactory.decodeResource(resources, R.drawable.icon_large_sub_aed, rgbOptions);
		}
		return largeAed.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getLargeShelter() {
		if (largeShelter == null) {
			largeShelter = BitmapFactory.decodeResource(resources, R.drawable.icon_large_sub_shelter, rgbOptions);
		}
		return largeShelter.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getLargeEtc() {
		if (largeEtc == null) {
			largeEtc = BitmapFactory.decodeResource(resources, R.drawable.icon_large_sub_etc, rgbOptions);
		}
		return largeEtc.copy(Config.ARGB_8888, true);
	}

	//上のアイコン
	public final Bitmap getUpper() {
		// Direction getters return the cached bitmap without copying, so repeated calls give the
		// same object and allocate nothing after the first; the result stays RGB_565 and immutable
		// as decoded.
		if (upper == null) {
			upper = BitmapFactory.decodeResource(resources, R.drawable.upper, rgbOptions);
		}
		// Returns null instead of throwing if decoding failed, because no method is called on the
		// field here.
		return upper;
	}
	//右上アイコン
	public final Bitmap getUpperRight() {
		if (upperRight == null) {
			upperRight = BitmapFactory.decodeResource(resources, R.drawable.upper_right, rgbOptions);
		}
		return upperRight;
	}
	//右のアイコン
	public final Bitmap getRight() {
		if (right == null) {
			right = BitmapFactory.decodeResource(resources, R.drawable.right, rgbOptions);
		}
		return right;
	}
	//右下アイコン
	public final Bitmap getUnderRight() {
		if (underRight == null) {
			underRight = BitmapFactory.decodeResource(resources, R.drawable.under_right, rgbOptions);
		}
		return underRight;
	}
	//下のアイコン
	public final Bitmap getUnder() {
		if (under == null) {
			under = BitmapFactory.decodeResource(resources, R.drawable.under, rgbOptions);
		}
		return under;
	}
	//左下アイコン
	public final Bitmap getUnderLeft() {
		if (underLeft == null) {
			underLeft = BitmapFactory.decodeResource(resources, R.drawable.under_left, rgbOptions);
		}
		return underLeft;
	}
	//左のアイコン
	public final Bitmap getLeft() {
		if (left == null) {
			left = BitmapFactory.decodeResource(resources, R.drawable.left, rgbOptions);
		}
		return left;
	}
	//左上アイコン
	public final Bitmap getUpperLeft() {
		if (upperLeft == null) {
			upperLeft = BitmapFactory.decodeResource(resources, R.drawable.upper_left, rgbOptions);
		}
		return upperLeft;
	}
	//小カテゴリアイコン
	public final Bitmap getSmallMountFuji() {
		// Each getter owns its own field and drawable reference, so adding an icon means adding a
		// field and a getter of this same shape together.
		if (smallMountFuji == null) {
			smallMountFuji = BitmapFactory.decodeResource(resources, R.drawable.icon_small_mount_fuji, rgbOptions);
		}
		return smallMountFuji.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallSight() {
		if (smallSight == null) {
			smallSight = BitmapFactory.decodeResource(resources, R.drawable.icon_small_sight, rgbOptions);
		}
		return smallSight.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallShopping() {
		if (smallShopping == null) {
			smallShopping = BitmapFactory.decodeResource(resources, R.drawable.icon_small_shopping, rgbOptions);
		}
		return smallShopping.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallEat() {
		if (smallEat == null) {
			smallEat = BitmapFactory.decodeResource(resources, R.drawable.icon_small_eat, rgbOptions);
		}
		return smallEat.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallRest() {
		if (smallRest == null) {
			smallRest = BitmapFactory.decodeResource(resources, R.drawable.icon_small_rest, rgbOptions);
		}
		return smallRest.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallSpa() {
		if (smallSpa == null) {
			smallSpa = BitmapFactory.decodeResource(resources, R.drawable.icon_small_spa, rgbOptions);
		}
		return smallSpa.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallPublicFacilities() {
		if (smallPublicFacilities == null) {
			smallPublicFacilities = BitmapFactory.decodeResource(resources, R.drawable.icon_small_publicfacilities, rgbOptions);
		}
		return smallPublicFacilities.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallTraffic() {
		if (smallTraffic == null) {
			smallTraffic = BitmapFactory.decodeResource(resources, R.drawable.icon_small_traffic, rgbOptions);
		}
		return smallTraffic.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallMountain() {
		if (smallMountain == null) {
			smallMountain = BitmapFactory.decodeResource(resources, R.drawable.icon_small_mountain, rgbOptions);
		}
		return smallMountain.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getSmallWifiSpot() {
		if (smallWifiSpot == null) {
			smallWifiSpot = BitmapFactory.decodeResource(resources, R.drawable.icon_small_wifi_spot, rgbOptions);
		}
		// Cached separately from the large Wi-Fi icon, so fetching one size never decodes the
		// other.
		return smallWifiSpot.copy(Config.ARGB_8888, true);
	}
	//大カテゴリアイコン
	public final Bitmap getLargeMountFuji() {
		// Same lazy decode and ARGB_8888 copy as the small icons, using the large drawable.
		if (largeMountFuji == null) {
			largeMountFuji = BitmapFactory.decodeResource(resources, R.drawable.icon_large_mount_fuji, rgbOptions);
		}
		return largeMountFuji.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getLargeSight() {
		if (largeSight == null) {
			largeSight = BitmapFactory.decodeResource(resources, R.drawable.icon_large_sight, rgbOptions);
		}
		return largeSight.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getLargeShopping() {
		if (largeShopping == null) {
			largeShopping = BitmapFactory.decodeResource(resources, R.drawable.icon_large_shopping, rgbOptions);
		}
		return largeShopping.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getLargeEat() {
		if (largeEat == null) {
			largeEat = BitmapFactory.decodeResource(resources, R.drawable.icon_large_eat, rgbOptions);
		}
		return largeEat.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getLargeRest() {
		if (largeRest == null) {
			largeRest = BitmapFactory.decodeResource(resources, R.drawable.icon_large_rest, rgbOptions);
		}
		return largeRest.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getLargeSpa() {
		if (largeSpa == null) {
			largeSpa = BitmapFactory.decodeResource(resources, R.drawable.icon_large_spa, rgbOptions);
		}
		return largeSpa.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getLargePublicFacilities() {
		if (largePublicFacilities == null) {
			largePublicFacilities = BitmapFactory.decodeResource(resources, R.drawable.icon_large_publicfacilities, rgbOptions);
		}
		return largePublicFacilities.copy(Config.ARGB_8888, true);
	}
	public final Bitmap getLargeTraffic() {
		if (largeTraffic == null) {
			largeTraffic = BitmapFactory.decodeResource(resources, R.drawable.icon_large_traffic, rgbOptions);
		}
		// As with every copying getter, the caller owns the returned copy and may recycle it,
		// while the cached original is kept for as long as this instance is reachable.
		return largeTraffic.copy(Config.ARGB_8888, true);
	}

}

/*
 * Plain mutable record of a place. It holds a name, a latitude/longitude pair, contact details, an
 * address string alongside many separate address parts, classification strings and free-form
 * descriptive text. Every getter and setter returns or stores the value exactly as given, with no
 * validation, parsing or trimming. note and extra start as empty strings, every other string
 * starts null, and both coordinates start at 0.0.
 */
package com.raltetix.superposergotemba.icons;

//スポット情報
public final class SpotInfo {

	//スポット名
	private String name;
	/**
	 * May return null on a new instance, because name has no initializer.
	 */
	public final String getName() {
		return this.name;
	}
	public final void setName(String value) {
		this.name = value;
	}

	//緯度
	private double latitude;
	/**
	 * An instance whose coordinates were never set reports 0.0 and 0.0, which is itself a valid
	 * position, so an unset point cannot be told apart from a set one by value alone.
	 */
	public final double getLatitude() {
		return latitude;
	}
	/**
	 * Accepts any double, including NaN or infinity; nothing here checks the range.
	 */
	public final void setLatitude(double value) {
		this.latitude = value;
	}

	//経度
	private double longitude;
	public final double getLongitude() {
		return longitude;
	}
	public final void setLongitude(double value) {
		this.longitude = value;
	}

	//住所(文字列)
	private String address;
	/**
	 * The whole address as one string, held apart from the separate parts below, so setting one
	 * never updates the others.
	 */
	public final String getAddress() {
		return address;
	}
	public final void setAddress(String value) {
		this.address = value;
	}

	//電話番号
	private String phone;
	public final String getPhone() {
		return phone;
	}
	public final void setPhone(String value) {
		this.phone = value;
	}

	//営業時間
	private String hours;
	public final String getHours() {
		return hours;
	}
	public final void setHours(String value) {
		this.hours = value;
	}

	//サイトURL
	private String website;
	public final String getWebsite() {
		return website;
	}
	public final void setWebsite(String value) {
		this.website = value;
	}

	//備考
	private String note = "";
	/**
	 * Starts as an empty string, so a fresh instance returns "" rather than null; passing null to
	 * setNote replaces that default.
	 */
	public final String getNote() {
		return note;
	}
	public final void setNote(String value) {
		this.note = value;
	}

	//拡張文字列
	private String extra = "";
	/**
	 * Also starts as "" instead of null, unlike most other fields.
	 */
	public final String getExtra() {
		return extra;
	}
	public final void setExtra(String value) {
		this.extra = value;
	}

	//カテゴリー
	private String category;
	/**
	 * Category and subcategory are free strings; nothing here limits them to a fixed set of
	 * values.
	 */
	public final String getCategory() {
		return category;
	}
	public final void setCategory(String value) {
		this.category = value;
	}

	//サブカテゴリー
	private String subcategory;
	public final String getSubcategory() {
		return subcategory;
	}
	public final void setSubcategory(String value) {
		this.subcategory = value;
	}

	//地方
	private String area;
	public final String getArea() {
		return area;
	}
	public final void setArea(String value) {
		this.area = value;
	}

	//都道府県
	private String prefecture;
	public final String getPrefecture() {
		return prefecture;
	}
	public final void setPrefecture(String value) {
		this.prefecture = value;
	}

	//市区町村
	private String city;
	public final String getCity() {
		return city;
	}
	public final void setCity(String value) {
		this.city = value;
	}

	//区
	private String district;
	public final String getDistrict() {
		return district;
	}
	public final void setDistrict(String value) {
		this.district = value;
	}

	//丁目・字・大字
	private String street;
	public final String getStreet() {
		return street;
	}
	public final void setStreet(String value) {
		this.street = value;
	}

	//郵便番号
	private String postalCode;
	public final String getPostalCode() {
		return postalCode;
	}
	public final void setPostalCode(String value) {
		this.postalCode = value;
	}

	//画像URL
	private String imageUrl;
	public final String getImageUrl() {
		return imageUrl;
	}
	public final void setImageUrl(String value) {
		this.imageUrl = value;
	}

	//アイコンUrl
	private String iconUrl;
	public final String getIconUrl() {
		return iconUrl;
	}
	public final void setIconUrl(String value) {
		this.iconUrl = value;
	}

	//評価
	private String rating;
	/**
	 * Kept as text, so a numeric rating must be parsed by whoever reads it, and no format is
	 * enforced.
	 */
	public final String getRating() {
		return rating;
	}
	public final void setRating(String value) {
		this.rating = value;
	}

	//口コミ
	private String reviewText;
	public final String getReviewText() {
		return reviewText;
	}
	public final void setReviewText(String value) {
		this.reviewText = value;
	}

	//ジャンル
	private String genre;
	public final String getGenre() {
		return genre;
	}
	public final void setGenre(String value) {
		this.genre = value;
	}

	//駐車場
	private String parking;
	public final String getParking() {
		return parking;
	}
	public final void setParking(String value) {
		this.parking = value;
	}

	//予算
	private String price;
	/**
	 * Like rating, price is free text and is neither parsed nor validated.
	 */
	public final String getPrice() {
		return price;
	}
	public final void setPrice(String value) {
		this.price = value;
	}

	//キャッチコピー
	private String tagline;
	public final String getTagline() {
		return tagline;
	}
	public final void setTagline(String value) {
		this.tagline = value;
	}

	//アクセス案内
	private String access;
	public final String getAccess() {
		return access;
	}
	public final void setAccess(String value) {
		this.access = value;
	}

	//周辺案内
	private String nearby;
	public final String getNearby() {
		return nearby;
	}
	public final void setNearby(String value) {
		this.nearby = value;
	}

	//備考
	private String remark;
	/**
	 * Separate from note: remark starts null while note starts empty, so the two getters return
	 * different values on a new instance.
	 */
	public final String getRemark() {
		return remark;
	}
	public final void setRemark(String value) {
		this.remark = value;
	}

	//地区
	private String zone;
	public final String getZone() {
		return zone;
	}
	public final void setZone(String value) {
		this.zone = value;
	}

	//町
	private String town;
	public final String getTown() {
		return town;
	}
	public final void setTown(String value) {
		this.town = value;
	}

	//村
	private String village;
	public final String getVillage() {
		return village;
	}
	public final void setVillage(String value) {
		this.village = value;
	}

	//郡
	private String county;
	public final String getCounty() {
		return county;
	}
	public final void setCounty(String value) {
		this.county = value;
	}

	//番地
	private String landmark;
	public final String getLandmark() {
		return landmark;
	}
	public final void setLandmark(String value) {
		this.landmark = value;
	}

	//ルート
	private String route;
	public final String getRoute() {
		return route;
	}
	public final void setRoute(String value) {
		this.route = value;
	}

	//地域
	private String ward;
	/**
	 * Like every other address part, ward is independent of the address string and may be null.
	 */
	public final String getWard() {
		return ward;
	}
	public final void setWard(String value) {
		this.ward = value;
	}

}

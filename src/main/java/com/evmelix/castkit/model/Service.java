/*
 * Mutable holder for service and app configuration values: status and message strings, the app id
 * and version, several URL strings and a set of boolean switches. The class declares no
 * constructor of its own, so every instance starts from the field initializers. That means
 * slangVersion is 0, every boolean is false and the other object fields are null. toString prints
 * every field.
 */
package com.evmelix.castkit.model;

public class Service {
	private String profile;
	private String version;
	private String status;
	private String statusMessage;
	private String moved;
	private String appId;
	private String appVersion;
	/**
	 * This is a boxed Integer, so it is null when never set, and unboxing it to an int would then
	 * throw.
	 */
	private Integer uuid;
	private String recommend;
	/**
	 * imageFullUrl and userPhotoFullUrl are plain booleans, so an unset value reads as false
	 * rather than null.
	 */
	private boolean imageFullUrl;
	private boolean userPhotoFullUrl;
	private boolean forceUpdate;
	private String baseSnsCardUrl;
	/**
	 * Initialized to 0, so getSlangVersion returns 0 rather than null until it is set.
	 * setSlangVersion(null) still stores null, and unboxing that into an int would throw
	 * NullPointerException.
	 */
	private Integer slangVersion = 0;
	private String slangLink;
	/**
	 * Explicitly false, which is also the default for a boolean; the other flags get the same
	 * value implicitly.
	 */
	private boolean mopub = false;
	private boolean appEnd;
	private String appEndLandingUrl;
	private String appWebUrl;

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getMoved() {
		return moved;
	}

	public void setMoved(String moved) {
		this.moved = moved;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public Integer getUuid() {
		return uuid;
	}

	public void setUuid(Integer uuid) {
		this.uuid = uuid;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public boolean isImageFullUrl() {
		return imageFullUrl;
	}

	public void setImageFullUrl(boolean imageFullUrl) {
		this.imageFullUrl = imageFullUrl;
	}

	public boolean isUserPhotoFullUrl() {
		return userPhotoFullUrl;
	}

	public void setUserPhotoFullUrl(boolean userPhotoFullUrl) {
		this.userPhotoFullUrl = userPhotoFullUrl;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getBaseSnsCardUrl() {
		return baseSnsCardUrl;
	}

	public void setBaseSnsCardUrl(String baseSnsCardUrl) {
		this.baseSnsCardUrl = baseSnsCardUrl;
	}

	public Integer getSlangVersion() {
		return slangVersion;
	}

	public void setSlangVersion(Integer slangVersion) {
		this.slangVersion = slangVersion;
	}

	public String getSlangLink() {
		return slangLink;
	}

	public void setSlangLink(String slangLink) {
		this.slangLink = slangLink;
	}

	public boolean isMopub() {
		return mopub;
	}

	public void setMopub(boolean mopub) {
		this.mopub = mopub;
	}

	public boolean isAppEnd() {
		return appEnd;
	}

	public void setAppEnd(boolean appEnd) {
		this.appEnd = appEnd;
	}

	public String getAppEndLandingUrl() {
		return appEndLandingUrl;
	}

	public void setAppEndLandingUrl(String appEndLandingUrl) {
		this.appEndLandingUrl = appEndLandingUrl;
	}

	public String getAppWebUrl() {
		return appWebUrl;
	}

	public void setAppWebUrl(String appWebUrl) {
		this.appWebUrl = appWebUrl;
	}

	@Override
	public String toString() {
		// Covers all nineteen fields. String fields appear inside quotes, so a null string prints
		// as 'null' in quotes.
		return "Service{" +
				"profile='" + profile + '\'' +
				", version='" + version + '\'' +
				", status='" + status + '\'' +
				", statusMessage='" + statusMessage + '\'' +
				", moved='" + moved + '\'' +
				", appId='" + appId + '\'' +
				", appVersion='" + appVersion + '\'' +
				", uuid=" + uuid +
				", recommend='" + recommend + '\'' +
				", imageFullUrl=" + imageFullUrl +
				", userPhotoFullUrl=" + userPhotoFullUrl +
				", forceUpdate=" + forceUpdate +
				", baseSnsCardUrl='" + baseSnsCardUrl + '\'' +
				", slangVersion=" + slangVersion +
				", slangLink='" + slangLink + '\'' +
				", mopub=" + mopub +
				", appEnd=" + appEnd +
				", appEndLandingUrl='" + appEndLandingUrl + '\'' +
				", appWebUrl='" + appWebUrl + '\'' +
				'}';
	}
}

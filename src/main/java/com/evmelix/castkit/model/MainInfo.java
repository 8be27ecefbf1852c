/*
 * Data holder for a main screen feed: a following count, two editor lists, three content lists and
 * a last-modified string. The Gson SerializedName annotations fix the JSON keys, which lets the
 * lowercase field mainList bind to the key MainList.
 */
package com.evmelix.castkit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainInfo {
	private Integer followingCount;
	@SerializedName("featuredEditors")
	private List<User> featuredEditors;
	@SerializedName("followingEditors")
	private List<User> followingEditors;
	/**
	 * This field has no annotation, so Gson's default naming binds it to the JSON key
	 * RecommendedList, its exact field name.
	 */
	private List<Contents> RecommendedList;
	@SerializedName("HeadlineList")
	private List<Contents> HeadlineList;
	@SerializedName("MainList")
	private List<Contents> mainList;
	/**
	 * Kept as the raw string; no date parsing happens here.
	 */
	private String lastModifiedDate;

	public Integer getFollowingCount() {
		return followingCount;
	}

	public void setFollowingCount(Integer followingCount) {
		this.followingCount = followingCount;
	}

	public List<User> getFeaturedEditors() {
		return featuredEditors;
	}

	public void setFeaturedEditors(List<User> featuredEditors) {
		this.featuredEditors = featuredEditors;
	}

	public List<User> getFollowingEditors() {
		return followingEditors;
	}
	public void setFollowingEditors(List<User> followingEditors) {
		this.followingEditors = followingEditors;
	}

	public List<Contents> getRecommendedList() {
		return RecommendedList;
	}

	public void setRecommendedList(List<Contents> recommendedList) {
		RecommendedList = recommendedList;
	}

	public List<Contents> getHeadlineList() {
		return HeadlineList;
	}

	public void setHeadlineList(List<Contents> headlineList) {
		HeadlineList = headlineList;
	}

	public List<Contents> getMainList() {
		return mainList;
	}

	public void setMainList(List<Contents> mainList) {
		this.mainList = mainList;
	}

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	@Override
	public String toString() {
		// Only the three content lists and the date are printed; the count and both editor lists
		// are left out.
		return "MainInfo{" +
				"HeadlineList=" + HeadlineList +
				", mainList=" + mainList +
				", RecommendedList=" + RecommendedList +
				", lastModifiedDate='" + lastModifiedDate + '\'' +
				'}';
	}
}

/*
 * Serializable wrapper around one list of recommended Contents, bound by Gson to the JSON key
 * recommendContentsList. The list stays null until it is set.
 */
package com.evmelix.castkit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Recommend implements Serializable {
	private static final long serialVersionUID = -165174690788438073L;
	@SerializedName("recommendContentsList")
	private List<Contents> recommendContentsList;

	public List<Contents> getRecommendContentsList() {
		return recommendContentsList;
	}

	public void setRecommendContentsList(List<Contents> recommendContentsList) {
		this.recommendContentsList = recommendContentsList;
	}

	@Override
	public String toString() {
		return "Recommend [recommendContentsList=" + recommendContentsList + "]";
	}
}

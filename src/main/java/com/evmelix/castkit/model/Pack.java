/*
 * Describes one pack of content items, with Gson key names for its two item lists. It also carries
 * scroll state: a pixel position, a top offset and an item index. Java serialization with a fixed
 * serialVersionUID writes the whole object, scroll state included, because those are ordinary
 * instance fields. getPackItemCount prefers the explicit count and falls back to the list size
 * only when that count is missing.
 */
package com.evmelix.castkit.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Pack implements Serializable {
	private static final long serialVersionUID = -7509613418219712133L;
	public int currentPackItemPixel = 0; //화면 아이템들 위치를 픽셀 위치로 저장한다. 기본(최기 진입)은 0
	public int currentOffset = 0; //currentPackItemPixel에 있는 객체 뷰의 Top위치
	private int currentPackItemPosition; // 화면 아이템들 위치를 인덱스로 저장한다. 기본(최기 진입)은 0
	private Integer packId;
	private String packType;
	private Integer uid;
	private String title;
	private String subTitle;
	private String uploaderUrl;
	private Integer packItemCount;
	@SerializedName("packItems")
	private List<Contents> packItems;
	@SerializedName("originalPackItems")
	private List<Contents> originalPackItems;
	
    /**
     * Each constant maps to a short code string through getValue(). packType itself is held as a
     * plain String, so matching it to a constant means comparing it with getValue().
     */
    public enum PackType {
        BBC1("B1"),BBC2("B2"),TUMBLR("T");
        private String value;
        private PackType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    
	public String getPackType() {
		return packType;
	}

	public void setPackType(String packType) {
		this.packType = packType;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getUploaderUrl() {
		return uploaderUrl;
	}

	public void setUploaderUrl(String uploaderUrl) {
		this.uploaderUrl = uploaderUrl;
	}

	public List<Contents> getPackItems() {
		return packItems;
	}

	public void setPackItems(List<Contents> packItems) {
		this.packItems = packItems;
	}

	public Integer getPackId() {
		return packId;
	}

	public void setPackId(Integer packId) {
		this.packId = packId;
	}

	/**
	 * An explicit packItemCount wins even when it disagrees with the list: a count of 10 with 3
	 * items returns 10. Only when the count is null does the list size stand in, so a null count
	 * with 3 items returns 3, and a null count with a null list returns null.
	 */
	public Integer getPackItemCount() {
		Integer count = null;
	
		if(packItemCount == null && packItems != null) {
			count = packItems.size();
		} else {
			count = packItemCount;
		}
		
		return count;
	}

	public void setPackItemCount(Integer packItemCount) {
		this.packItemCount = packItemCount;
	}

	public int getCurrentPackItemPosition() {
		return currentPackItemPosition;
	}

	public void setCurrentPackItemPosition(int currentPackItemPosition) {
		this.currentPackItemPosition = currentPackItemPosition;
	}

	public List<Contents> getOriginalPackItems() {
		return originalPackItems;
	}

	public void setOriginalPackItems(List<Contents> originalPackItems) {
		this.originalPackItems = originalPackItems;
	}

	@Override
	public String toString() {
		return "Home [packId=" + packId + ", packType=" + packType + ", uid=" + uid + ", title=" + title + ", subTitle=" + subTitle + ", packItemCount=" + packItemCount + ", uploaderUrl=" + uploaderUrl + ", packItems=" + packItems + ", originalPackItems=" + originalPackItems + "]";
	}
}

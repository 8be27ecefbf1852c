/*
 * Holds one piece of content with its media URLs, counters, uploader details, series metadata and
 * nested lists of cards, best comments, child contents and series contents, so one Contents can
 * contain further Contents as a tree. The class is Java-serializable, and the Gson annotations
 * show its field names also act as JSON keys. Two nested enums turn raw type and display-location
 * strings into constants through lookup methods that return null when nothing matches. Apart from
 * plain accessors, isShortcut derives a flag from the type string and the three repeat-count
 * getters replace null with 0. Public fields such as inTime and currentOffset hold extra state
 * that, within this class, only toString reads.
 */
package com.evmelix.castkit.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Contents implements Serializable {
	/**
	 * Kept fixed so stored instances stay readable after compatible field changes; changing it
	 * makes every previously serialized instance fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 2587785162310065273L;

	/**
	 * Each constant carries a wire string in value, and find compares against that string, not the
	 * constant name. AUTH is therefore found from ".A" and not from "AUTH", while every other
	 * constant's string equals its own name.
	 */
	public enum ContentsType {
		AUTH(".A"), /* 글작가 */
		ALBUM("ALBUM"), /* 앨범*/
		STRY("STRY"), /* 스토리 */
		CHST("CHST"), /* 대화형 정보 */
		TOON("TOON"), /* 웹툰 */
		PAST("PAST"), /* 물리잡지 */
		INTR("INTR"); /* 어디에 속할 지 모를 애매한 인터랙티브 뉴스 */

		private String value;
		ContentsType(String value) {
			this.value = value;
		}
		public String getValue() {
			return this.value;
		}
		/**
		 * Scans the constants in declaration order with a case-sensitive equals on getValue. For
		 * example, find("TOON") gives TOON, but find("toon"), find(""), find(null) and any unknown
		 * string give null, so callers must check the result before using it. No constant's value
		 * starts with SC_, so a type string that makes isShortcut true also makes find return
		 * null.
		 */
		public static ContentsType find(String value) {
			for(ContentsType item: ContentsType.values()) {
				if(item.getValue().equals(value)) {
					return item;
				}
			}

			return null;
		}
	}

	/**
	 * Unlike ContentsType, these constants carry no separate string and are matched by their own
	 * names.
	 */
	public enum DisplayLocation {
		BF_COVER, /* 커버 위 */
		AF_COVER, /* 커버 아래 */
		BF_ACTION, /* 좋아요,코멘트,공유 위 */
		AF_ACTION, /* 좋아요,코멘트,공유 아래 */
		IN_CARD;

		/**
		 * Compares against toString(), which for these constants is the declared name because none
		 * overrides it. So find("IN_CARD") returns IN_CARD, while null, lowercase or unknown input
		 * returns null.
		 */
		public static DisplayLocation find(String value) {
			for(DisplayLocation item: DisplayLocation.values()) {
				if(item.toString().equals(value)) {
					return item;
				}
			}

			return null;
		}
	}

	/**
	 * Integer fields here and below stay null when never set, so unboxing the value from a getter
	 * to int can throw NullPointerException. Only the three repeat-count getters substitute 0.
	 */
	private Integer contentsId;


	private String status;
	private String udate;
	/**
	 * Starts as an empty string so a freshly constructed object has a non-null title, but setTitle
	 * accepts null and getTitle then returns null.
	 */
	private String title = "";
	private String description;
	private String thumbnailUrl;
	private String coverUrl;
	private String headlineUrl;
	private String bgmSource;
	private String bgmText;
	/**
	 * Primitive booleans here and below read false when never set, so a missing value cannot be
	 * told apart from an explicit false.
	 */
	private boolean vertical;
	private boolean liked;
	private boolean marked;
	private Integer uid;
	private String cdate;
	private String contentsType;
	/**
	 * Defaults to 0 rather than null, as seriesToon does, until a setter replaces it;
	 * setOrdering(null) still stores null.
	 */
	private Integer ordering = 0;
	private String uploaderPhoto;
	private String uploaderName;
	private String uploaderLevel;
	private Integer viewCount;
	private Integer likeCount;
	private Integer commentCount;
	private Integer cardCount;
	@SerializedName("cardList")
	private List<Card> cardList;
	/**
	 * Java serialization of a Contents also writes this list and the two Contents lists below, so
	 * their elements must be serializable too.
	 */
	@SerializedName("bestCommentList")
	private List<Comment> bestCommentList;
	/**
	 * Elements are Contents themselves, so a tree forms; toString walks into each child and prints
	 * it in full.
	 */
	@SerializedName("childContentsList")
	private List<Contents> childContentsList;
	@SerializedName("seriesContentsList")
	private List<Contents> seriesContentsList;
	private Integer parentContentsId;
	private boolean logDetail;
	private String originalText;
	private String originalUrl;
	private String thumbnailSourceText;
	private String thumbnailSourceUrl;
	private String coverSourceText;
	private String coverSourceUrl;
	private String badgeUrl;
	private String level;
	private Integer variation;
	private Integer recommendType;
	private String thumbnailVideoUrl;
	private String coverVideoUrl;
	private String headlineVideoUrl;
	private Integer coverVideoRepeatCount;
	private Integer headlineVideoRepeatCount;
	private boolean coverVideoSound;
	private boolean headlineVideoSound;
	private Integer thumbnailVideoRepeatCount;
	/**
	 * Primitive longs read 0 when never set. The cover field is named coverVideoSize while the
	 * other two end in FileSize, and its accessors follow that name.
	 */
	private long thumbnailVideoFileSize;
	private long coverVideoSize;
	private long headlineVideoFileSize;
	private String seriesTitle;
	private String seriesType;
	private Integer seriesCount;
	private String seriesColor;
	private Integer seriesFirstContentsId;
	private Integer seriesLastContentsId;
	/**
	 * The field keeps its is prefix, so its default JSON key is isSeriesOrderingDisplayed. Its
	 * setter is setIsSeriesOrderingDisplayed, while its getter drops the prefix.
	 */
	private boolean isSeriesOrderingDisplayed;
	private String seriesOrderingTitle;
	private String seriesShortTitle;
	private String thumbnailColor;
	private String shortcutLinkTitle;
	private String shortcutLink;
	private String sharedThumbnailUrl;
	private String hashTags;
	/**
	 * Starts at 0 instead of null, so getSeriesToon returns 0 on a fresh object.
	 */
	private Integer seriesToon = 0;

	/**
	 * Both are kept as raw strings and nothing in this class parses them; DisplayLocation.find is
	 * the lookup that maps a location string of that form to a constant.
	 */
	private String adDisplayLocation;
	private String adDisplayOrdering;


	/**
	 * Reads an int field declared at the end of the class; it is 0 until set.
	 */
	public int getCurrentPackItemPosition() {
		return currentPackItemPosition;
	}

	public void setCurrentPackItemPosition(int currentPackItemPosition) {
		this.currentPackItemPosition = currentPackItemPosition;
	}

	public List<Contents> getSeriesContentsList() {
		return seriesContentsList;
	}

	public void setSeriesContentsList(List<Contents> seriesContentsList) {
		this.seriesContentsList = seriesContentsList;
	}

	/**
	 * This field sits between methods and is not printed by toString.
	 */
	private String contentsDisplay;

	public String getContentsDisplay() {
		return contentsDisplay;
	}
	public void setContentsDisplay(String contentsDisplay) {
		this.contentsDisplay = contentsDisplay;
	}

	public String getSeriesTitle() {
		return seriesTitle;
	}

	public void setSeriesTitle(String seriesTitle) {
		this.seriesTitle = seriesTitle;
	}

	/**
	 * Returns the logDetail flag, which is false until set.
	 */
	public boolean getLogDetail() {
		return logDetail;
	}

	public void setLogDetail(boolean logDetail) {
		this.logDetail = logDetail;
	}

	/**
	 * The backing field is declared just below and keeps its is prefix, so its default JSON key is
	 * isDelete, while the accessors are isDelete and setDelete.
	 */
	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean delete) {
		isDelete = delete;
	}

	private boolean isDelete;

    public Integer getContentsId() {
        return contentsId;
    }

    public void setContentsId(Integer contentsId) {
        this.contentsId = contentsId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUdate() {
        return udate;
    }

    public void setUdate(String udate) {
        this.udate = udate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getHeadlineUrl() {
        return headlineUrl;
    }

    public void setHeadlineUrl(String headlineUrl) {
        this.headlineUrl = headlineUrl;
    }

	public String getBgmSource() {
		return bgmSource;
	}

	public void setBgmSource(String bgmSource) {
		this.bgmSource = bgmSource;
	}

	public String getBgmText() {
		return bgmText;
	}

	public void setBgmText(String bgmText) {
		this.bgmText = bgmText;
	}

	public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getContentsType() {
        return contentsType;
    }

    public void setContentsType(String contentsType) {
        this.contentsType = contentsType;
    }

    public Integer getOrdering() {
        return ordering;
    }

    public void setOrdering(Integer ordering) {
        this.ordering = ordering;
    }

    public String getUploaderPhoto() {
        return uploaderPhoto;
    }

    public void setUploaderPhoto(String uploaderPhoto) {
        this.uploaderPhoto = uploaderPhoto;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }

    public String getUploaderLevel() {
        return uploaderLevel;
    }

    public void setUploaderLevel(String uploaderLevel) {
        this.uploaderLevel = uploaderLevel;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getCardCount() {
        return cardCount;
    }

    public void setCardCount(Integer cardCount) {
        this.cardCount = cardCount;
    }

    public List<Card> getCardList() {
        return cardList;
    }

    public void setCardList(List<Card> cardList) {
        this.cardList = cardList;
    }

    public List<Comment> getBestCommentList() {
        return bestCommentList;
    }

    public void setBestCommentList(List<Comment> bestCommentList) {
        this.bestCommentList = bestCommentList;
    }

    public List<Contents> getChildContentsList() {
        return childContentsList;
    }

    public void setChildContentsList(List<Contents> childContentsList) {
        this.childContentsList = childContentsList;
    }

    public Integer getParentContentsId() {
        return parentContentsId;
    }

    public void setParentContentsId(Integer parentContentsId) {
        this.parentContentsId = parentContentsId;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getThumbnailSourceText() {
        return thumbnailSourceText;
    }

    public void setThumbnailSourceText(String thumbnailSourceText) {
        this.thumbnailSourceText = thumbnailSourceText;
    }

    public String getThumbnailSourceUrl() {
        return thumbnailSourceUrl;
    }

    public void setThumbnailSourceUrl(String thumbnailSourceUrl) {
        this.thumbnailSourceUrl = thumbnailSourceUrl;
    }

    public String getCoverSourceText() {
        return coverSourceText;
    }

    public void setCoverSourceText(String coverSourceText) {
        this.coverSourceText = coverSourceText;
    }

    public String getCoverSourceUrl() {
        return coverSourceUrl;
    }

    public void setCoverSourceUrl(String coverSourceUrl) {
        this.coverSourceUrl = coverSourceUrl;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

	public Integer getVariation() {
		return variation;
	}

	public void setVariation(Integer variation) {
		this.variation = variation;
	}

	public Integer getRecommendType() {
		return recommendType;
	}

	public void setRecommendType(Integer recommendType) {
		this.recommendType = recommendType;
	}

	public String getThumbnailVideoUrl() {
		return thumbnailVideoUrl;
	}

	public void setThumbnailVideoUrl(String thumbnailVideoUrl) {
		this.thumbnailVideoUrl = thumbnailVideoUrl;
	}

	public String getCoverVideoUrl() {
		return coverVideoUrl;
	}

	public void setCoverVideoUrl(String coverVideoUrl) {
		this.coverVideoUrl = coverVideoUrl;
	}

	public String getHeadlineVideoUrl() {
		return headlineVideoUrl;
	}

	public void setHeadlineVideoUrl(String headlineVideoUrl) {
		this.headlineVideoUrl = headlineVideoUrl;
	}

	/**
	 * Returns 0 when the count was never set, so unboxing the result cannot throw. For example, an
	 * unset field gives 0, and after setCoverVideoRepeatCount(3) it gives 3. The field itself
	 * stays null, and toString prints that null.
	 */
	public Integer getCoverVideoRepeatCount() {
		return coverVideoRepeatCount == null?0:coverVideoRepeatCount;
	}

	public void setCoverVideoRepeatCount(Integer coverVideoRepeatCount) {
		this.coverVideoRepeatCount = coverVideoRepeatCount;
	}

	/**
	 * Same null-to-0 substitution as the cover repeat count; the stored value is left untouched.
	 */
	public Integer getHeadlineVideoRepeatCount() {
		return headlineVideoRepeatCount == null?0:headlineVideoRepeatCount;
	}

	public void setHeadlineVideoRepeatCount(Integer headlineVideoRepeatCount) {
		this.headlineVideoRepeatCount = headlineVideoRepeatCount;
	}

	public boolean isCoverVideoSound() {
		return coverVideoSound;
	}

	public void setCoverVideoSound(boolean coverVideoSound) {
		this.coverVideoSound = coverVideoSound;
	}

	public boolean getHeadlineVideoSound() {
		return headlineVideoSound;
	}

	public void setHeadlineVideoSound(boolean headlineVideoSound) {
		this.headlineVideoSound = headlineVideoSound;
	}

	/**
	 * Same null-to-0 substitution for the thumbnail video repeat count.
	 */
	public Integer getThumbnailVideoRepeatCount() {
		return thumbnailVideoRepeatCount == null?0:thumbnailVideoRepeatCount;
	}

	public void setThumbnailVideoRepeatCount(Integer thumbnailVideoRepeatCount) {
		this.thumbnailVideoRepeatCount = thumbnailVideoRepeatCount;
	}

	public long getHeadlineVideoFileSize() {
		return headlineVideoFileSize;
	}

	public void setHeadlineVideoFileSize(long headlineVideoFileSize) {
		this.headlineVideoFileSize = headlineVideoFileSize;
	}

	public long getThumbnailVideoFileSize() {
		return thumbnailVideoFileSize;
	}

	public void setThumbnailVideoFileSize(long thumbnailVideoFileSize) {
		this.thumbnailVideoFileSize = thumbnailVideoFileSize;
	}


	public long getCoverVideoSize() {
		return coverVideoSize;
	}

	public void setCoverVideoSize(long coverVideoSize) {
		this.coverVideoSize = coverVideoSize;
	}


	public Integer getSeriesLastContentsId() {
		return seriesLastContentsId;
	}

	public void setSeriesLastContentsId(Integer seriesLastContentsId) {
		this.seriesLastContentsId = seriesLastContentsId;
	}

	public Integer getSeriesFirstContentsId() {
		return seriesFirstContentsId;
	}

	public void setSeriesFirstContentsId(Integer seriesFirstContentsId) {
		this.seriesFirstContentsId = seriesFirstContentsId;
	}

	public String getSeriesType() {
		return seriesType;
	}

	public void setSeriesType(String seriesType) {
		this.seriesType = seriesType;
	}

	public Integer getSeriesCount() {
		return seriesCount;
	}

	public void setSeriesCount(Integer seriesCount) {
		this.seriesCount = seriesCount;
	}

	public String getSeriesColor() {
		return seriesColor;
	}

	public void setSeriesColor(String seriesColor) {
		this.seriesColor = seriesColor;
	}

	public boolean isSeriesOrderingDisplayed() {
		return isSeriesOrderingDisplayed;
	}

	public void setIsSeriesOrderingDisplayed(boolean
			 seriesOrderingDisplayed) {
		isSeriesOrderingDisplayed = seriesOrderingDisplayed;
	}

	public String getSeriesOrderingTitle() {
		return seriesOrderingTitle;
	}

	public void setSeriesOrderingTitle(String seriesOrderingTitle) {
		this.seriesOrderingTitle = seriesOrderingTitle;
	}

	public String getSeriesShortTitle() {
		return seriesShortTitle;
	}

	public void setSeriesShortTitle(String seriesShortTitle) {
		this.seriesShortTitle = seriesShortTitle;
	}

	public String getThumbnailColor() {
		return thumbnailColor;
	}

	public void setThumbnailColor(String thumbnailColor) {
		this.thumbnailColor = thumbnailColor;
	}

	public String getShortcutLinkTitle() {
		return shortcutLinkTitle;
	}

	public void setShortcutLinkTitle(String shortcutLinkTitle) {
		this.shortcutLinkTitle = shortcutLinkTitle;
	}

	public String getShortcutLink() {
		return shortcutLink;
	}

	public void setShortcutLink(String shortcutLink) {
		this.shortcutLink = shortcutLink;
	}

	/**
	 * Derived from contentsType on each call rather than stored. It is true only for a non-empty
	 * type that begins with the case-sensitive prefix SC_. For example, "SC_X" gives true, while
	 * null, "", "sc_x" and "TOON" give false. TextUtils.isEmpty handles null first, so startsWith
	 * is never reached on a null type.
	 */
	public boolean isShortcut() {
		if(!TextUtils.isEmpty(getContentsType()) && getContentsType().startsWith("SC_")) {
			return true;
		}
		return false;
	}

	public String getSharedThumbnailUrl() {
		return sharedThumbnailUrl;
	}

	public void setSharedThumbnailUrl(String sharedThumbnailUrl) {
		this.sharedThumbnailUrl = sharedThumbnailUrl;
	}

	public String getHashTags() {
		return hashTags;
	}

	public void setHashTags(String hashTags) {
		this.hashTags = hashTags;
	}

    public String getAdDisplayLocation() {
        return adDisplayLocation;
    }

    public void setAdDisplayLocation(String adDisplayLocation) {
        this.adDisplayLocation = adDisplayLocation;
    }

    public String getAdDisplayOrdering() {
        return adDisplayOrdering;
    }

    public void setAdDisplayOrdering(String adDisplayOrdering) {
        this.adDisplayOrdering = adDisplayOrdering;
    }

	public Integer getSeriesToon() {
		return seriesToon;
	}

	public void setSeriesToon(Integer seriesToon) {
		this.seriesToon = seriesToon;
	}



	/**
	 * Builds one string from the fields, including inTime, outTime, the pack position, pixel and
	 * offset fields, isDelete and seriesToon. Each list is printed through its own toString, so
	 * every child and series Contents appears in full inside its parent, and an unset list prints
	 * null. String fields are quoted except adDisplayOrdering, and contentsDisplay is left out.
	 */
	@Override
    public String toString() {
        return "Contents{"
            + "contentsId=" + contentsId
            + ", status='" + status + '\''
            + ", udate='" + udate + '\''
            + ", title='" + title + '\''
            + ", description='" + description + '\''
            + ", thumbnailUrl='" + thumbnailUrl + '\''
            + ", coverUrl='" + coverUrl + '\''
            + ", headlineUrl='" + headlineUrl + '\''
			+ ", bgmSource='" + bgmSource + '\''
			+ ", bgmText='" + bgmText + '\''
            + ", vertical=" + vertical
            + ", liked=" + liked
            + ", marked=" + marked
            + ", uid=" + uid
            + ", cdate='" + cdate + '\''
            + ", contentsType='" + contentsType + '\''
            + ", ordering=" + ordering
            + ", uploaderPhoto='" + uploaderPhoto + '\''
            + ", uploaderName='" + uploaderName + '\''
            + ", uploaderLevel='" + uploaderLevel + '\''
            + ", viewCount=" + viewCount
            + ", likeCount=" + likeCount
            + ", commentCount=" + commentCount
            + ", cardCount=" + cardCount
            + ", cardList=" + cardList
            + ", bestCommentList=" + bestCommentList
            + ", childContentsList=" + childContentsList
            + ", seriesContentsList=" + seriesContentsList
            + ", parentContentsId=" + parentContentsId
            + ", logDetail=" + logDetail
			+ ", originalText='" + originalText + '\''
			+ ", originalUrl='" + originalUrl + '\''
			+ ", thumbnailSourceText='" + thumbnailSourceText + '\''
			+ ", thumbnailSourceUrl='" + thumbnailSourceUrl + '\''
			+ ", coverSourceText='" + coverSourceText + '\''
			+ ", coverSourceUrl='" + coverSourceUrl + '\''
			+ ", badgeUrl='" + badgeUrl + '\''
			+ ", level='" + level + '\''
			+ ", seriesTitle='" + seriesTitle + '\''
			+ ", variation=" + variation
			+ ", recommendType=" + recommendType
			+ ", thumbnailVideoUrl='" + thumbnailVideoUrl + '\''
			+ ", coverVideoUrl='" + coverVideoUrl + '\''
			+ ", headlineVideoUrl='" + headlineVideoUrl + '\''
			+ ", coverVideoRepeatCount=" + coverVideoRepeatCount
			+ ", headlineVideoRepeatCount=" + headlineVideoRepeatCount
			+ ", coverVideoSound=" + coverVideoSound
			+ ", headlineVideoSound=" + headlineVideoSound
			+ ", thumbnailVideoRepeatCount=" + thumbnailVideoRepeatCount
			+ ", thumbnailVideoFileSize=" + thumbnailVideoFileSize
			+ ", coverVideoSize=" + coverVideoSize
			+ ", headlineVideoFileSize=" + headlineVideoFileSize
			+ ", seriesType='" + seriesType + '\''
			+ ", seriesCount=" + seriesCount
			+ ", seriesColor='" + seriesColor + '\''
			+ ", seriesFirstContentsId=" + seriesFirstContentsId
			+ ", seriesLastContentsId=" + seriesLastContentsId
			+ ", isSeriesOrderingDisplayed=" + isSeriesOrderingDisplayed
			+ ", seriesOrderingTitle='" + seriesOrderingTitle + '\''
			+ ", seriesShortTitle='" + seriesShortTitle + '\''
			+ ", thumbnailColor='" + thumbnailColor + '\''
			+ ", shortcutLinkTitle='" + shortcutLinkTitle + '\''
			+ ", shortcutLink='" + shortcutLink + '\''
			+ ", sharedThumbnailUrl='" + sharedThumbnailUrl + '\''
			+ ", hashTags='" + hashTags + '\''
			+ ", adDisplayLocation='" + adDisplayLocation + '\''
			+ ", adDisplayOrdering=" + adDisplayOrdering
			+ ", inTime=" + inTime
			+ ", outTime=" + outTime
			+ ", currentPackItemPosition=" + currentPackItemPosition
			+ ", currentPackItemPixel=" + currentPackItemPixel
			+ ", currentOffset=" + currentOffset
			+ ", isDelete=" + isDelete
			+ ", seriesToon=" + seriesToon
            + '}';
    }

	/**
	 * Public mutable state with no accessors; both are null until a caller assigns them. Because
	 * they are not transient, Java serialization writes them, and Gson can read and write them
	 * like the other fields.
	 */
	public Long inTime = null;
	public Long outTime = null;

	/**
	 * Reached through getCurrentPackItemPosition and setCurrentPackItemPosition near the top of
	 * the class; instance fields may be used in methods that appear before their declaration.
	 */
	private int currentPackItemPosition;
	/**
	 * Public counterparts with no accessors that start at 0; within this class only toString reads
	 * them.
	 */
	public int currentPackItemPixel = 0;
	public int currentOffset = 0;
}

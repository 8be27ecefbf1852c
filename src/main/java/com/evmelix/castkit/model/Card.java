package com.evmelix.castkit.model;

import android.text.TextUtils;

import com.evmelix.castkit.utils.Const;

import java.io.Serializable;
import java.util.List;

/**
 * One card of a post. cardType is one of Const.cardType (PHOTO, GIF, VIDEO, YOUTUBE, TEXT,
 * LANDING, SHOPPING, INTR, SNS_*). Sizes are pixels of the original, the webp variant and the
 * animated webp variant; fileSize is the video's bytes and length its "m:ss" play time;
 * shapeType is VideoPlayerView.ShapeType's value.
 */
public class Card implements Serializable {
    /**
     * Kept fixed; changing it makes already serialized Card data unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed ids are null when absent, so compare them with equals and unbox them only after a null
     * check.
     */
    private Integer cardId;
    private Integer contentsId;
    private String cardType;
    private String title;
    private String description;
    private String url;
    private String sourceText;
    private String sourceUrl;
    private int width;
    private int height;
    /**
     * Boxed, so getShapeType returns null until a value is set; unboxing it to int before then
     * throws.
     */
    private Integer shapeType;
    private String webpUrl;
    private int webpWidth;
    private int webpHeight;
    private String animatedWebpUrl;
    private int animatedWebpWidth;
    private int animatedWebpHeight;
    private String videoThumbnailUrl;
    private long fileSize;
    private String length;
    private int repeatCount;
    private boolean autoPaging;
    private boolean autoPlaying;
    private boolean volumeUsing;
    /**
     * Null until filled; nothing here gives it a default list.
     */
    private List<CardItem> cardItemList;
    /**
     * Set on the client: where the embedded SNS card is loaded from, and the video position in ms
     * to resume at.
     */
    private String embedUrl;
    private int playingTime;

    public Integer getCardId() {
        return cardId;
    }

    public Integer getContentsId() {
        return contentsId;
    }

    public String getCardType() {
        return cardType;
    }

    public boolean isSocialType() {
        // Prefix match: a null cardType is never social, and every SNS_ type is.
        return cardType != null && cardType.startsWith(Const.cardType.SNS_TAG);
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

    public String getUrl() {
        return url;
    }

    public void setEmbedUrl(String embedUrl) {
        this.embedUrl = embedUrl;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Integer getShapeType() {
        return shapeType;
    }

    /**
     * Takes an int, so once set the shape type can no longer be cleared back to null.
     */
    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public String getWebpUrl() {
        return webpUrl;
    }

    public int getWebpWidth() {
        return webpWidth;
    }

    public int getWebpHeight() {
        return webpHeight;
    }

    public String getAnimatedWebpUrl() {
        return animatedWebpUrl;
    }

    public int getAnimatedWebpWith() {
        return animatedWebpWidth;
    }

    public int getAnimatedWebpHeight() {
        return animatedWebpHeight;
    }

    /**
     * The animated webp when there is one, else the original (GIF) url.
     */
    public String getAnimatableResourceUrl() {
        // TextUtils.isEmpty treats null and empty text alike, so both fall back to url.
        return TextUtils.isEmpty(animatedWebpUrl) ? url : animatedWebpUrl;
    }

    public String getVideoThumbnailUrl() {
        return videoThumbnailUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getLength() {
        return length;
    }

    public int getPlayingTime() {
        return playingTime;
    }

    public void setPlayingTime(int playingTime) {
        this.playingTime = playingTime;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public boolean isAutoPaging() {
        return autoPaging;
    }

    public void setAutoPaging(boolean autoPaging) {
        this.autoPaging = autoPaging;
    }

    public boolean isAutoPlaying() {
        return autoPlaying;
    }

    public boolean isVolumeUsing() {
        return volumeUsing;
    }

    public List<CardItem> getCardItemList() {
        return cardItemList;
    }
}

/*
 * Holds one emoji or sticker package's metadata and flattens it into an Android Parcel so it can
 * move between components. The protected constructor and writeToParcel form a matched pair: each
 * scalar field is written and read back in the same fixed order and with the same primitive type.
 * CREATOR connects that constructor to the platform's unparceling. The nested bean describes
 * individual sticker materials and offers only getters and setters.
 */
package com.evmelix.castkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EmojiInfo implements Parcelable {
    private long packageId;
    private String name;
    private String description;
    private String cover;
    private String iconColor;
    private String iconGray;
    private int columns;
    private double price;
    private String status;
    private String udate;
    private String cdate;
    private int creatorUid;
    private int purchaseStatus;

    private List<BcStickerMaterialModelsBean> bcStickerMaterialModels;

    /**
     * Parcel data carries no field names, only position, so this read sequence must mirror
     * writeToParcel exactly. Inserting, removing or reordering a field on one side shifts every
     * later value; for example, reading the long packageId as an int would consume the wrong
     * bytes.
     */
    protected EmojiInfo(Parcel in) {
        packageId = in.readLong();
        name = in.readString();
        description = in.readString();
        cover = in.readString();
        iconColor = in.readString();
        iconGray = in.readString();
        columns = in.readInt();
        price = in.readDouble();
        status = in.readString();
        udate = in.readString();
        cdate = in.readString();
        creatorUid = in.readInt();
        purchaseStatus = in.readInt();
    }

    /**
     * The platform finds this public static field by the name CREATOR when it rebuilds an
     * EmojiInfo from a Parcel. newArray only allocates a null-filled array of the requested size
     * for typed array reads.
     */
    public static final Creator<EmojiInfo> CREATOR = new Creator<EmojiInfo>() {
        @Override
        public EmojiInfo createFromParcel(Parcel in) {
            return new EmojiInfo(in);
        }

        @Override
        public EmojiInfo[] newArray(int size) {
            return new EmojiInfo[size];
        }
    };

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getIconGray() {
        return iconGray;
    }

    public void setIconGray(String iconGray) {
        this.iconGray = iconGray;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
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

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public int getCreatorUid() {
        return creatorUid;
    }

    public void setCreatorUid(int creatorUid) {
        this.creatorUid = creatorUid;
    }

    public int getPurchaseStatus() {
        return purchaseStatus;
    }

    public void setPurchaseStatus(int purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }

    public List<BcStickerMaterialModelsBean> getBcStickerMaterialModels() {
        return bcStickerMaterialModels;
    }

    public void setBcStickerMaterialModels(List<BcStickerMaterialModelsBean> bcStickerMaterialModels) {
        this.bcStickerMaterialModels = bcStickerMaterialModels;
    }

    @Override
    public int describeContents() {
        // Zero means none of the parceled fields carry file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor follows: a long, five strings,
        // an int, a double, three strings, then two ints. Strings may be null, and writeString and
        // readString carry null through unchanged.
        dest.writeLong(packageId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(cover);
        dest.writeString(iconColor);
        dest.writeString(iconGray);
        dest.writeInt(columns);
        dest.writeDouble(price);
        dest.writeString(status);
        dest.writeString(udate);
        dest.writeString(cdate);
        dest.writeInt(creatorUid);
        dest.writeInt(purchaseStatus);
    }

    /**
     * Describes one sticker material inside a package. Unlike the outer class it is not Parcelable
     * and has no behavior beyond field access. Its packageId is stored independently, and nothing
     * here checks it against the outer packageId.
     */
    public static class BcStickerMaterialModelsBean {

        private long packageId;
        private long materialId;
        private String digest;
        private String mainImage;
        private String thumbnail;
        private String status;
        private String cdate;

        public long getMaterialId() {
            return materialId;
        }

        public void setMaterialId(long materialId) {
            this.materialId = materialId;
        }

        public long getPackageId() {
            return packageId;
        }

        public void setPackageId(long packageId) {
            this.packageId = packageId;
        }

        public String getDigest() {
            return digest;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        public String getMainImage() {
            return mainImage;
        }

        public void setMainImage(String mainImage) {
            this.mainImage = mainImage;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCdate() {
            return cdate;
        }

        public void setCdate(String cdate) {
            this.cdate = cdate;
        }
    }
}

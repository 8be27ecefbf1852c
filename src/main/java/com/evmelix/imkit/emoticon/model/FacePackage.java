/*
 * Parcelable data holder for a sticker package, with its name, description, layout column count,
 * icon and cover strings, price, status, dates, creator and purchase status. Android rebuilds it
 * through CREATOR, which calls the Parcel constructor, and that constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.evmelix.imkit.emoticon.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FacePackage implements Parcelable {

    private String name;
    private String desc;
    /**
     * Not written to or read from the parcel, so an instance rebuilt from a parcel has this list
     * as null; it is exposed through getList and setList.
     */
    private List<FaceEmoji> bcStickerMaterialModels;
    /**
     * Read and written through getColumn and setColumn rather than matching names.
     */
    private int columns;

    private long packageId;
    private String description;
    private String cover; //封面图

    private String iconColor; //彩色图标
    private String iconGray;//灰色图标

    private double price; //售价
    private String status; //包的状态
    private String udate; //更新时间
    private String cdate; //创建时间

    private int creatorUid;

    /**
     * The int codes UNPURCHASED through PAYMENT_FAILED are declared below, but nothing in the
     * class checks this value against them.
     */
    private int purchaseStatus;

    /**
     * Mirrors writeToParcel step for step: String, String, int, long, six Strings with a double
     * between, then two ints. Adding a field means inserting it at the same position in both
     * methods, or every later read gets the wrong bytes.
     */
    protected FacePackage(Parcel in) {
        name = in.readString();
        desc = in.readString();
        columns = in.readInt();
        packageId = in.readLong();
        description = in.readString();
        cover = in.readString();
        iconColor = in.readString();
        iconGray = in.readString();
        price = in.readDouble();
        status = in.readString();
        udate = in.readString();
        cdate = in.readString();
        creatorUid = in.readInt();
        purchaseStatus = in.readInt();
    }

    /**
     * Android's unparceling looks up this static field by the name CREATOR; newArray lets it build
     * typed arrays of packages.
     */
    public static final Creator<FacePackage> CREATOR = new Creator<FacePackage>() {
        @Override
        public FacePackage createFromParcel(Parcel in) {
            return new FacePackage(in);
        }

        @Override
        public FacePackage[] newArray(int size) {
            return new FacePackage[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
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

    public double getPrice() {
        return price;
    }

    /**
     * Takes an int that is widened into the double field, so a fractional price can only come in
     * through the Parcel constructor.
     */
    public void setPrice(int price) {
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


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<FaceEmoji> getList() {
        return bcStickerMaterialModels;
    }

    public void setList(List<FaceEmoji> bcStickerMaterialModels) {
        this.bcStickerMaterialModels = bcStickerMaterialModels;
    }

    public int getColumn() {
        return columns;
    }

    public void setColumn(int column) {
        this.columns = column;
    }


    public static final int UNPURCHASED = 1;
    public static final int UNPAID = 2;
    public static final int PAID = 3;
    public static final int PAYMENT_FAILED = 4;

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes no sticker list; the order here is the contract the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeInt(columns);
        dest.writeLong(packageId);
        dest.writeString(description);
        dest.writeString(cover);
        dest.writeString(iconColor);
        dest.writeString(iconGray);
        dest.writeDouble(price);
        dest.writeString(status);
        dest.writeString(udate);
        dest.writeString(cdate);
        dest.writeInt(creatorUid);
        dest.writeInt(purchaseStatus);
    }
}

package com.evmelix.imkit.emoticon.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sticker of a FacePackage, as the sticker list stores it (the package's
 * bcStickerMaterialModels): an animated main image and a still thumbnail, both URLs. The
 * visible flag is screen state of the preview dialog (play the main image once) and is not
 * stored with the list.
 */
public class FaceEmoji implements BaseEmoji, Parcelable {
    private long packageId;
    private long materialId;
    private String digest;
    private String mainImage;
    private String thumbnail;
    private String status;
    private String cdate;
    /**
     * Transient keeps this out of Java serialization only. writeToParcel still writes it, so a
     * parcelled copy keeps the preview's play state.
     */
    private transient boolean visiable;

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding or moving a field
     * means changing both, or every later value is read from the wrong place.
     */
    protected FaceEmoji(Parcel in) {
        packageId = in.readLong();
        materialId = in.readLong();
        digest = in.readString();
        mainImage = in.readString();
        thumbnail = in.readString();
        status = in.readString();
        cdate = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false.
        visiable = in.readByte() != 0;
    }

    public static final Creator<FaceEmoji> CREATOR = new Creator<FaceEmoji>() {
        @Override
        public FaceEmoji createFromParcel(Parcel in) {
            return new FaceEmoji(in);
        }

        @Override
        public FaceEmoji[] newArray(int size) {
            return new FaceEmoji[size];
        }
    };

    public String getMainImage() {
        return mainImage;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isVisiable() {
        return visiable;
    }

    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }

    /**
     * Stickers are told apart from the unicode emojis (MemeEmoji, "default") by this tag, which
     * travels with a sent sticker.
     */
    @Override
    public String getType() {
        return "face";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(packageId);
        dest.writeLong(materialId);
        dest.writeString(digest);
        dest.writeString(mainImage);
        dest.writeString(thumbnail);
        dest.writeString(status);
        dest.writeString(cdate);
        dest.writeByte((byte) (visiable ? 1 : 0));
    }
}

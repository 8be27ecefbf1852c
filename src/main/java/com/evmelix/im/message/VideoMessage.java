/*
 * Carries a video as a counted media message with its file name, size, type, thumbnail path, local
 * or remote URI, extra text and sender info. encode writes these as a UTF-8 JSON object and the
 * byte[] constructor reads them back key by key. writeToParcel and the Parcel constructor copy the
 * same fields through a Parcel, so both must keep one field order. obtain builds a message from a
 * URI plus a thumbnail path, reading the name and size from the file.
 */
package com.evmelix.im.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;
import io.rong.message.MediaMessageContent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIDEO 类型消息
 */
@MessageTag(value = "RCXG:VideoMsg", flag = MessageTag.ISCOUNTED)
public class VideoMessage extends MediaMessageContent {

    private static final String TAG = "VideoMessage";
    /**
     * 文件名。
     */
    private String mName;
    /**
     * 文件大小。
     */
    private long mSize;
    /**
     * 文件类型。
     */
    private String mType;
    /**
     * 缩略图
     */
    private String thumbnail;

    /**
     * Neither encode nor writeToParcel writes this field, so after a JSON or Parcel round-trip it
     * is back to 0.
     */
    public int progress;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void setLocalPath(Uri localPath) {
        super.setLocalPath(localPath);
    }

    /**
     * 返回文件的名称。
     *
     * @return 文件的名称。
     */
    public String getName() {
        return mName;
    }

    /**
     * 设置文件的名称。
     *
     * @param name 文件的名称。
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * 返回文件的大小。
     *
     * @return 文件的大小。
     */
    public long getSize() {
        return mSize;
    }

    /**
     * 设置文件的大小。
     *
     * @param size 文件的大小。
     */
    public void setSize(long size) {
        mSize = size;
    }

    /**
     * 返回文件的类型。
     *
     * @return 文件的类型。
     */
    public String getType() {
        return mType;
    }

    /**
     * 设置文件的类型。
     *
     * @param type 文件的类型。
     */
    public void setType(String type) {
        // Null or empty input becomes "bin". Because the Parcel constructor always calls this, a
        // message sent with no type comes back with type "bin". The byte[] constructor calls it
        // only when the "type" key is present, so there the type stays null.
        if (!TextUtils.isEmpty(type)) {
            mType = type;
        } else {
            mType = "bin";
        }
    }


    /**
     * Another name for the media URL, which encode writes under the "fileUrl" key.
     */
    public Uri getFileUrl() {
        return getMediaUrl();

    }

    public void setFileUrl( Uri fileUrl) {
        setMediaUrl(fileUrl);

    }

    /**
     * Leaves out the optional keys when they are null or empty, but always writes "size", which is
     * 0 when never set. If a put throws, the error is logged and whatever keys were already added
     * are still encoded.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mName)) {
                jsonObj.put("name", mName);
            }
            jsonObj.put("size", mSize);
            if (!TextUtils.isEmpty(mType)) {
                jsonObj.put("type", mType);
            }
            if (getLocalPath() != null)
                jsonObj.put("localPath", getLocalPath().toString());
            if (getMediaUrl() != null)
                jsonObj.put("fileUrl", getMediaUrl().toString());
            if (!TextUtils.isEmpty(getThumbnail()))
                jsonObj.put("thumbnail", getThumbnail());

            if (!TextUtils.isEmpty(getExtra()))
                jsonObj.put("extra", getExtra());

            if (this.getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            // Every Java platform must support UTF-8, so this conversion does not throw in
            // practice.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hands each Parcel to the Parcel constructor, which reads the fields back in writeToParcel's
     * order.
     */
    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {
        @Override
        public VideoMessage createFromParcel(Parcel source) {
            return new VideoMessage(source);
        }

        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };



    /**
     * Keys are applied in a fixed order, and a missing key leaves its field at its default.
     * getLong throws when "size" is not numeric, and the shared catch then skips every later key.
     * For example, {"name":"a","size":"x","type":"mp4"} keeps only the name.
     */
    public VideoMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("name")) {
                setName(jsonObj.optString("name"));
            }
            if (jsonObj.has("size")) {
                setSize(jsonObj.getLong("size"));
            }

            if (jsonObj.has("type")) {
                setType(jsonObj.optString("type"));
            }

            if (jsonObj.has("localPath"))
                setLocalPath(Uri.parse(jsonObj.optString("localPath")));

            if (jsonObj.has("fileUrl"))
                setFileUrl(Uri.parse(jsonObj.optString("fileUrl")));

            if (jsonObj.has("thumbnail"))
                setThumbnail(jsonObj.optString("thumbnail"));
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));

            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    private VideoMessage() {

    }



    /**
     * A URI whose string begins with "file" becomes the local path; any other URI becomes the
     * media URL. The name and size come from the File. For a File that does not exist, length()
     * returns 0.
     */
    private VideoMessage(File file, Uri uri, String thumbpath) {
        if (uri.toString().startsWith("file")){
            setLocalPath(uri);
        }else {
            setMediaUrl(uri);
        }

        mName = file.getName();
        mSize = file.length();
        thumbnail = thumbpath;
    }

    /**
     * Returns null when the URI is null, the thumbnail path is empty, or a "file" URI does not
     * point to an existing regular file. Any other URI always yields a message. That message is
     * built from a File made from the whole URI string, so its name is the part after the last
     * separator and its size is 0 unless such a local path exists.
     */
    public static VideoMessage obtain(Uri uri, String thumbpath) {
        if (uri == null || TextUtils.isEmpty(thumbpath))
            return null;

        if (uri.toString().startsWith("file")) {
            // use the decoded path of the URI as the local path
            File file = new File(uri.getPath());
            if (file.exists() && file.isFile()) {
                return new VideoMessage(file, uri, thumbpath);
            }
        }else {
            File file = new File(uri.toString());
            return new VideoMessage(file, uri, thumbpath);
        }
        return null;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * Order is extra, name, thumbnail, size, type, local path, file URL, user info. The Parcel
     * constructor below reads in exactly this order, so any change here must be made there too.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getName());
        ParcelUtils.writeToParcel(dest, getThumbnail());
        ParcelUtils.writeToParcel(dest, Long.valueOf(getSize()));
        ParcelUtils.writeToParcel(dest, getType());
        ParcelUtils.writeToParcel(dest, getLocalPath());
        ParcelUtils.writeToParcel(dest, getFileUrl());
        ParcelUtils.writeToParcel(dest, getUserInfo());

    }


    /**
     * Each setter runs as it reads, so setType turns a null type into "bin" here.
     */
    public VideoMessage(Parcel in) {

        setExtra(ParcelUtils.readFromParcel(in));
        setName(ParcelUtils.readFromParcel(in));
        setThumbnail(ParcelUtils.readFromParcel(in));
        setSize(ParcelUtils.readLongFromParcel(in));
        setType(ParcelUtils.readFromParcel(in));
        setLocalPath(ParcelUtils.readFromParcel(in, Uri.class));
        setFileUrl(ParcelUtils.readFromParcel(in, Uri.class));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Only the file name is offered for search, and nothing is offered when the name is null.
     */
    @Override
    public List<String> getSearchableWord() {
        List<String> words = new ArrayList<>();
        if (null != mName)
            words.add(mName);
        return words;
    }

}

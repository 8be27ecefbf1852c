/*
 * Stand-in for the RongCloud IM SDK (io.rong.*), which no registry serves: null-safe Parcel
 * helpers. Every value is preceded by an int flag (1 = present, 0 = null), so a writeToParcel and
 * the matching read must come in the same order.
 */
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelUtils {
    private static boolean flag(Parcel out, Object value) {
        out.writeInt(value != null ? 1 : 0);
        return value != null;
    }

    public static void writeToParcel(Parcel out, String value) {
        if (flag(out, value)) out.writeString(value);
    }

    public static void writeToParcel(Parcel out, Long value) {
        if (flag(out, value)) out.writeLong(value);
    }

    public static void writeToParcel(Parcel out, Integer value) {
        if (flag(out, value)) out.writeInt(value);
    }

    public static <T extends Parcelable> void writeToParcel(Parcel out, T model) {
        if (flag(out, model)) out.writeParcelable(model, 0);
    }

    public static void writeToParcel(Parcel out, List<?> list) {
        if (flag(out, list)) out.writeList(list);
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readString() : null;
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        return in.readInt() == 1 ? in.<T>readParcelable(cls.getClassLoader()) : null;
    }

    public static int readIntFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readInt() : 0;
    }

    public static long readLongFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readLong() : 0L;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> readListFromParcel(Parcel in, Class<T> cls) {
        return in.readInt() == 1 ? (List<T>) in.readArrayList(cls.getClassLoader()) : null;
    }
}

/*
 * Pairs an emoji's text form, built from one or more Unicode code points, with a drawable resource
 * ID, and reports its type as "default".
 */
package com.evmelix.imkit.emoticon.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.content.res.AppCompatResources;

public class MemeEmoji implements BaseEmoji {

    @NonNull
    private String unicode;

    @DrawableRes
    private int resource;

    /**
     * Wraps a single code point as a one-element sequence.
     */
    public MemeEmoji(int codePoint, @DrawableRes int resource) {

        this(new int[]{codePoint}, resource);
    }

    /**
     * @param codePoints code points of the emoji characters
     * @param resource   resource ID of the emoji image
     */
    public MemeEmoji(@NonNull int[] codePoints, @DrawableRes int resource) {

        // Encodes code points as UTF-16, so a supplementary code point such as U+1F600 becomes two
        // chars and getLength returns 2.
        this.unicode = new String(codePoints, 0, codePoints.length);
        this.resource = resource;
    }

    @NonNull
    public String getUnicode() {

        return unicode;
    }

    public void setUnicode(@NonNull String unicode) {

        this.unicode = unicode;
    }

    public int getLength() {

        return unicode.length();
    }

    public int getResource() {

        return resource;
    }

    /**
     * AppCompatResources resolves the ID, including vector drawables on older platform versions.
     */
    public Drawable getDrawable(Context context) {

        return AppCompatResources.getDrawable(context, resource);
    }

    public void setResource(int resource) {

        this.resource = resource;
    }

    @Override
    public String getType() {
        return "default";
    }
}

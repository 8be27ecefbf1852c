/*
 * Image entry: a URL that is empty by default, and a type of NORMAL (1) or ADD (2).
 */
package com.evmelix.castkit.model;

public class ImageInfo {
    public static final int NORMAL = 1;
    public static final int ADD = NORMAL + 1;

    public String imgUrl = "";
    public int type;
}

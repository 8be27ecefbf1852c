package com.evmelix.im.ui.activity.vega;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class ReplaceTypeFace {

    /**
     * Loads the font from the app assets and installs it in place of the named static Typeface
     * field. fontAssetName is a path inside the assets folder.
     */
    public static void replaceDefaultTypeFace(Context context, String fontName, String fontAssetName) {
        replaceTypeFace(fontName, Typeface.createFromAsset(context.getAssets(), fontAssetName));
    }

    /**
     *
     * @param fontName
     * name of a static Typeface field, ex:-
     *               DEFAULT
     *               DEFAULT_BOLD
     *               SANS_SERIF
     *               SERIF
     *               MONOSPACE
     *
     * @param typeface
     *                 typeface to store in that field
     */
    public static void replaceTypeFace(String fontName, Typeface typeface) {
        // Reflection errors are only printed, so an unknown field name leaves the platform font
        // unchanged.
        try {
            Field field = Typeface.class.getDeclaredField(fontName);
            // The default Typeface fields are not publicly writable, so access must be opened
            // before set.
            field.setAccessible(true);
            // The target is null because the field is static.
            field.set(null, typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Stand-in for Android-Font-Awesome's FontTextView (info.androidhive:fontawesome), which no registry
 * here serves: a TextView that draws its text (icon glyphs) in the FontAwesome solid font of assets.
 */
package info.androidhive.fontawesome;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fa-solid-900.ttf"));
    }
}

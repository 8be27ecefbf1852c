package com.evmelix.castkit.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelix.castkit.R;
import com.evmelix.castkit.model.CustomerLogo;
import com.evmelix.castkit.utils.Utils;

/**
 * One share target: the platform icon, with its label underneath when showLabel is set.
 */
public class ShareGridView extends LinearLayout {

    /**
     * @param iconSize720 the icon's width and height in the 720-pixel-wide design
     * @param iconResId   the icon drawable, for example logo.getLogoS()
     */
    public ShareGridView(Context context, CustomerLogo logo, boolean showLabel, int iconSize720, int iconResId) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.castkit_view_share_grid, this);

        ImageView icon = (ImageView) findViewById(R.id.share_icon);
        // Width and height come from the same design size, so the icon stays square.
        int size = Utils.getCalculatePx720(iconSize720);
        // The icon must be a direct child of this LinearLayout in the inflated layout, or this
        // cast fails.
        LayoutParams params = (LayoutParams) icon.getLayoutParams();
        params.width = size;
        params.height = size;
        icon.setLayoutParams(params);
        icon.setImageResource(iconResId);
        // The label also serves as the content description, so the icon is still named when the
        // label is hidden.
        icon.setContentDescription(logo.getLabel());

        TextView label = (TextView) findViewById(R.id.share_label);
        label.setText(logo.getLabel());
        label.setVisibility(showLabel ? VISIBLE : GONE);
    }
}

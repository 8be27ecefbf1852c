/*
 * Feeds a list or grid widget with one row per AppInfo, showing the app's name and icon. Each row
 * is inflated once and then reused through a ViewHolder kept in the view's tag. Icon and text
 * sizes and margins are set at inflation through Utils.getCalculatePx720, so reused rows keep
 * them. The list reference is stored as given, not copied.
 */
package com.evmelix.castkit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmelix.castkit.R;
import com.evmelix.castkit.model.AppInfo;
import com.evmelix.castkit.utils.Utils;

import java.util.List;

public class ShareAppAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<AppInfo> mAppInfos;

    public ShareAppAdapter(Context context, List<AppInfo> mAppInfos) {
        this.context = context;
        this.mAppInfos = mAppInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mAppInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mAppInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot, not the AppInfo, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and sized; a recycled convertView already carries its holder
        // and adjusted layout params.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cast_share_app_item_view, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.tvPlatfromName = (TextView) convertView
                    .findViewById(R.id.share_to_list_tv_platform_name);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.share_to_list_img_platform_icon);

            // Both casts require the icon and the name to sit directly inside a LinearLayout in
            // the item layout; otherwise a ClassCastException is thrown.
            LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) holder.imgIcon.getLayoutParams();
            imgLayoutParams.width = Utils.getCalculatePx720(90);
            imgLayoutParams.height = Utils.getCalculatePx720(90);
            imgLayoutParams.topMargin = Utils.getCalculatePx720(10);
            holder.imgIcon.setLayoutParams(imgLayoutParams);

            LinearLayout.LayoutParams tvLayoutParams = (LinearLayout.LayoutParams) holder.tvPlatfromName.getLayoutParams();
            tvLayoutParams.topMargin = Utils.getCalculatePx720(15);
            tvLayoutParams.bottomMargin = Utils.getCalculatePx720(10);
            holder.tvPlatfromName.setLayoutParams(tvLayoutParams);

            convertView.setTag(holder);
        }

        AppInfo appInfo = mAppInfos.get(position);
        // The holder is read back from the tag set when this row was first inflated.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tvPlatfromName.setText(appInfo.getAppName());
        Drawable drawableIcon = appInfo.getIcon();
        holder.imgIcon.setImageDrawable(drawableIcon);
        return convertView;
    }

    class ViewHolder {
        ImageView imgIcon;
        TextView tvPlatfromName;
    }


}

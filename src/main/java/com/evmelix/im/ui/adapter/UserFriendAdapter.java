/*
 * Builds rows for a list of UserFriend items, each showing the nickname, phone and portrait,
 * loaded through the image loader. The status string decides which of the add icon, the in icon
 * and a checkbox is visible. Taps on imgAdd and imgIn call the single OnItemButtonClick listener
 * with op 1 or 2. A tap on the row only shows a toast.
 */
package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evmelix.im.App;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.model.UserFriend;
import com.evmelix.im.server.widget.SelectableRoundedImageView;

import io.rong.imlib.model.UserInfo;

import java.util.List;

public class UserFriendAdapter extends BaseAdapters<UserFriend> {

    /**
     * While this is null, the icon click handlers do nothing.
     */
    OnItemButtonClick mOnItemButtonClick;

    public interface OnItemButtonClick {
        /**
         * op is 1 for imgAdd and 2 for imgIn; the returned boolean is not read here.
         */
        public boolean onButtonClick(int index, View v, int op);
    }

    public void setOnItemButtonClick(OnItemButtonClick mClickListener) {
        mOnItemButtonClick = mClickListener;
    }

    public UserFriendAdapter(Context context, List<UserFriend> friends) {
        super(context, friends);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_group_member_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.mHead = (SelectableRoundedImageView) convertView.findViewById(R.id.new_header);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.imgAdd = (ImageView) convertView.findViewById(R.id.imgAdd);
            holder.imgIn = (ImageView) convertView.findViewById(R.id.imgIn);
            holder.personChosenIcon = (CheckBox) convertView.findViewById(R.id.vega_add_from_lst);
            holder.mLayout = (LinearLayout) convertView.findViewById(R.id.mLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final UserFriend bean = dataSet.get(position);
        holder.name.setText(bean.getNickname());
        String path = null;
        // path stays null when there is no portrait URI, and the loader is called with a null path
        // for this row.
        if (bean != null && bean.getPortraitUri() != null) {

            path = SealUserInfoManager
                    .getInstance()
                    .getPortraitUri(
                            new UserInfo(bean.getId(), bean.getNickname(), Uri.parse(bean.getPortraitUri())));
        }

        ImageLoader.getInstance().displayImage(path, holder.mHead, App.getOptions());
        holder.phone.setText(bean.getPhone());


        Log.d("", bean.getPhone() + "======================" + bean.getStatus() );
        // The checkbox is hidden before the switch so a recycled view does not keep it from an
        // earlier row. Statuses not listed leave imgAdd and imgIn as the recycled view last had
        // them.
        holder.personChosenIcon.setVisibility(View.GONE);
            // "1" shows only imgAdd, "0" shows only imgIn, "20" shows only the checkbox, and the
            // other listed statuses hide both icons.
            switch (bean.getStatus()) {
                case "1":
                    holder.imgAdd.setVisibility(View.VISIBLE);
                    holder.imgIn.setVisibility(View.GONE);
                    break;
                case "0":
                    holder.imgAdd.setVisibility(View.GONE);
                    holder.imgIn.setVisibility(View.VISIBLE);
                    break;
                case "10":
                    holder.imgAdd.setVisibility(View.GONE);
                    holder.imgIn.setVisibility(View.GONE);
                    break;
                case "11":
                    holder.imgAdd.setVisibility(View.GONE);
                    holder.imgIn.setVisibility(View.GONE);
                    break;
                case "21":
                    holder.imgAdd.setVisibility(View.GONE);
                    holder.imgIn.setVisibility(View.GONE);
                    break;
                case "20":
                    holder.imgAdd.setVisibility(View.GONE);
                    holder.imgIn.setVisibility(View.GONE);
                    // personChosenIcon is hidden before the switch and made visible only for "20".
                    holder.personChosenIcon.setVisibility(View.VISIBLE);
                    break;
                case "30":
                    holder.imgAdd.setVisibility(View.GONE);
                    holder.imgIn.setVisibility(View.GONE);
                    break;
            }

        // Listeners are replaced on each bind, so they report the current position.
        holder.imgIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnItemButtonClick != null) {
                    mOnItemButtonClick.onButtonClick(position, v, 2);

                }
            }
        });

        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnItemButtonClick != null) {
                    mOnItemButtonClick.onButtonClick(position, v, 1);

                }
            }
        });

        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(v.getContext(),"Go to chat conversation",Toast.LENGTH_LONG).show();
            }
        });

        return convertView;
    }

    /**
     * Caches the views looked up once per inflated row. It is stored as the view's tag and read
     * back on reuse.
     */
    class ViewHolder {

        TextView name;
        TextView phone;
        SelectableRoundedImageView mHead;
        TextView status;
        ImageView imgAdd;
        ImageView imgIn;
        CheckBox personChosenIcon;
        LinearLayout mLayout;

    }

}

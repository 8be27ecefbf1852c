/*
 * Builds the rows of a contact list in which each UserModel is either a section header or a
 * contact row, chosen by its header value. Contact rows show the nickname, phone and portrait, and
 * the status string decides which action views are visible. Taps on the add, in, accept and cancel
 * views go to the one OnItemButtonClick listener with op codes 1 to 4 plus the row's userId and
 * phone. A tap on the whole row shows a toast when there is no userId, or opens a private RongIM
 * conversation when the status is "20". Rows are drawn from dataSet and mInflater, which come from
 * BaseAdapters.
 */
package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evmelix.im.App;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.model.UserModel;
import com.evmelix.im.server.widget.SelectableRoundedImageView;
import com.evmelix.imkit.RongIM;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class UserContactMultiAdapter extends BaseAdapters<UserModel> {

    /**
     * Set through setOnItemButtonClick; while it is null, every button handler below does nothing,
     * because each one checks it before calling.
     */
    OnItemButtonClick mOnItemButtonClick;

    /**
     * Loaded again from the fa-light-300.ttf asset at the start of every getView call, then
     * applied to txtCancelSug and channeldir on contact rows.
     */
    public Typeface fontAwesomeFont;

    public interface OnItemButtonClick {
        /**
         * op is 1 for addText, 2 for inText, 3 for imgAccept and 4 for imgCancel; userId and
         * mobile are the row's getUserId() and getPhone(). This adapter ignores the returned
         * boolean.
         */
        public boolean onButtonClick(int index, View v, int op, String userId, String mobile);
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    public void setOnItemButtonClick(OnItemButtonClick mClickListener) {
        mOnItemButtonClick = mClickListener;
    }


    public UserContactMultiAdapter(Context context) {
        super(context);
    }


    public UserContactMultiAdapter(Context context, List<UserModel> friends) {
        super(context, friends);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "fa-light-300.ttf");
        // Throws IndexOutOfBoundsException if position is outside dataSet, since the list is read
        // directly.
        final UserModel bean = dataSet.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            // header 0 is a contact row, header 1 a section header
            switch (bean.getHeader()) {
                case 0:
                    convertView = mInflater.inflate(R.layout.item_contact_list, null);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.phone = (TextView) convertView.findViewById(R.id.phone);
                    holder.mHead = (SelectableRoundedImageView) convertView.findViewById(R.id.new_header);
                    holder.status = (TextView) convertView.findViewById(R.id.status);
                    holder.imgAccept = (TextView) convertView.findViewById(R.id.imgAccept);
                    holder.imgCancel = (TextView) convertView.findViewById(R.id.imgCancel);
                    holder.txtIcon = (TextView) convertView.findViewById(R.id.iconTxt);
                    holder.addText = (TextView) convertView.findViewById(R.id.addText);
                    holder.inText = (TextView) convertView.findViewById(R.id.inText);
                    holder.txtCancelSug = (TextView) convertView.findViewById(R.id.txtCancelSug);
                    // The icon font has to be set on these two views before they show their glyph
                    // text.
                    holder.txtCancelSug.setTypeface(fontAwesomeFont);
                    holder.channeldir = (TextView) convertView.findViewById(R.id.channeldir);
                    holder.channeldir.setTypeface(fontAwesomeFont);
                    holder.mLayout = (LinearLayout) convertView.findViewById(R.id.mLayout);
                    break;
                case 1:
                    convertView = mInflater.inflate(R.layout.activity_contactlist_header, null);
                    holder.name = (TextView) convertView.findViewById(R.id.headerLabel);
                    break;
            }
            // The holder is stored on new views only; the branch below does not read it back.
            convertView.setTag(holder);

        } else {
            // Instead of reusing convertView, this branch inflates a new layout that matches the
            // current row's header. A recycled view of the other type is dropped, so a header
            // never ends up bound into a contact layout, or the reverse.
            holder = new ViewHolder();
            if (bean.getHeader() == 1) {
                convertView = mInflater.inflate(R.layout.activity_contactlist_header, null);
                holder.name = (TextView) convertView.findViewById(R.id.headerLabel);

            } else {
                convertView = mInflater.inflate(R.layout.item_contact_list, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                holder.mHead = (SelectableRoundedImageView) convertView.findViewById(R.id.new_header);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.addText = (TextView) convertView.findViewById(R.id.addText);
                holder.inText = (TextView) convertView.findViewById(R.id.inText);
                holder.imgAccept = (TextView) convertView.findViewById(R.id.imgAccept);
                holder.imgCancel = (TextView) convertView.findViewById(R.id.imgCancel);
                holder.txtCancelSug = (TextView) convertView.findViewById(R.id.txtCancelSug);
                holder.txtCancelSug.setTypeface(fontAwesomeFont);
                holder.txtIcon = (TextView) convertView.findViewById(R.id.iconTxt);
                holder.mLayout = (LinearLayout) convertView.findViewById(R.id.mLayout);
                holder.channeldir= (TextView) convertView.findViewById(R.id.channeldir);
                holder.channeldir.setTypeface(fontAwesomeFont);
            }
        }

        // Contact row binding; every other header value is treated as a section header in the else
        // branch at the end.
        if (bean.getHeader() == 0) {

            holder.name.setText(bean.getNickname());
            // path stays null when the model has no pics, and the image loader is then given a
            // null path for this row.
            String path = null;
            if (bean != null && bean.getPics() != null) {

                // The portrait address comes from SealUserInfoManager, given a UserInfo built from
                // the user id, nickname and the parsed pics string.
                path = SealUserInfoManager
                        .getInstance()
                        .getPortraitUri(
                                new UserInfo(bean.getUserId(), bean.getNickname(), Uri.parse(bean.getPics())));
            }

            // All bindings and listeners are applied only when these six views were found in the
            // layout; otherwise the row shows nothing but the nickname.
            if (holder.mHead != null && holder.addText != null && holder.inText != null && holder.txtIcon != null && holder.imgCancel != null && holder.imgAccept != null) {

                ImageLoader.getInstance().displayImage(path, holder.mHead, App
                        .getOptions());
                holder.phone.setText(bean.getPhone());

                // Each listed status shows a fixed set of views, for example "11" shows only
                // imgAccept and imgCancel, and "100" shows addText and txtCancelSug. A status not
                // listed changes nothing, so the freshly inflated views keep their layout
                // defaults.
                if (bean.getStatus() != null) {
                    switch (bean.getStatus()) {
                        case "1":
                            holder.txtIcon.setVisibility(View.GONE);
                            holder.imgCancel.setVisibility(View.GONE);
                            holder.imgAccept.setVisibility(View.GONE);
                            holder.txtCancelSug.setVisibility(View.GONE);
                            holder.addText.setVisibility(View.VISIBLE);
                            holder.inText.setVisibility(View.GONE);
                            holder.channeldir.setVisibility(View.GONE);
                            break;
                        case "0":
                            holder.txtIcon.setVisibility(View.GONE);
                            holder.imgCancel.setVisibility(View.GONE);
                            holder.imgAccept.setVisibility(View.GONE);
                            holder.txtCancelSug.setVisibility(View.GONE);
                            holder.addText.setVisibility(View.GONE);
                            holder.inText.setVisibility(View.VISIBLE);
                            holder.channeldir.setVisibility(View.GONE);

                            break;
                        case "10":
                            holder.txtIcon.setVisibility(View.VISIBLE);
                            holder.imgCancel.setVisibility(View.GONE);
                            holder.imgAccept.setVisibility(View.GONE);
                            holder.addText.setVisibility(View.GONE);
                            holder.inText.setVisibility(View.GONE);
                            holder.txtCancelSug.setVisibility(View.GONE);
                            // Only "10" takes its label from a string resource; "21" and "20" set
                            // literal text.
                            holder.txtIcon.setText(R.string.rs_ada_user_ship_add);
                            holder.channeldir.setVisibility(View.GONE);
                            break;
                        case "11":
                            holder.txtIcon.setVisibility(View.GONE);
                            holder.imgCancel.setVisibility(View.VISIBLE);
                            holder.imgAccept.setVisibility(View.VISIBLE);
                            holder.addText.setVisibility(View.GONE);
                            holder.inText.setVisibility(View.GONE);
                            holder.txtCancelSug.setVisibility(View.GONE);
                            holder.channeldir.setVisibility(View.GONE);
                            break;
                        case "21":
                            holder.txtIcon.setVisibility(View.VISIBLE);
                            holder.imgCancel.setVisibility(View.GONE);
                            holder.imgAccept.setVisibility(View.GONE);
                            holder.txtCancelSug.setVisibility(View.GONE);
                            holder.txtIcon.setText("Ignored");
                            holder.channeldir.setVisibility(View.GONE);
                            holder.addText.setVisibility(View.VISIBLE);
                            holder.inText.setVisibility(View.GONE);
                            break;
                        case "20":
                            holder.imgCancel.setVisibility(View.GONE);
                            holder.imgAccept.setVisibility(View.GONE);
                            holder.txtIcon.setVisibility(View.VISIBLE);
                            holder.addText.setVisibility(View.GONE);
                            holder.txtCancelSug.setVisibility(View.GONE);
                            holder.inText.setVisibility(View.GONE);
                            holder.txtIcon.setText("Friends");
                            holder.channeldir.setVisibility(View.GONE);
                          break;
                        case "30":
                            holder.imgCancel.setVisibility(View.GONE);
                            holder.imgAccept.setVisibility(View.GONE);
                            holder.txtIcon.setVisibility(View.GONE);
                            holder.addText.setVisibility(View.VISIBLE);
                            holder.txtCancelSug.setVisibility(View.GONE);
                            holder.inText.setVisibility(View.GONE);
                            // txtIcon is hidden in this case, so the "Deleted" text is set but not
                            // shown.
                            holder.txtIcon.setText("Deleted");
                            holder.channeldir.setVisibility(View.GONE);
                          break;
                        case "100":
                            holder.imgCancel.setVisibility(View.GONE);
                            holder.imgAccept.setVisibility(View.GONE);
                            holder.txtIcon.setVisibility(View.GONE);
                            holder.addText.setVisibility(View.VISIBLE);
                            holder.inText.setVisibility(View.GONE);
                            holder.txtCancelSug.setVisibility(View.VISIBLE);
                            holder.channeldir.setVisibility(View.GONE);
                            break;
                    }

                } else {
                    // With no status, these six views are hidden and txtCancelSug keeps its layout
                    // default.
                    holder.imgCancel.setVisibility(View.GONE);
                    holder.imgAccept.setVisibility(View.GONE);
                    holder.txtIcon.setVisibility(View.GONE);
                    holder.addText.setVisibility(View.GONE);
                    holder.inText.setVisibility(View.GONE);
                    holder.channeldir.setVisibility(View.GONE);
                }



                // Listeners are set again on every bind, so each tap uses the current position and
                // bean rather than those of an earlier row.
                holder.inText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mOnItemButtonClick != null) {
                            mOnItemButtonClick.onButtonClick(position, v, 2, bean.getUserId(), bean.getPhone());

                        }
                    }
                });

                holder.addText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mOnItemButtonClick != null) {
                            mOnItemButtonClick.onButtonClick(position, v, 1, bean.getUserId(), bean.getPhone());

                        }
                    }
                });

                holder.imgAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemButtonClick != null) {
                            mOnItemButtonClick.onButtonClick(position, v, 3, bean.getUserId(), bean.getPhone());
                        }
                    }
                });

                holder.imgCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemButtonClick != null) {
                            mOnItemButtonClick.onButtonClick(position, v, 4, bean.getUserId(), bean.getPhone());
                        }
                    }
                });

                // Row tap: with a null userId it shows an invite toast; with status "20" it opens
                // a private conversation titled with the nickname; any other status does nothing.
                holder.mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.getUserId() ==null){
                            Toast.makeText(v.getContext(),"Please, Invite friend",Toast.LENGTH_LONG).show();
                        }else if("20".equals(bean.getStatus())) {
                            RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, bean.getUserId(), bean.getNickname());
                        }
                    }
                });

            }
        } else {

            // Header rows use the nickname field as the section label.
            holder.name.setText(bean.getNickname());

        }

        return convertView;
    }

    /**
     * Holds the views found in one inflated row. For header rows only name is set, and the other
     * fields stay null.
     */
    class ViewHolder {

        TextView name;
        TextView phone;
        SelectableRoundedImageView mHead;
        TextView status;
        TextView imgAccept;
        TextView imgCancel;
        TextView txtCancelSug;
        TextView txtIcon;
        TextView channeldir;
        TextView addText;
        TextView inText;
        LinearLayout mLayout;

    }


}

/*
 * Renders a contact list in a ListView for picking a gift recipient, mixing section header rows
 * and contact rows. Each row's type comes from its UserModel's header value: 1 for a header, 0 for
 * a contact. getView inflates the matching layout for every row, fills it and wires its controls.
 * Contact rows report taps to the OnItemButtonClick callback with a numeric action type, while
 * header rows start the contact-import or friend-request screens. Tapping a contact row's body
 * also stores that contact's phone in the "config" shared preferences before calling back with
 * type 1. The data list, inflater and context come from BaseAdapters.
 */
package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evmelix.im.App;
import com.evmelix.im.R;
import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.model.UserModel;
import com.evmelix.im.server.widget.SelectableRoundedImageView;
import com.evmelix.im.ui.activity.vega.AddFromContactListActivity;
import com.evmelix.im.ui.activity.vega.SendFriedReq;

import io.rong.imlib.model.UserInfo;

import java.util.List;

public class SendGiftContactListAdapter extends BaseAdapters<UserModel> {


    public Typeface fontAwesomeFont;

    public SendGiftContactListAdapter(Context context, List<UserModel> Data) {
        super(context, Data);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The icon font used by txtCancelSug and channeldir is reloaded from assets on every
        // getView call.
        fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "fa-light-300.ttf");
        final ViewHolder holder;
        UserModel bean;
        // With no data set, a placeholder model is used instead of indexing into a null list.
        if (dataSet == null) {
            bean = new UserModel("", "", "", "", "", 1);
        } else {
            bean = dataSet.get(position);
        }

        if (convertView == null) {
            holder = new ViewHolder();

            // Only header values 0 and 1 inflate a layout. The holder receives only the views that
            // layout contains, so header rows leave the contact fields null.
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
                    holder.txtCancelSug.setTypeface(fontAwesomeFont);

                    holder.mLayout = (LinearLayout) convertView.findViewById(R.id.mLayout);
                    holder.channeldir = (TextView) convertView.findViewById(R.id.channeldir);
                    holder.channeldir.setTypeface(fontAwesomeFont);
                    break;
                case 1:
                    convertView = mInflater.inflate(R.layout.activity_contactlist_header, null);
                    holder.name = (TextView) convertView.findViewById(R.id.headerLabel);

                    holder.allCon = (TextView) convertView.findViewById(R.id.allCon);
                    holder.allReq = (TextView) convertView.findViewById(R.id.allReq);
                    break;
            }

            convertView.setTag(holder);
        } else {
            // A recycled view is not reused. A fresh layout matching the current row's header
            // value is inflated, so a header view is never filled as a contact row or the reverse,
            // and every view starts from its layout defaults.
            holder = new ViewHolder();
            if (bean.getHeader() == 1) {
                convertView = mInflater.inflate(R.layout.activity_contactlist_header, null);
                holder.name = (TextView) convertView.findViewById(R.id.headerLabel);

                holder.allCon = (TextView) convertView.findViewById(R.id.allCon);
                holder.allReq = (TextView) convertView.findViewById(R.id.allReq);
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
                holder.txtIcon = (TextView) convertView.findViewById(R.id.iconTxt);
                holder.txtCancelSug = (TextView) convertView.findViewById(R.id.txtCancelSug);
                holder.txtCancelSug.setTypeface(fontAwesomeFont);

                holder.mLayout = (LinearLayout) convertView.findViewById(R.id.mLayout);
                holder.channeldir = (TextView) convertView.findViewById(R.id.channeldir);
                holder.channeldir.setTypeface(fontAwesomeFont);
            }
        }

        if (bean.getHeader() == 0) {
            // Falls back to the phone number when the contact has no nickname.
            if (bean.getNickname() == null) {
                holder.name.setText(bean.getPhone());
            } else {
                holder.name.setText(bean.getNickname());
            }

            String imageUri = null;
            // The portrait URI is resolved only when both a picture and a user id exist. Any
            // exception leaves it null, and ImageLoader is then given null.
            if (bean != null && bean.getPics() != null && bean.getUserId() != null) {
                try {
                    imageUri = SealUserInfoManager.getInstance().getPortraitUri(new UserInfo(bean.getUserId(), bean.getNickname(), Uri.parse(bean.getPics())));
                } catch (Exception ex) {

                }
            }

            // Binding and listeners are applied only when all of these views were found in the
            // inflated layout.
            if (holder.mHead != null && holder.addText != null && holder.inText != null
                    && holder.txtIcon != null && holder.imgCancel != null
                    && holder.imgAccept != null) {
                // Statuses "101" and "102" show fixed drawables instead of a downloaded portrait.
                if ("101".equals(bean.getStatus())) {
                    holder.mHead.setImageResource(R.drawable.bchannel);
                } else if ("102".equals(bean.getStatus())) {
                    holder.mHead.setImageResource(R.drawable.icon_editor_channels);
                } else {
                    ImageLoader.getInstance().displayImage(imageUri, holder.mHead, App.getOptions());
                }

                holder.phone.setText(bean.getPhone());
                holder.phone.setVisibility(View.VISIBLE);
                // Every action control starts hidden and only the phone line is shown. The
                // listeners below are still attached, so the controls respond if they are made
                // visible.
                holder.imgCancel.setVisibility(View.GONE);
                holder.imgAccept.setVisibility(View.GONE);
                holder.txtIcon.setVisibility(View.GONE);
                holder.addText.setVisibility(View.GONE);
                holder.inText.setVisibility(View.GONE);
                holder.txtCancelSug.setVisibility(View.GONE);
                holder.channeldir.setVisibility(View.GONE);


                // bean is assigned in two branches and so is not effectively final. This final
                // copy lets the anonymous listeners use the row's model.
                final UserModel model = bean;

                // Each control passes its own action type (5, 2, 1, 3 and 4 below) with the row's
                // position, user id and phone. The boolean the callback returns is ignored.
                holder.txtCancelSug.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOnItemButtonClick != null)
                            mOnItemButtonClick.onButtonClick(position, v, 5, model.getUserId(), model.getPhone());
                    }
                });


                holder.inText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOnItemButtonClick != null)
                            mOnItemButtonClick.onButtonClick(position, v, 2, model.getUserId(), model.getPhone());
                    }
                });


                holder.addText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOnItemButtonClick != null)
                            mOnItemButtonClick.onButtonClick(position, v, 1, model.getUserId(), model.getPhone());
                    }
                });


                holder.imgAccept.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOnItemButtonClick != null)
                            mOnItemButtonClick.onButtonClick(position, v, 3, model.getUserId(), model.getPhone());
                    }
                });


                holder.imgCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mOnItemButtonClick != null)
                            mOnItemButtonClick.onButtonClick(position, v, 4, model.getUserId(), model.getPhone());
                    }
                });

                holder.mLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A tap does nothing when the contact has no phone or no callback is set.
                        if(model.getPhone() != null) {
                            if (mOnItemButtonClick != null) {

                                // commit writes synchronously, so the phone is stored under
                                // "send_gift_phone" before the callback runs and can be read by
                                // it.
                                SharedPreferences.Editor editor = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                                editor.putString("send_gift_phone", model.getPhone());
                                editor.commit();

                                mOnItemButtonClick.onButtonClick(position, v, 1, model.getUserId(), model.getPhone());
                            }
                        }
                    }
                });


                holder.mLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Dims the row while it is pressed, and restores full opacity on
                                // release or cancel.
                                holder.mLayout.setAlpha((float) 0.3);
                                break;
                            case MotionEvent.ACTION_UP:
                                holder.mLayout.setAlpha((float) 1.0);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                holder.mLayout.setAlpha((float) 1.0);
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the click listener on
                        // mLayout still fires.
                        return false;
                    }
                });
            }


        } else {
            // Header rows pack a label and an optional count into the nickname, separated by "&".
            // The nickname must be non-null here.
            String nickname = bean.getNickname();
            String[] nicknameArr = nickname.split("&");
            holder.name.setText(nicknameArr[0]);


            // Both links are underlined on every bind because the view is always freshly inflated.
            holder.allCon.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.allReq.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            // For example, "Requests&4" shows the label "Requests", hides allCon and sets allReq
            // to "See all (4)". Without "&", both links keep their layout's visibility.
            if (bean.getNickname().contains("&")) {
                holder.allCon.setVisibility(View.GONE);
                holder.allReq.setText("See all (" + nicknameArr[1] + ")");
                holder.allReq.setVisibility(View.VISIBLE);
            }

            holder.allCon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Intent targets the activity class through the application context but is
                    // started from mContext.
                    Intent allCon = new Intent(new Intent(mContext.getApplicationContext(), AddFromContactListActivity.class));
                    allCon.putExtra("Add from contacts", true);
                    mContext.startActivity(allCon);
                }
            });

            holder.allReq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent allReq = new Intent(new Intent(mContext.getApplicationContext(), SendFriedReq.class));
                    // The "hidebar" extra is the string "true", not a boolean, so a receiver must
                    // read it as a String.
                    allReq.putExtra("hidebar", "true");
                    mContext.startActivity(allReq);
                }
            });

        }

        return convertView;
    }

    private void showEditorChannels() {


    }

    /**
     * Holds whichever views the inflated layout had; header rows fill only name, allCon and
     * allReq.
     */
    class ViewHolder {
        TextView name, phone, allCon, allReq, status, inText, addText, txtIcon, imgAccept, imgCancel, txtCancelSug, channeldir;
        SelectableRoundedImageView mHead;
        Button sendGiftBtn;
        LinearLayout mLayout;
    }

    public interface OnItemButtonClick {

        /**
         * @param position Particular item position
         * @param bt       button that has been pressed
         * @param type     as follows: 1 - Add, 2 - In, 3 - Accept, 4 - Cancel, 5 - Cancel suggestion
         * @return returns if the event has been handled
         */
        public boolean onButtonClick(final int position, final View bt, final int type, String id, String phone);
    }

    /**
     * Null until setOnItemButtonClick is called; every contact-row tap checks it for null first.
     */
    OnItemButtonClick mOnItemButtonClick;

    public void setOnItemButtonClick(OnItemButtonClick _onItemButtonClick) {
        mOnItemButtonClick = _onItemButtonClick;
    }
}

/*
 * Builds list rows from UserModel entries, where each entry is either a section header
 * (getHeader() == 1) or a contact row, and inflates a matching layout and fills a ViewHolder for
 * it. For contact rows, the status string decides which action views are visible. Each action view
 * reports clicks to the listener set through setOnItemButtonClick, passing a fixed action code,
 * the row position, the user id and the phone. Header rows open activities from two underlined
 * links. Tapping a contact row shows a toast when the user id is null, or opens a private RongIM
 * conversation when the status is "20".
 */
package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.evmelix.im.ui.activity.vega.AddFromContactListActivity;
import com.evmelix.im.ui.activity.vega.SendFriedReq;
import com.evmelix.imkit.RongIM;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * Uses mContext, mInflater and dataSet from BaseAdapters. dataSet is read directly by position, so
 * position must lie within its size.
 */
public class UserRequestListAdapter extends BaseAdapters<UserModel> {
    /**
     * Reassigned from the asset at the start of every getView call, so it holds the typeface from
     * the most recent call. Only the contact-row views txtCancelSug and channeldir use it.
     */
    public Typeface fontAwesomeFont;
    public UserRequestListAdapter(Context context, List<UserModel> dataSet) {
        super(context, dataSet);
    }

    public UserRequestListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Runs before the header check, so header rows load the typeface too, even though none of
        // their views use it.
        fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "fa-light-300.ttf");
        final ViewHolder holder;
        final UserModel bean = dataSet.get(position);


        // A new holder is created in both branches and a fresh layout is inflated. The layout is
        // chosen from the current bean's header flag, not from whatever view was passed in.
        if (convertView == null) {
            holder = new ViewHolder();
            // a header is visible
            if (bean.getHeader() == 1) {
                convertView = mInflater.inflate(R.layout.activity_contactlist_header, null);
                holder.name = (TextView) convertView.findViewById(R.id.headerLabel);
                holder.allCon = (TextView) convertView.findViewById(R.id.allCon);
                holder.allReq = (TextView) convertView.findViewById(R.id.allReq);
                // no header is visible
            } else if (bean.getHeader() == 0) {
                convertView = mInflater.inflate(R.layout.item_contact_list, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                holder.mHead = (SelectableRoundedImageView) convertView.findViewById(R.id.new_header);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.imgAccept = (TextView) convertView.findViewById(R.id.imgAccept);
                holder.imgCancel= (TextView) convertView.findViewById(R.id.imgCancel);
                holder.txtIcon= (TextView) convertView.findViewById(R.id.iconTxt);
                holder.addText= (TextView) convertView.findViewById(R.id.addText);
                holder.inText= (TextView) convertView.findViewById(R.id.inText);
                holder.txtCancelSug = (TextView) convertView.findViewById(R.id.txtCancelSug);
                holder.txtCancelSug.setTypeface(fontAwesomeFont);
                holder.channeldir = (TextView) convertView.findViewById(R.id.channeldir);
                holder.channeldir.setTypeface(fontAwesomeFont);
                holder.mLayout = (LinearLayout) convertView.findViewById(R.id.mLayout);
            }
            // The tag is set only on views inflated in this branch. Neither branch reads it back
            // with getTag.
            convertView.setTag(holder);
        } else {
            // The passed-in view is replaced by a newly inflated layout. The lookups repeat those
            // above, so a view id added to one branch must also be added to the other.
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
                holder.addText= (TextView) convertView.findViewById(R.id.addText);
                holder.inText= (TextView) convertView.findViewById(R.id.inText);
                holder.imgAccept = (TextView) convertView.findViewById(R.id.imgAccept);
                holder.imgCancel= (TextView) convertView.findViewById(R.id.imgCancel);
                holder.txtIcon= (TextView) convertView.findViewById(R.id.iconTxt);
                holder.txtCancelSug= (TextView) convertView.findViewById(R.id.txtCancelSug);
                holder.txtCancelSug.setTypeface(fontAwesomeFont);
                holder.mLayout = (LinearLayout) convertView.findViewById(R.id.mLayout);
                holder.channeldir = (TextView) convertView.findViewById(R.id.channeldir);
                holder.channeldir.setTypeface(fontAwesomeFont);
            }
        }

        // Any non-zero header value takes the header path. The header layout fills only name,
        // allCon and allReq, so no other holder field is touched here.
        if (bean.getHeader() != 0) {
            holder.name.setText(bean.getNickname());
            holder.allCon.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.allReq.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Both the "Contacts" and "Requests" titles hide both links. Any other title leaves
            // them at their inflated visibility. For example, a header named "Requests" shows only
            // its label.
            if ("Contacts".equals(bean.getNickname())) {
                holder.allCon.setVisibility(View.GONE);
                holder.allReq.setVisibility(View.GONE);
            } else if ("Requests".equals(bean.getNickname())) {
                holder.allCon.setVisibility(View.GONE);
                holder.allReq.setVisibility(View.GONE);
            }
            // The listener is attached even when the link is hidden. The outer Intent copies the
            // inner one, so the result is a single explicit intent for AddFromContactListActivity
            // carrying the boolean extra "Add from contacts" = true.
            holder.allCon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(new Intent(mContext.getApplicationContext(), AddFromContactListActivity.class));
                    intent.putExtra("Add from contacts", true);
                    mContext.startActivity(intent);
                }
            });
            // The "hidebar" extra is stored as the String "true", not a boolean, so SendFriedReq
            // has to read it with a string getter.
            holder.allReq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(new Intent(mContext.getApplicationContext(), SendFriedReq.class));
                    intent.putExtra("hidebar", "true");
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.name.setText(bean.getNickname());
            // headUri stays null when getPics() is null, and ImageLoader then gets a null URI.
            // Otherwise SealUserInfoManager resolves the portrait from a UserInfo built from the
            // bean's id, its nickname and its parsed pics string.
            String headUri = null;
            if (bean != null && bean.getPics() != null) {
                headUri = SealUserInfoManager.getInstance().getPortraitUri(new UserInfo(bean.getUserId(), bean.getNickname(), Uri.parse(bean.getPics())));
            }
            // If the inflated layout lacks any of these six views, the row is returned with only
            // its name set: no portrait, phone, status views or click listeners. phone,
            // txtCancelSug, channeldir and mLayout are not part of this check.
            if(holder.mHead == null || holder.addText == null || holder.inText == null || holder.txtIcon == null || holder.imgCancel == null || holder.imgAccept == null){
                return convertView;
            }

            ImageLoader.getInstance().displayImage(headUri, holder.mHead, App.getOptions());
            holder.phone.setText(bean.getPhone());

            // Each status case sets the visibility of the action views, and each visible view maps
            // to one action code. An unlisted status matches no case and leaves every view as
            // inflated. For example, "7" shows whatever the layout shows by default.
            if(bean.getStatus() != null) {
                switch (bean.getStatus()) {
                    // Only addText is shown, so the row offers action 1 alone.
                    case "1":
                        holder.txtIcon.setVisibility(View.GONE);
                        holder.imgCancel.setVisibility(View.GONE);
                        holder.imgAccept.setVisibility(View.GONE);
                        holder.txtCancelSug.setVisibility(View.GONE);
                        holder.addText.setVisibility(View.VISIBLE);
                        holder.inText.setVisibility(View.GONE);
                        holder.channeldir.setVisibility(View.GONE);
                        break;
                    // Only inText is shown, so the row offers action 2 alone.
                    case "0":
                        holder.txtIcon.setVisibility(View.GONE);
                        holder.imgCancel.setVisibility(View.GONE);
                        holder.imgAccept.setVisibility(View.GONE);
                        holder.txtCancelSug.setVisibility(View.GONE);
                        holder.addText.setVisibility(View.GONE);
                        holder.inText.setVisibility(View.VISIBLE);
                        holder.channeldir.setVisibility(View.GONE);
                        break;
                    // Shows txtIcon as a plain "Added" label. It has no listener, so the row
                    // offers no action button.
                    case "10":
                        holder.txtIcon.setVisibility(View.VISIBLE);
                        holder.imgCancel.setVisibility(View.GONE);
                        holder.imgAccept.setVisibility(View.GONE);
                        holder.addText.setVisibility(View.GONE);
                        holder.txtCancelSug.setVisibility(View.GONE);
                        holder.inText.setVisibility(View.GONE);
                        holder.txtIcon.setText("Added");
                        holder.channeldir.setVisibility(View.GONE);
                        break;
                    // Shows imgAccept (action 3) and imgCancel (action 4) together and hides every
                    // other action view.
                    case "11":
                        holder.txtIcon.setVisibility(View.GONE);
                        holder.imgCancel.setVisibility(View.VISIBLE);
                        holder.imgAccept.setVisibility(View.VISIBLE);
                        holder.addText.setVisibility(View.GONE);
                        holder.inText.setVisibility(View.GONE);
                        holder.txtCancelSug.setVisibility(View.GONE);
                        holder.channeldir.setVisibility(View.GONE);
                        break;
                    // This case does not set addText or inText, so those two keep the visibility
                    // the layout gives them. txtIcon reads "Ignored".
                    case "21":
                        holder.txtIcon.setVisibility(View.VISIBLE);
                        holder.imgCancel.setVisibility(View.GONE);
                        holder.imgAccept.setVisibility(View.GONE);
                        holder.txtCancelSug.setVisibility(View.GONE);
                        holder.txtIcon.setText("Ignored");
                        holder.channeldir.setVisibility(View.GONE);
                        break;
                    // Status "20" is also the only status for which tapping mLayout opens a
                    // conversation. Here txtIcon reads "Friends".
                    case "20":
                        holder.imgCancel.setVisibility(View.GONE);
                        holder.imgAccept.setVisibility(View.GONE);
                        holder.txtIcon.setVisibility(View.VISIBLE);
                        holder.addText.setVisibility(View.GONE);
                        holder.inText.setVisibility(View.GONE);
                        holder.txtCancelSug.setVisibility(View.GONE);
                        holder.txtIcon.setText("Friends");
                        holder.channeldir.setVisibility(View.GONE);
                        break;
                    // txtIcon is given the text "Deleted" but stays hidden, so the row shows only
                    // addText (action 1).
                    case "30":
                        holder.imgCancel.setVisibility(View.GONE);
                        holder.imgAccept.setVisibility(View.GONE);
                        holder.txtIcon.setVisibility(View.GONE);
                        holder.addText.setVisibility(View.VISIBLE);
                        holder.inText.setVisibility(View.GONE);
                        holder.txtCancelSug.setVisibility(View.GONE);
                        holder.txtIcon.setText("Deleted");
                        holder.channeldir.setVisibility(View.GONE);
                        break;
                    // Shows addText (action 1) and txtCancelSug (action 5) together.
                    case "100":
                        holder.imgCancel.setVisibility(View.GONE);
                        holder.imgAccept.setVisibility(View.GONE);
                        holder.txtIcon.setVisibility(View.GONE);
                        holder.addText.setVisibility(View.VISIBLE);
                        holder.inText.setVisibility(View.GONE);
                        holder.txtCancelSug.setVisibility(View.VISIBLE);
                        // allCon and allReq only exist in the header layout
                        if (holder.allCon != null) {
                            holder.allCon.setVisibility(View.GONE);
                        }
                        if (holder.allReq != null) {
                            holder.allReq.setVisibility(View.GONE);
                        }
                        holder.channeldir.setVisibility(View.GONE);
                        break;
                }
            }else{
                holder.imgCancel.setVisibility(View.GONE);
                holder.imgAccept.setVisibility(View.GONE);
                holder.txtIcon.setVisibility(View.GONE);
                holder.addText.setVisibility(View.GONE);
                holder.inText.setVisibility(View.GONE);
                holder.txtCancelSug.setVisibility(View.GONE);
                holder.channeldir.setVisibility(View.GONE);
            }

            // The listeners below capture this call's position and bean. They are attached
            // whatever the status, but a hidden view receives no taps. txtCancelSug reports action
            // code 5.
            holder.txtCancelSug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so a listener set after the row was drawn
                    // still receives the click, and clicks made while it is null are dropped.
                    if (mOnItemButtonClick != null) {
                        mOnItemButtonClick.onButtonClick(position, v, 5,bean.getUserId(), bean.getPhone());
                    }
                }
            });
            // inText reports action code 2, the one shown for status "0".
            holder.inText.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     if (mOnItemButtonClick != null) {
                                                         mOnItemButtonClick.onButtonClick(position, v, 2, bean.getUserId(), bean.getPhone());
                                                     }
                                                 }
                                             }
            );
            // addText reports action code 1, the one shown for statuses "1", "30" and "100".
            holder.addText.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      if (mOnItemButtonClick != null) {
                                                          mOnItemButtonClick.onButtonClick(position, v, 1, bean.getUserId(), bean.getPhone());
                                                      }
                                                  }
                                              }
            );

            // imgAccept reports action code 3, and imgCancel below reports 4. Both are visible
            // only for status "11". The boolean that onButtonClick returns is ignored here.
            holder.imgAccept.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                          if (mOnItemButtonClick != null) {
                                                              mOnItemButtonClick.onButtonClick(position, v, 3, bean.getUserId(), bean.getPhone());
                                                          }
                                                      }
                                                  }
            );
            holder.imgCancel.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                          if (mOnItemButtonClick != null) {
                                                              mOnItemButtonClick.onButtonClick(position, v, 4, bean.getUserId(), bean.getPhone());
                                                          }
                                                      }
                                                  }
            );
            // Tapping the row body checks the user id first. For example, a null id with status
            // "20" shows the invite toast and no conversation. A non-null id with any status other
            // than "20" does nothing.
            holder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (bean.getUserId() == null) {
                        Toast.makeText(v.getContext(), "Please, Invite friend", Toast.LENGTH_LONG).show();
                    } else {
                        if ("20".equals(bean.getStatus())){
                            // Opens a private conversation whose target is the user id, with the
                            // nickname passed as its title.
                            RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE,bean.getUserId(), bean.getNickname());
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * One holder type serves both layouts. Header rows fill only name, allCon and allReq. Contact
     * rows leave allCon and allReq null, which is why status "100" null-checks them.
     */
    class ViewHolder {
        TextView name;
        TextView phone;
        SelectableRoundedImageView mHead;
        TextView status;
        TextView imgAccept;
        TextView imgCancel;
        TextView txtIcon;
        TextView addText;
        TextView inText;
        TextView txtCancelSug;
        TextView allReq;
        TextView allCon;
        TextView channeldir;
        LinearLayout mLayout;
    }

    /**
     * Null until setOnItemButtonClick is called. Every click handler checks it before calling out.
     */
    OnItemButtonClick mOnItemButtonClick;

    /**
     * Replaces any earlier listener, and passing null turns off row callbacks. Rows already drawn
     * use the new value, because their handlers read this field when clicked.
     */
    public void setOnItemButtonClick(OnItemButtonClick mOnItemButtonClick) {
        this.mOnItemButtonClick = mOnItemButtonClick;
    }

    /**
     * Callback for row buttons. The action argument is the fixed action code passed by each
     * button, not the item's status string.
     */
    public interface OnItemButtonClick {

        /**
         * member_id comes from getUserId() and may be null. phone comes from getPhone(). action is
         * one of 1 to 5, as set by addText, inText, imgAccept, imgCancel and txtCancelSug, in that
         * order.
         */
        boolean onButtonClick(int position, View v, int action, String member_id, String phone);
    }
}

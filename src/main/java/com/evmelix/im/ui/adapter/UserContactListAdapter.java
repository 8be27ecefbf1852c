/*
 * Binds a list of UserModel rows into two kinds of list item, chosen by each row's header flag: a
 * section header (flag 1) or a contact row (flag 0). Contact rows show name, phone and portrait,
 * then show or hide a set of action views according to the row's status string. Taps on those
 * views go to one registered OnItemButtonClick listener, together with a numeric action code, the
 * position, the user id and the phone. Header rows split their nickname on "&" into a label and a
 * count, and their links open other activities directly. getView builds a fresh ViewHolder on
 * every call and reads the row from the inherited dataSet.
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
 * Adapter over UserModel rows; the inflater, context and dataSet come from BaseAdapters and are
 * used directly by getView.
 */
public class UserContactListAdapter extends BaseAdapters<UserModel> {

    /**
     * Single receiver for contact-row action taps; it stays null until setOnItemButtonClick is
     * called, and each click handler checks for null, so taps do nothing before a listener is
     * registered.
     */
    OnItemButtonClick mOnItemButtonClick;
    /**
     * Icon font applied to txtCancelSug and channeldir on contact rows; getView reloads it from
     * the assets file on each call, so it holds the most recently created Typeface.
     */
    public Typeface fontAwesomeFont;

    public UserContactListAdapter(Context context) {
        super(context);
    }

    public UserContactListAdapter(Context context, List<UserModel> dataSet) {
        super(context, dataSet);
    }

    /**
     * Builds the view for one row in two phases: first it inflates a layout and fills a ViewHolder
     * according to getHeader(), then it binds data and click handlers for that same flag. Both
     * phases must agree on the flag, because the header layout fills only name, allCon and allReq,
     * and the contact layout fills the rest.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "fa-light-300.ttf");

        final ViewHolder viewHolder;
        // The row is read by position before any view work, so position must be within dataSet;
        // this same bean is captured by every click handler created below.
        final UserModel bean = dataSet.get(position);

           // With no view to recycle, the layout is chosen by a switch on the header flag; a flag
           // other than 0 or 1 reaches the default branch and inflates nothing.
           if(convertView == null) {
                viewHolder = new ViewHolder();

                switch (bean.getHeader()) {
                    case 0:
                        convertView = mInflater.inflate(R.layout.item_contact_list, null);
                        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                        viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
                        viewHolder.mHead = (SelectableRoundedImageView) convertView.findViewById(R.id.new_header);
                        viewHolder.status = (TextView) convertView.findViewById(R.id.status);
                        viewHolder.imgAccept = (TextView) convertView.findViewById(R.id.imgAccept);
                        viewHolder.imgCancel = (TextView) convertView.findViewById(R.id.imgCancel);
                        viewHolder.txtIcon = (TextView) convertView.findViewById(R.id.iconTxt);
                        viewHolder.addText = (TextView) convertView.findViewById(R.id.addText);
                        viewHolder.inText = (TextView) convertView.findViewById(R.id.inText);
                        viewHolder.txtCancelSug = (TextView) convertView.findViewById(R.id.txtCancelSug);
                        viewHolder.txtCancelSug.setTypeface(fontAwesomeFont);
                        viewHolder.mLayout = (LinearLayout) convertView.findViewById(R.id.mLayout);
                        viewHolder.channeldir = (TextView) convertView.findViewById(R.id.channeldir);
                        viewHolder.channeldir.setTypeface(fontAwesomeFont);
                        break;

                    case 1:
                        convertView = mInflater.inflate(R.layout.activity_contactlist_header, null);
                        viewHolder.name = (TextView) convertView.findViewById(R.id.headerLabel);
                        viewHolder.allCon = (TextView) convertView.findViewById(R.id.allCon);
                        viewHolder.allReq = (TextView) convertView.findViewById(R.id.allReq);
                        break;

                    default:
                        break;
                }

                convertView.setTag(viewHolder);

            } else {

                  // A view passed in is not reused: the holder and layout are rebuilt from the
                  // header flag, with any flag other than 1 taking the contact layout, so the
                  // returned view matches the current row's flag whatever layout the recycled view
                  // had.
                  viewHolder = new ViewHolder();
                    if(bean.getHeader() == 1){
                        convertView = mInflater.inflate(R.layout.activity_contactlist_header, null);
                        viewHolder.name = (TextView) convertView.findViewById(R.id.headerLabel);
                        viewHolder.allCon = (TextView) convertView.findViewById(R.id.allCon);
                        viewHolder.allReq = (TextView) convertView.findViewById(R.id.allReq);
                    }else {
                        convertView = mInflater.inflate(R.layout.item_contact_list, null);
                        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                        viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
                        viewHolder.mHead = (SelectableRoundedImageView) convertView.findViewById(R.id.new_header);
                        viewHolder.status = (TextView) convertView.findViewById(R.id.status);
                        viewHolder.addText = (TextView) convertView.findViewById(R.id.addText);
                        viewHolder.inText = (TextView) convertView.findViewById(R.id.inText);
                        viewHolder.imgAccept = (TextView) convertView.findViewById(R.id.imgAccept);
                        viewHolder.imgCancel = (TextView) convertView.findViewById(R.id.imgCancel);
                        viewHolder.txtIcon = (TextView) convertView.findViewById(R.id.iconTxt);
                        viewHolder.txtCancelSug = (TextView) convertView.findViewById(R.id.txtCancelSug);
                        viewHolder.txtCancelSug.setTypeface(fontAwesomeFont);
                        viewHolder.mLayout = (LinearLayout) convertView.findViewById(R.id.mLayout);
                        viewHolder.channeldir = (TextView) convertView.findViewById(R.id.channeldir);
                        viewHolder.channeldir.setTypeface(fontAwesomeFont);
                    }

            }

        // Contact-row binding; the name is set unconditionally, and everything after it depends on
        // the view lookup guard below.
        if (bean.getHeader() == 0) {

            String portraitUri = null;
            viewHolder.name.setText(bean.getNickname());

            // The portrait URI is resolved through SealUserInfoManager from a UserInfo built out
            // of the row's id, nickname and pics; when pics is null the URI stays null and is
            // still handed to ImageLoader further down.
            if (bean != null && bean.getPics() != null) {
                portraitUri = SealUserInfoManager.getInstance().getPortraitUri(new UserInfo(bean.getUserId(), bean.getNickname(), Uri.parse(bean.getPics())));
            }

            // Phone, portrait, action visibility and every click handler are bound only when all
            // six of these views were found in the inflated layout; if one is missing, the row
            // shows its name and nothing else is bound.
            if (viewHolder.mHead != null && viewHolder.addText != null && viewHolder.inText != null && viewHolder.txtIcon != null && viewHolder.imgCancel != null && viewHolder.imgAccept != null){
                // Statuses "101" and "102" use fixed drawables instead of a loaded portrait; every
                // other status, including null, loads portraitUri with the app-wide display
                // options from App.getOptions().
                if("101".equals(bean.getStatus())){
                    viewHolder.mHead.setImageResource(R.drawable.bchannel);
                }else if("102".equals(bean.getStatus())){
                    viewHolder.mHead.setImageResource(R.drawable.icon_editor_channels);
                }else {
                    ImageLoader.getInstance().displayImage(portraitUri, viewHolder.mHead, App.getOptions());
                }
                viewHolder.phone.setText(bean.getPhone());
                // Each known status sets the visibility of all seven action views explicitly, so
                // the result does not depend on the layout's defaults; a null status hides all of
                // them, and an unknown non-null status falls to the default case and leaves each
                // view as the layout inflated it.
                if(bean.getStatus() != null) {
                    switch (bean.getStatus()) {
                        // "0": only inText is shown, which reports action 2 when tapped.
                        case "0":
                            viewHolder.txtIcon.setVisibility(View.GONE);
                            viewHolder.imgCancel.setVisibility(View.GONE);
                            viewHolder.imgAccept.setVisibility(View.GONE);
                            viewHolder.txtCancelSug.setVisibility(View.GONE);
                            viewHolder.addText.setVisibility(View.GONE);
                            viewHolder.inText.setVisibility(View.VISIBLE);
                            viewHolder.channeldir.setVisibility(View.GONE);
                            break;
                        // "1": only addText is shown, reporting action 1.
                        case "1":
                            viewHolder.txtIcon.setVisibility(View.GONE);
                            viewHolder.imgCancel.setVisibility(View.GONE);
                            viewHolder.imgAccept.setVisibility(View.GONE);
                            viewHolder.txtCancelSug.setVisibility(View.GONE);
                            viewHolder.addText.setVisibility(View.VISIBLE);
                            viewHolder.inText.setVisibility(View.GONE);
                            viewHolder.channeldir.setVisibility(View.GONE);
                            break;
                        // "10": only the txtIcon label is shown, with text from the
                        // rs_ada_user_ship_add string resource; txtIcon has no click handler here.
                        case "10":
                            viewHolder.txtIcon.setVisibility(View.VISIBLE);
                            viewHolder.imgCancel.setVisibility(View.GONE);
                            viewHolder.imgAccept.setVisibility(View.GONE);
                            viewHolder.addText.setVisibility(View.GONE);
                            viewHolder.txtCancelSug.setVisibility(View.GONE);
                            viewHolder.inText.setVisibility(View.GONE);
                            viewHolder.txtIcon.setText(R.string.rs_ada_user_ship_add);
                            viewHolder.channeldir.setVisibility(View.GONE);
                            break;
                        // "11": the accept and cancel pair is shown, reporting actions 3 and 4.
                        case "11":
                            viewHolder.txtIcon.setVisibility(View.GONE);
                            viewHolder.imgCancel.setVisibility(View.VISIBLE);
                            viewHolder.imgAccept.setVisibility(View.VISIBLE);
                            viewHolder.addText.setVisibility(View.GONE);
                            viewHolder.inText.setVisibility(View.GONE);
                            viewHolder.txtCancelSug.setVisibility(View.GONE);
                            viewHolder.channeldir.setVisibility(View.GONE);
                            break;
                        // "20": every action view is hidden and the "Friends" label is set on the
                        // hidden txtIcon; this is also the only status for which tapping the row
                        // opens a conversation.
                        case "20":
                            viewHolder.imgCancel.setVisibility(View.GONE);
                            viewHolder.imgAccept.setVisibility(View.GONE);
                            viewHolder.txtIcon.setVisibility(View.GONE);
                            viewHolder.addText.setVisibility(View.GONE);
                            viewHolder.inText.setVisibility(View.GONE);
                            viewHolder.txtCancelSug.setVisibility(View.GONE);
                            viewHolder.txtIcon.setText("Friends");
                            viewHolder.channeldir.setVisibility(View.GONE);
                            break;
                        // "21": both the "Ignored" label and addText are shown, so the row can
                        // still report action 1.
                        case "21":
                            viewHolder.txtIcon.setVisibility(View.VISIBLE);
                            viewHolder.imgCancel.setVisibility(View.GONE);
                            viewHolder.imgAccept.setVisibility(View.GONE);
                            viewHolder.txtCancelSug.setVisibility(View.GONE);
                            viewHolder.addText.setVisibility(View.VISIBLE);
                            viewHolder.inText.setVisibility(View.GONE);
                            viewHolder.txtIcon.setText("Ignored");
                            viewHolder.channeldir.setVisibility(View.GONE);
                            break;
                        case "30":
                            viewHolder.imgCancel.setVisibility(View.GONE);
                            viewHolder.imgAccept.setVisibility(View.GONE);
                            viewHolder.txtIcon.setVisibility(View.GONE);
                            viewHolder.addText.setVisibility(View.VISIBLE);
                            viewHolder.inText.setVisibility(View.GONE);
                            viewHolder.txtCancelSug.setVisibility(View.GONE);
                            viewHolder.channeldir.setVisibility(View.GONE);
                            // The label text is set while the view stays hidden, so "Deleted" is
                            // not shown for status "30".
                            viewHolder.txtIcon.setText("Deleted");
                            break;
                        // "100": addText and the icon-font txtCancelSug are shown, reporting
                        // actions 1 and 5.
                        case "100":
                            viewHolder.imgCancel.setVisibility(View.GONE);
                            viewHolder.imgAccept.setVisibility(View.GONE);
                            viewHolder.txtIcon.setVisibility(View.GONE);
                            viewHolder.addText.setVisibility(View.VISIBLE);
                            viewHolder.inText.setVisibility(View.GONE);
                            viewHolder.txtCancelSug.setVisibility(View.VISIBLE);
                            viewHolder.channeldir.setVisibility(View.GONE);
                            break;
                        // "101" and "102" hide every action view; these rows use the fixed
                        // drawables chosen above and get their own handling in the row tap
                        // handler.
                        case "101":
                            viewHolder.imgCancel.setVisibility(View.GONE);
                            viewHolder.imgAccept.setVisibility(View.GONE);
                            viewHolder.txtIcon.setVisibility(View.GONE);
                            viewHolder.addText.setVisibility(View.GONE);
                            viewHolder.inText.setVisibility(View.GONE);
                            viewHolder.txtCancelSug.setVisibility(View.GONE);
                            viewHolder.channeldir.setVisibility(View.GONE);
                            break;
                        case "102":
                            viewHolder.imgCancel.setVisibility(View.GONE);
                            viewHolder.imgAccept.setVisibility(View.GONE);
                            viewHolder.txtIcon.setVisibility(View.GONE);
                            viewHolder.addText.setVisibility(View.GONE);
                            viewHolder.inText.setVisibility(View.GONE);
                            viewHolder.txtCancelSug.setVisibility(View.GONE);
                            viewHolder.channeldir.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                } else{
                    viewHolder.imgCancel.setVisibility(View.GONE);
                    viewHolder.imgAccept.setVisibility(View.GONE);
                    viewHolder.txtIcon.setVisibility(View.GONE);
                    viewHolder.addText.setVisibility(View.GONE);
                    viewHolder.inText.setVisibility(View.GONE);
                    viewHolder.txtCancelSug.setVisibility(View.GONE);
                    viewHolder.channeldir.setVisibility(View.GONE);
                }

                // Handlers are set anew on every bind, so each one captures this call's position
                // and bean; the action codes are 1 addText, 2 inText, 3 imgAccept, 4 imgCancel and
                // 5 txtCancelSug, and the boolean the listener returns is discarded.
                viewHolder.txtCancelSug.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      if (mOnItemButtonClick != null) {
                          mOnItemButtonClick.onButtonClick(position, v, 5, bean.getUserId(), bean.getPhone());
                      }
                      }
                  });

                  // The user id passed here can be null, for rows that the row tap handler treats
                  // as not yet invited.
                  viewHolder.inText.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          if (mOnItemButtonClick != null) {
                              mOnItemButtonClick.onButtonClick(position, v, 2, bean.getUserId(), bean.getPhone());
                          }
                      }
                  });

                  viewHolder.addText.setOnClickListener(new View.OnClickListener() {
                       @Override
                      public void onClick(View v) {
                          if (mOnItemButtonClick != null) {
                              mOnItemButtonClick.onButtonClick(position, v, 1, bean.getUserId(), bean.getPhone());
                          }
                      }
                  });

                  viewHolder.imgAccept.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          if (mOnItemButtonClick != null) {
                              mOnItemButtonClick.onButtonClick(position, v, 3, bean.getUserId(), bean.getPhone());
                          }
                      }
                  });

                  viewHolder.imgCancel.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          if (mOnItemButtonClick != null) {
                              mOnItemButtonClick.onButtonClick(position, v, 4, bean.getUserId(), bean.getPhone());
                          }
                      }
                  });

                  // Whole-row tap; the checks run in order, so status "101" or "102" takes
                  // precedence even when the user id is null, and a conversation opens only for
                  // status "20" with a non-null user id.
                  viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {

                          if("101".equals(bean.getStatus())){
                              Toast.makeText(v.getContext(),"Channel section", Toast.LENGTH_LONG).show();
                          }else if("102".equals(bean.getStatus())){
                              showEditorChannels();
                          }else if (bean.getUserId() == null){
                              Toast.makeText(v.getContext(),"Please, Invite friend", Toast.LENGTH_LONG).show();
                          }else if ("20".equals(bean.getStatus())){
                              // Starts a private RongIM conversation with the row's user id as
                              // target and its nickname as title, launched from the adapter's
                              // context.
                              RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, bean.getUserId(), bean.getNickname());
                          }
                      }
                  });

            }
        } else {

            // A header nickname packs a label and a count as "label&count"; for example
            // "Requests&7" splits to ["Requests", "7"], so the label reads "Requests" and allReq
            // reads "See all (7)". Without "&" the whole nickname becomes the label.
            String[] nameParts = bean.getNickname().split("&");

            viewHolder.name.setText(nameParts[0]);
            // setPaintFlags replaces all paint flags with underline only, rather than adding to
            // the existing ones.
            viewHolder.allCon.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.allReq.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            // Only when a count is present is allCon hidden and allReq shown; otherwise both keep
            // the visibility the header layout gives them.
            if(bean.getNickname().contains("&")){
                viewHolder.allCon.setVisibility(View.GONE);
                viewHolder.allReq.setText("See all (" + nameParts[1] + ")");
                viewHolder.allReq.setVisibility(View.VISIBLE);
            }

            // allCon opens AddFromContactListActivity with the boolean extra "Add from contacts"
            // set to true.
            viewHolder.allCon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The outer Intent copies an explicit intent built against the application
                    // context, and is then started from mContext.
                    Intent intent = new Intent(new Intent(mContext.getApplicationContext(), AddFromContactListActivity.class));
                    intent.putExtra("Add from contacts", true);
                    mContext.startActivity(intent);
                }
            });

            viewHolder.allReq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // allReq opens SendFriedReq; "hidebar" is passed as the string "true", not a
                    // boolean, so the receiving activity must read it with a string getter.
                    Intent intent = new Intent(new Intent(mContext.getApplicationContext(), SendFriedReq.class));
                    intent.putExtra("hidebar", "true");
                    mContext.startActivity(intent);
                }
            });
        }


        // The returned view was inflated during this call, so the holder bound above belongs to
        // it.
        return convertView;
    }

    private void showEditorChannels() {

    }

    /**
     * Holds lookups for both layouts; on a header row the contact fields, mHead and mLayout stay
     * null, and on a contact row allCon and allReq stay null.
     */
    class ViewHolder {
        TextView status,txtCancelSug, inText, addText,phone,name, allCon, allReq, imgAccept, imgCancel, txtIcon, channeldir;
        SelectableRoundedImageView mHead;
        LinearLayout mLayout;
    }

    /**
     * Callback for contact-row action taps; action is one of the codes 1 to 5 set in getView, and
     * userId and phone come straight from the row's UserModel.
     */
    public interface OnItemButtonClick {
        boolean onButtonClick(int position, View v, int action, String userId, String phone);

    }

    /**
     * Replaces any earlier listener; passing null turns the action taps into no-ops.
     */
    public void setOnItemButtonClick(OnItemButtonClick onItemButtonClick){
        mOnItemButtonClick=onItemButtonClick;
    }
}

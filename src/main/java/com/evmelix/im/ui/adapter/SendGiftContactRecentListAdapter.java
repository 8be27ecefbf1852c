/*
 * Builds the rows of a list of recent users that can be picked as a gift recipient. Each row shows
 * the user's nickname or phone, a portrait loaded with Glide or a default image, and the phone
 * number. getView fills a ViewHolder for the row and wires two listeners. A click stores the phone
 * under "send_gift_phone" in the "config" shared preferences and then calls the OnItemButtonClick
 * callback registered through setOnItemButtonClick. A touch dims the row while it is pressed.
 * Models without a phone hide the mLayout container, and their clicks do nothing.
 */
package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.RecentUserModel;
import com.evmelix.im.server.widget.SelectableRoundedImageView;

import java.util.List;

public class SendGiftContactRecentListAdapter extends BaseAdapters<RecentUserModel> {

    /**
     * Reloaded from the assets on every getView call and applied only to txtCancelSug.
     */
    public Typeface fontAwesomeFont;

    public SendGiftContactRecentListAdapter(Context context, List<RecentUserModel> dataSet) {
        super(context, dataSet);
    }

    /**
     * Both branches below inflate a new item_contact_list view, so a recycled contentView is not
     * reused and the holder is always built from the new view.
     */
    @Override public View getView(int position, View contentView, ViewGroup viewGroup) {
        //加载字体
        fontAwesomeFont = Typeface.createFromAsset(mContext.getAssets(), "fa-light-300.ttf");
        final RecentUserModel model;
        ViewHolder holder;
        final View mView;
        // With no data set, a new empty RecentUserModel is bound, so the row renders from that
        // model's defaults.
        if (dataSet == null) {
            model = new RecentUserModel();
        } else {
            model = dataSet.get(position);
        }

        if (contentView == null) {
            holder = new ViewHolder();
            mView = mInflater.inflate(R.layout.item_contact_list, null);
            holder.name = (TextView) mView.findViewById(R.id.name);
            holder.phone = (TextView) mView.findViewById(R.id.phone);
            holder.mHead = (SelectableRoundedImageView) mView.findViewById(R.id.new_header);
            holder.status = (TextView) mView.findViewById(R.id.status);
            holder.imgAccept = (TextView) mView.findViewById(R.id.imgAccept);
            holder.imgCancel = (TextView) mView.findViewById(R.id.imgCancel);
            holder.txtIcon = (TextView) mView.findViewById(R.id.iconTxt);
            holder.addText = (TextView) mView.findViewById(R.id.addText);
            holder.inText = (TextView) mView.findViewById(R.id.inText);
            holder.txtCancelSug = (TextView) mView.findViewById(R.id.txtCancelSug);
            holder.txtCancelSug.setTypeface(fontAwesomeFont);
            holder.mLayout = (LinearLayout) mView.findViewById(R.id.mLayout);
            holder.channeldir = (TextView) mView.findViewById(R.id.channeldir);
            mView.setTag(holder);
        } else {
            holder = new ViewHolder();
            mView = mInflater.inflate(R.layout.item_contact_list, null);

            holder.name = (TextView) mView.findViewById(R.id.name);
            holder.phone = (TextView) mView.findViewById(R.id.phone);
            holder.mHead = (SelectableRoundedImageView) mView.findViewById(R.id.new_header);
            holder.status = (TextView) mView.findViewById(R.id.status);
            holder.addText = (TextView) mView.findViewById(R.id.addText);
            holder.inText = (TextView) mView.findViewById(R.id.inText);
            holder.imgAccept = (TextView) mView.findViewById(R.id.imgAccept);
            holder.imgCancel = (TextView) mView.findViewById(R.id.imgCancel);
            holder.txtIcon = (TextView) mView.findViewById(R.id.iconTxt);
            holder.txtCancelSug = (TextView) mView.findViewById(R.id.txtCancelSug);
            holder.channeldir = (TextView) mView.findViewById(R.id.channeldir);
            holder.txtCancelSug.setTypeface(fontAwesomeFont);
            holder.mLayout = (LinearLayout) mView.findViewById(R.id.mLayout);

            holder.inText.setVisibility(View.GONE);
            holder.name.setVisibility(View.VISIBLE);
            holder.phone.setVisibility(View.VISIBLE);
        }

        // Rows are filled only when a phone exists. The name is the nickname when it is non-null
        // and non-empty, otherwise the phone: nickname "" with phone "5550100" shows "5550100".
        if (model.getPhone() != null) {
            holder.mLayout.setVisibility(View.VISIBLE);
            if (model.getNickname() != null) {
                if (!model.getNickname().equals("")) {
                    holder.name.setText(model.getNickname());
                } else {
                    holder.name.setText(model.getPhone());
                }
            } else {
                holder.name.setText(model.getPhone());
            }
            // A null or empty portrait URI goes straight to the default drawable. Otherwise Glide
            // loads the URI and falls back to the same drawable if the load fails.
            if (model.getPortraitUri() != null && !model.getPortraitUri().equals("")) {
                Glide.with(mContext).load(model.getPortraitUri()).error(Glide.with(mContext).load(
                    mContext.getResources().getDrawable(R.drawable.ic_profile_default_l))).into(holder.mHead);
            } else {
                holder.mHead.setImageResource(R.drawable.ic_profile_default_l);
            }
        } else {
            // Hiding the container is the only change for phone-less models; the click handler
            // below checks the phone again, so these rows never reach the callback.
            holder.mLayout.setVisibility(View.GONE);
        }

        // These visibilities apply after either branch: name, phone and header are shown, and the
        // extra labels are hidden. The status, imgAccept, imgCancel and txtIcon views keep their
        // layout defaults.
        holder.name.setVisibility(View.VISIBLE);
        holder.phone.setText(model.getPhone());
        holder.phone.setVisibility(View.VISIBLE);
        holder.inText.setVisibility(View.GONE);
        holder.addText.setVisibility(View.GONE);
        holder.mHead.setVisibility(View.VISIBLE);
        holder.txtCancelSug.setVisibility(View.GONE);

        holder.channeldir.setVisibility(View.GONE);

        // Final copy of the holder for use inside the anonymous touch listener.
        final ViewHolder finalHolder = holder;
        // The listener captures this row's model and position, so each row reports its own phone.
        // Nothing happens until a callback has been registered.
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (model.getPhone() != null && mOnItemButtonClick != null) {
                    SharedPreferences config = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = config.edit();
                    editor.putString("send_gift_phone", model.getPhone());
                    // commit writes synchronously, so the phone is already stored when the
                    // callback below runs and reads the preferences.
                    editor.commit();
                    // The type 1 and empty user id are fixed; the phone travels in the last argument.
                    mOnItemButtonClick.onButtonClick(position, v, 1, "", model.getPhone());
                }
            }
        });

        // Pressed feedback only: alpha drops to 0.3 on down and returns to 1.0 on up or cancel.
        holder.mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        finalHolder.mLayout.setAlpha((float) 0.3);
                        break;
                    case MotionEvent.ACTION_UP:
                        finalHolder.mLayout.setAlpha((float) 1.0);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        finalHolder.mLayout.setAlpha((float) 1.0);
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still
                // receives the tap.
                return false;
            }
        });
        return mView;
    }

    /**
     * Null until setOnItemButtonClick is called; while it is null, clicks are ignored.
     */
    OnItemButtonClick mOnItemButtonClick;

    public void setOnItemButtonClick(OnItemButtonClick onItemClick) {
        mOnItemButtonClick = onItemClick;
    }

    public interface OnItemButtonClick {
        /**
         * The boolean result is not used by this adapter.
         */
        boolean onButtonClick(int position, View v, int type, String userId, String phone);
    }

    /**
     * Caches the row's child views; it is also stored as the inflated view's tag.
     */
    class ViewHolder {
        TextView name;
        SelectableRoundedImageView mHead;
        TextView phone, status, imgAccept, imgCancel, txtIcon, addText, inText, txtCancelSug,
            channeldir;
        LinearLayout mLayout;
    }
}

/*
 * Lists users in a row layout that shows nickname and phone, plus either an add icon or an invite
 * icon depending on the user's status. The holder methods read from lstUser, which only the
 * two-argument constructor sets. Tapping the invite icon or the row shows a long toast.
 */
package com.evmelix.im.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.im.R;
import com.evmelix.im.model.UserModel;

import java.util.List;

public class UserAdapter extends BaseAdapters<UserModel> {
    /**
     * Holds the row's views, which are looked up once per inflated row so binding only sets
     * values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, phone, pic;
        public ImageView imgAdd,imgInvite;
        public RelativeLayout mLayout;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.txtName);
            phone = (TextView) view.findViewById(R.id.txtPhone);
            pic = (TextView) view.findViewById(R.id.pic);
            imgAdd = (ImageView) view.findViewById(R.id.imgAddFriend);
            imgInvite = (ImageView) view.findViewById(R.id.imgInvite);
            mLayout =(RelativeLayout)view.findViewById(R.id.layout);
        }
    }

    private List<UserModel> lstUser;
    private Context mContext;

    public UserAdapter(Context Mycontext) {
        super(Mycontext);
    }

    /**
     * The list goes to the base class and is also kept here as lstUser, which binding and the item
     * count read.
     */
    public UserAdapter(Context Mycontext, List<UserModel> inputlist) {
        super(Mycontext, inputlist);
        this.lstUser = inputlist;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }


    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated from the parent's context with attachToRoot false, so the row gets the parent's
        // layout params and the RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_row, parent, false);

        return new MyViewHolder(itemView);
    }

    public void onBindViewHolder(MyViewHolder holder, int position) {
        UserModel model = lstUser.get(position);
        holder.name.setText(model.getNickname());

        holder.phone.setText(model.getPhone());

        // Status "1" shows the add icon and hides the invite icon; any other value, including
        // null, does the reverse. INVISIBLE keeps the hidden icon's space, so the row layout does
        // not shift.
        if ("1".equals(model.getStatus()))
        {
            holder.imgAdd.setVisibility(View.VISIBLE);
            holder.imgInvite.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.imgAdd.setVisibility(View.INVISIBLE);
            holder.imgInvite.setVisibility(View.VISIBLE);
        }

        holder.imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.imgInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(v.getContext(), "Invite friends.", Toast.LENGTH_LONG).show();
            }
        });

        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(v.getContext(), "Main row clicked", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * The count comes from lstUser, so the list must be supplied through the two-argument
     * constructor.
     */
    public int getItemCount() {
        return lstUser.size();
    }


}

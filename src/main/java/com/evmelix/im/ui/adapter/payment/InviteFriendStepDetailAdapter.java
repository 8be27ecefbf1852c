/*
 * Shows referral steps as a detailed RecyclerView list, pairing each reward amount with a fixed
 * description picked by row position. The adapter caps rows at four, which matches the four
 * position-based descriptions set in onBindViewHolder. The holder sets fonts once per created row.
 * Binding chooses the amount by type and picks the done or pending look from the active flag.
 */
package com.evmelix.im.ui.adapter.payment;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.im.R;
import com.evmelix.im.model.pay.ReferralModel;

import info.androidhive.fontawesome.FontTextView;

import java.lang.ref.WeakReference;
import java.util.List;

public class InviteFriendStepDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private WeakReference<Activity> weakReference;
    private LayoutInflater mLayoutInflater;
    private List<ReferralModel> infos;
    private Activity activity;

    /**
     * The weak reference is only read here to build the inflater; activity keeps the strong
     * reference used later for resources and assets.
     */
    public InviteFriendStepDetailAdapter(Activity activity, List<ReferralModel> infos) {
        this.weakReference = new WeakReference<>(activity);
        this.mLayoutInflater = LayoutInflater.from(weakReference.get());
        this.activity = activity;
        this.infos = infos;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the detail row layout; attachToRoot stays false because RecyclerView attaches
        // rows itself.
        View itemView = mLayoutInflater.inflate(R.layout.item_invite_step_detail, parent, false);
        return (new CharacterHolder(itemView));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Type 1 maps to purchase, 2 to top-up, 3 to activate and 4 to sign, and other types keep
        // the previous amount text. The selected amount must be non-null because toString is
        // called on it.
        switch (infos.get(position).getType()) {
            case 1:
                ((CharacterHolder) viewHolder).amount.setText(infos.get(position).getAmount_purchase().toString());
                break;
            case 2:
                ((CharacterHolder) viewHolder).amount.setText(infos.get(position).getAmount_topup().toString());
                break;
            case 3:
                ((CharacterHolder) viewHolder).amount.setText(infos.get(position).getAmount_activate().toString());
                break;
            case 4:
                ((CharacterHolder) viewHolder).amount.setText(infos.get(position).getAmount_sign().toString());
                break;
        }
        // Descriptions depend on position, not type, so row 0 always gets the first text whatever
        // its type. Positions 0 to 3 each have one, and the four-row cap in getItemCount keeps
        // higher positions from being bound.
        if (position == 0) {
            ((CharacterHolder) viewHolder).description.setText("MemeChat -д бүртгүүлбэл");
        }
        if (position == 1) {
            ((CharacterHolder) viewHolder).description.setText("Төлбөр хэсгийг идэвхжүүлбэл");

        }
        if (position == 2) {
            ((CharacterHolder) viewHolder).description.setText("Дансаа цэнэглэвэл");
        }
        if (position == 3) {
            ((CharacterHolder) viewHolder).description.setText("Худалдан авалт хийвэл");
        }

        // A pending step (active 0) gets a clock glyph, and its icon, divider and point icon turn
        // black at 30% alpha. Otherwise it gets a check-circle glyph with all three in blue at
        // full alpha.
        if (infos.get(position).getActive() == 0) {
            ((CharacterHolder) viewHolder).step.setAlpha(0.3f);
            ((CharacterHolder) viewHolder).correct_icon.setText(activity.getResources().getString(R.string.fa_clock_solid));
            ((CharacterHolder) viewHolder).correct_icon.setTextColor(activity.getResources().getColor(R.color.black));
            ((CharacterHolder) viewHolder).divider.setBackgroundColor(activity.getResources().getColor(R.color.black));
            ((CharacterHolder) viewHolder).pointicon.setTextColor(activity.getResources().getColor(R.color.black));
        } else {
            ((CharacterHolder) viewHolder).step.setAlpha(1);
            ((CharacterHolder) viewHolder).correct_icon.setText(activity.getResources().getString(R.string.fa_check_circle_solid));
            ((CharacterHolder) viewHolder).correct_icon.setTextColor(activity.getResources().getColor(R.color.vega_blue_color));
            ((CharacterHolder) viewHolder).divider.setBackgroundColor(activity.getResources().getColor(R.color.vega_blue_color));
            ((CharacterHolder) viewHolder).pointicon.setTextColor(activity.getResources().getColor(R.color.vega_blue_color));
        }

    }

    /**
     * Returns the list size capped at 4, so entries past the fourth are never shown.
     */
    @Override
    public int getItemCount() {
        // Shows at most the four referral steps once data is present
        if (infos == null)
            return 0;
        else
            return Math.min(infos.size(), 4);
    }


    public class CharacterHolder extends RecyclerView.ViewHolder {
        private View divider;
        private TextView amount;
        private TextView pointicon;
        private TextView description;
        private FontTextView correct_icon_first;
        private FontTextView correct_icon;
        private RelativeLayout step;


        /**
         * Looks up the row's views and sets fonts on the amount, point icon and status icon.
         */
        CharacterHolder(View view) {
            super(view);
            step = view.findViewById(R.id.step);
            divider = view.findViewById(R.id.divider);
            correct_icon = view.findViewById(R.id.correct_icon);
            correct_icon_first = view.findViewById(R.id.correct_icon_first);
            pointicon = view.findViewById(R.id.pointicon);
            amount = view.findViewById(R.id.amount);
            description = view.findViewById(R.id.description);
            // Loading font assets here means it happens once per created holder, not on each bind.
            amount.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/Rubik-Regular.ttf"));
            pointicon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));
            correct_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(),
                    "fa-solid-900.ttf"));
        }
    }
}

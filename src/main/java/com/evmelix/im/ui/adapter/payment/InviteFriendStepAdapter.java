/*
 * Shows referral reward steps as a RecyclerView list, with one row per ReferralModel. The holder
 * looks up its views and sets their fonts and a starting divider color once per created row.
 * onBindViewHolder then fills in the amount chosen by the model's type and styles the row as done
 * or pending from its active flag. The Activity passed in supplies the inflater, assets, resources
 * and colors for all of this.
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

public class InviteFriendStepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only read to get the inflater. The same Activity is also held strongly in activity, which
     * the holder and bind code use.
     */
    private WeakReference<Activity> weakReference;
    private LayoutInflater mLayoutInflater;
    private List<ReferralModel> infos;
    private Activity activity;

    public InviteFriendStepAdapter(Activity activity, List<ReferralModel> infos) {
        this.weakReference = new WeakReference<>(activity);
        this.mLayoutInflater = LayoutInflater.from(weakReference.get());
        this.activity = activity;
        this.infos = infos;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = mLayoutInflater.inflate(R.layout.item_invite_step, parent, false);
        return (new CharacterHolder(itemView));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Type 1 shows the purchase amount, 2 top-up, 3 activate and 4 sign. Any other type leaves
        // the amount text untouched. The chosen amount must be non-null, since toString is called
        // on it.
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
        // Rows after the first hide the leading check icon, so only position 0 can show it.
        if (position > 0)
            ((CharacterHolder) viewHolder).correct_icon_first.setVisibility(View.GONE);
        // An active value of 0 marks a pending step: the row is dimmed to 30% alpha and its icon
        // and divider turn black. Any other value shows a solid check-circle glyph in blue at full
        // alpha.
        if (infos.get(position).getActive() == 0) {
            ((CharacterHolder) viewHolder).step.setAlpha(0.3f);
            ((CharacterHolder) viewHolder).correct_icon.setTextColor(activity.getResources().getColor(R.color.black));
            ((CharacterHolder) viewHolder).divider.setBackgroundColor(activity.getResources().getColor(R.color.black));
        } else {
            ((CharacterHolder) viewHolder).step.setAlpha(1);
            ((CharacterHolder) viewHolder).correct_icon.setText(activity.getResources().getString(R.string.fa_check_circle_solid));
            ((CharacterHolder) viewHolder).correct_icon.setTextColor(activity.getResources().getColor(R.color.vega_blue_color));
            ((CharacterHolder) viewHolder).divider.setBackgroundColor(activity.getResources().getColor(R.color.vega_blue_color));
        }

    }

    @Override
    public int getItemCount() {
        // infos must be non-null, and every entry is shown with no cap.
        return infos.size();
    }


    public class CharacterHolder extends RecyclerView.ViewHolder {
        private View divider;
        private TextView amount;
        private TextView pointicon;
        private FontTextView correct_icon_first;
        private FontTextView correct_icon;
        private RelativeLayout step;


        CharacterHolder(View view) {
            super(view);
            step = view.findViewById(R.id.step);
            divider = view.findViewById(R.id.divider);
            correct_icon = view.findViewById(R.id.correct_icon);
            correct_icon_first = view.findViewById(R.id.correct_icon_first);
            pointicon = view.findViewById(R.id.pointicon);
            amount = view.findViewById(R.id.amount);
            // Font assets are loaded once per created holder rather than on every bind.
            amount.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/Rubik-Regular.ttf"));
            pointicon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf"));
            correct_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(),
                    "fa-solid-900.ttf"));
            correct_icon_first.setTypeface(Typeface.createFromAsset(activity.getAssets(),
                    "fa-solid-900.ttf"));
            // Starting divider color; onBindViewHolder replaces it with black or blue for every
            // bound row.
            divider.setBackgroundColor(activity.getResources().getColor(R.color.paymentTextDescoColor));
        }
    }
}

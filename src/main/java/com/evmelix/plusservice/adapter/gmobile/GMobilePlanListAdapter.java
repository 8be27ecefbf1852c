/*
 * Lists mobile plans in a RecyclerView and, when a plan is tapped, opens a bottom-sheet payment
 * confirmation that shows amount, fee and total, and offers a six-digit PIN pad or a fingerprint
 * prompt. Keypad taps append to a hidden password field, and a text watcher fills or empties six
 * dot views as its length changes. At six digits, checkPin compares the entry with the stored
 * "pincode" and either runs the wait-then-success status dialog or shakes and clears the entry.
 * The sheet's view fields are reassigned on every opening and are read later by checkPin,
 * wrongpinentered and onSuccess. The typefaces come from the view holder constructor, so the sheet
 * depends on a holder having been created first.
 */
package com.evmelix.plusservice.adapter.gmobile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.marcoscg.fingerauth.FingerAuth;
import com.marcoscg.fingerauth.FingerAuthDialog;
import com.evmelix.base.entity.UserLocalInfo;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.dialog.SystemStatusDialog;
import com.evmelix.plusservice.model.GMobilePlanModel;
import com.evmelix.plusservice.response.UserInfoByPhoneResponse;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class GMobilePlanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnDataListener {
    /**
     * Request codes passed to request() and handed back to doInBackground and onSuccess to tell
     * calls apart; the switch statements shown handle USER_INFO only.
     */
    private final int USER_INFO = 0x29A;
    private final int BUY_PLAN = 0x3E7;

    private SharedPreferences sharedPreferences;
    /**
     * Loaded from MMKV each time gmobileBuyAction runs; doInBackground reads its phone, so a
     * USER_INFO request before any sheet has opened would dereference null.
     */
    private UserLocalInfo mUserLocalInfo;
    BottomSheetDialog dialog;
    private AsyncTaskManager mAsyncTaskManager;
    /**
     * The typeface fields are filled by each ItemViewHolderByPlan constructor, not by the adapter
     * constructor; the payment sheet applies them to its views.
     */
    private Typeface helveticaneue;
    private Typeface helveticaneuelight;
    private Typeface fontAwesomeFont;
    private Typeface fontAwesomeSolidFont;
    private Typeface fontAwesomeRegularFont;
    private Typeface pointIconFont;
    private ImageView loading_image;
    /**
     * Length of the hidden PIN text at the previous onTextChanged call, compared with the new
     * length to tell a typed digit from a deletion.
     */
    private int passwordlength;
    /**
     * Six dot views of the open sheet: the light font marks an empty slot and the solid font a
     * filled one. They are reassigned on every opening.
     */
    private TextView digitone;
    private TextView digittwo;
    private TextView digitthree;
    private TextView digitfour;
    private TextView digitfive;
    private TextView digitsix;
    private TextView msgText;
    private TextView send_user_phone;
    private ImageView send_user_portrait;

    TextView duration_description;
    private FingerAuthDialog fingerAuthDialog;

    /**
     * Hidden PIN field of the sheet that is currently open; keypad taps append to it, backspace
     * trims it and checkPin reads it.
     */
    private TextView password;
    TextView wrong_pin_description;

    /**
     * Prints a rate with at most three decimals and no trailing zeros, e.g. 0 gives "0" and 12.5
     * gives "12.5".
     */
    private NumberFormat tax_rate_format = new DecimalFormat("0.###");
    /**
     * Grouped amount with six decimals, e.g. 1500 formats as "1,500.000000".
     */
    private String amount_mask = "%1$,.6f";
    private BigDecimal tax;
    public static long planID;

    private Context context;
    private TextView send_first_name;
    /**
     * Set to true once a confirmation has started, so that a later six-digit entry does not start
     * a second one; reset at each new opening.
     */
    Boolean isShowDialog = false;
    private LinearLayout password_area;
    private List<GMobilePlanModel> listData;
    /**
     * Static, so the value is shared by every adapter instance; gmobileBuyAction sets it right
     * before reading it.
     */
    public static Integer ismerchant;
    protected PayAction payAction;

    private RequestOptions requestOptions;
    SystemStatusDialog dialogStatus;

    public GMobilePlanListAdapter(Context context, List<GMobilePlanModel> list) {
        this.context = context;
        this.listData = list;

        sharedPreferences  = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        mAsyncTaskManager = AsyncTaskManager.getInstance(context);
        payAction = new PayAction(context);

        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.rc_image_placeholder);
        requestOptions.error(R.drawable.rc_image_placeholder);
        requestOptions = requestOptions.transforms(new FitCenter(), new RoundedCorners(20));

        // The wait, negative and positive texts are built once here and reused for every purchase
        // confirmed through this adapter.
        dialogStatus = new SystemStatusDialog(context, R.style.MemeChatThemeNoSystemBar);
        dialogStatus.wait = new SystemStatusDialog.Wait("", context.getResources().getString(R.string.please_wait),
                context.getResources().getString(R.string.purchase_in_progress));
        dialogStatus.negative = new SystemStatusDialog.Negative("", context.getResources().getString(R.string.error_occur_with_icon),
                "", context.getResources().getString(R.string.try_again));
        dialogStatus.positive = new SystemStatusDialog.Positive("", context.getResources().getString(R.string.successful_with_icon),
                "", context.getResources().getString(R.string.paid_with_meme_point));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout and one holder type serve every row, whatever the viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gmobile_plan, parent, false);
        return new ItemViewHolderByPlan(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ItemViewHolderByPlan.
        populatePlan((ItemViewHolderByPlan) holder, position);
    }

    private void populatePlan(ItemViewHolderByPlan itemViewHolder, final int position) {
        Glide.with(itemViewHolder.itemView.getContext())
                .load(listData.get(position).url)
                .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(itemViewHolder.image);
        itemViewHolder.title.setText(listData.get(position).title);
        // Each optional row is hidden when its text is empty and shown otherwise. Both branches
        // are needed because holders are recycled and may still carry the visibility set for
        // another plan. The fields must be non-null, or isEmpty throws.
        if (!listData.get(position).data.isEmpty()) {
            itemViewHolder.data.setText(listData.get(position).data);
            itemViewHolder.dataLayout.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.dataLayout.setVisibility(View.GONE);
        }
        if (!listData.get(position).local.isEmpty()) {
            itemViewHolder.local.setText(listData.get(position).local);
            itemViewHolder.localLayout.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.localLayout.setVisibility(View.GONE);
        }
        if (!listData.get(position).other.isEmpty()) {
            itemViewHolder.other.setText(listData.get(position).other);
            itemViewHolder.otherLayout.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.otherLayout.setVisibility(View.GONE);
        }
        if (!listData.get(position).sms.isEmpty()) {
            itemViewHolder.sms.setText(listData.get(position).sms);
            itemViewHolder.smsLayout.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.smsLayout.setVisibility(View.GONE);
        }

        // The listener reads the plan at click time. The price has its commas stripped before
        // parsing, e.g. "1,500" becomes 1500; text that is not a number throws
        // NumberFormatException on click. Tax is passed as zero and provider as null.
        itemViewHolder.itemView.setOnClickListener(v -> {
            gmobileBuyAction(20L, 200, listData.get(position).url, new BigDecimal(listData.get(position).price.replace(",", "")),
                    BigDecimal.ZERO, null);
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Binds the image, title and the four text/row pairs of a plan item, and sets the icon font on
     * the four row icons.
     */
    private class ItemViewHolderByPlan extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView data;
        TextView local;
        TextView other;
        TextView sms;
        LinearLayout dataLayout;
        LinearLayout localLayout;
        LinearLayout otherLayout;
        LinearLayout smsLayout;

        public ItemViewHolderByPlan(@NonNull View itemView) {
            super(itemView);
            // Every holder reloads all six typefaces from assets into the adapter's shared fields;
            // the payment sheet opened from a row click relies on these fields being non-null.
            helveticaneue = Typeface.createFromAsset(context.getAssets(),  "HelveticaNeue.ttf");
            helveticaneuelight = Typeface.createFromAsset(context.getAssets(),  "HelveticaNeue-Light.ttf");
            fontAwesomeFont = Typeface.createFromAsset(context.getAssets(),  "fa-light-300.ttf");
            fontAwesomeSolidFont = Typeface.createFromAsset(context.getAssets(),  "fa-solid-900.ttf");
            fontAwesomeRegularFont = Typeface.createFromAsset(context.getAssets(),  "fa-regular-400.ttf");
            pointIconFont = Typeface.createFromAsset(context.getAssets(),  "icomoon.ttf");

            image = itemView.findViewById(R.id.gmobilePlanImage);
            title = itemView.findViewById(R.id.gmobilePlanTitle);
            data = itemView.findViewById(R.id.gmobilePlanDataText);
            local = itemView.findViewById(R.id.gmobilePlanLocalCallingText);
            other = itemView.findViewById(R.id.gmobilePlanOtherCallingText);
            sms = itemView.findViewById(R.id.gmobilePlanSmsText);
            dataLayout = itemView.findViewById(R.id.gmobilePlanData);
            localLayout = itemView.findViewById(R.id.gmobilePlanLocalCalling);
            otherLayout = itemView.findViewById(R.id.gmobilePlanOtherCalling);
            smsLayout = itemView.findViewById(R.id.gmobilePlanSms);

            TextView dataIcon = itemView.findViewById(R.id.gmobilePlanDataIcon);
            dataIcon.setTypeface(fontAwesomeFont);
            TextView localIcon = itemView.findViewById(R.id.gmobilePlanLocalCallingIcon);
            localIcon.setTypeface(fontAwesomeFont);
            TextView otherIcon = itemView.findViewById(R.id.gmobilePlanOtherCallingIcon);
            otherIcon.setTypeface(fontAwesomeFont);
            TextView smsIcon = itemView.findViewById(R.id.gmobilePlanSmsIcon);
            smsIcon.setTypeface(fontAwesomeFont);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case USER_INFO:
                return payAction.userInfoByPhone(sharedPreferences.getString("ACCESS_TOKEN", ""), mUserLocalInfo.getPhone());
        }
        return null;
    }

    /**
     * Does nothing if the manager instance is null; otherwise the result arrives later in
     * onSuccess or onFailure.
     */
    public void request(int requestCode) {
        if (mAsyncTaskManager != null) {
            mAsyncTaskManager.request(requestCode, this);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case USER_INFO:
                    UserInfoByPhoneResponse response = (UserInfoByPhoneResponse) result;
                    Log.d("<USER>:", response.getFirst_name() + ", " + response.getUsername() + ", " + response.getPortrait_url());
                    if (response != null) {
                        // Shows the first name when it is present and non-empty, and otherwise
                        // falls back to the username; the phone label shows the username in both
                        // cases.
                        if (response.getFirst_name() != null && !response.getFirst_name().equals("")) {
                            send_first_name.setText(response.getFirst_name());
                        } else {
                            send_first_name.setText(response.getUsername());
                        }

                        send_user_phone.setText(response.getUsername());
                        // The portrait is always the default profile drawable; the response's
                        // portrait URL only appears in the log line.
                        Glide.with(context)
                                .load(context.getResources().getDrawable(R.drawable.ic_profile_default))
                                .into(send_user_portrait);
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        ToastUtils.showLong(context.getResources().getString(R.string.error_occur));
    }

    private void gmobileBuyAction(Long id, int amount, String icon, BigDecimal confirmCost, BigDecimal tax, String provider) {
        // Reloads the local user on each opening, so the labels and the USER_INFO request use the
        // current profile.
        mUserLocalInfo = MMKVUtils.getInstance().getObject("userinfo", UserLocalInfo.class);
        // Resets the guard so a freshly opened sheet can confirm a purchase, even if an earlier
        // sheet has already confirmed one.
        isShowDialog = false;

        // A new sheet is created on every call and replaces the dialog field; the success
        // callbacks cancel whichever sheet this field holds at that moment.
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.item_transaction_info);
        TextView btnClosePayDialog = dialog.findViewById(R.id.btnClosePayDialog);
        TextView bank_info_title = dialog.findViewById(R.id.bank_info_title);
        TextView finger_print_icon = dialog.findViewById(R.id.finger_print_icon);
        TextView backspace_pin = dialog.findViewById(R.id.backspace_pin);
        TextView info_circle = dialog.findViewById(R.id.info_circle);
        TextView meme_point_icon = dialog.findViewById(R.id.meme_point_icon);
        TextView meme_point_icon_1 = dialog.findViewById(R.id.meme_point_icon_1);
        TextView meme_point_icon_2 = dialog.findViewById(R.id.meme_point_icon_2);
        TextView transaction_amount = dialog.findViewById(R.id.transaction_amount);
        TextView transaction_fee = dialog.findViewById(R.id.transaction_fee);
        TextView fee_title = dialog.findViewById(R.id.fee_title);
        TextView transaction_total = dialog.findViewById(R.id.transaction_total);
        TextView transaction_total_title = dialog.findViewById(R.id.transaction_total_title);
        TextView transaction_amount_title = dialog.findViewById(R.id.transaction_amount_title);
        TextView pay_receiver = dialog.findViewById(R.id.pay_receiver);

        wrong_pin_description = dialog.findViewById(R.id.wrong_pin_description);
        digitone = dialog.findViewById(R.id.digitone);
        digittwo = dialog.findViewById(R.id.digittwo);
        digitthree = dialog.findViewById(R.id.digitthree);
        digitfour = dialog.findViewById(R.id.digitfour);
        digitfive = dialog.findViewById(R.id.digitfive);
        digitsix = dialog.findViewById(R.id.digitsix);
        send_user_phone = dialog.findViewById(R.id.send_user_phone);
        send_first_name = dialog.findViewById(R.id.send_first_name);
        send_user_portrait = dialog.findViewById(R.id.send_user_portrait);
        password = dialog.findViewById(R.id.password);

        btnClosePayDialog.setTypeface(fontAwesomeSolidFont);
        meme_point_icon.setTypeface(pointIconFont);
        meme_point_icon_1.setTypeface(pointIconFont);
        meme_point_icon_2.setTypeface(pointIconFont);
        backspace_pin.setTypeface(fontAwesomeFont);
        finger_print_icon.setTypeface(fontAwesomeFont);

        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);

        bank_info_title.setTypeface(helveticaneue);
        transaction_amount.setTypeface(helveticaneue);
        transaction_fee.setTypeface(helveticaneue);
        transaction_total.setTypeface(helveticaneue);
        transaction_total_title.setTypeface(helveticaneue);
        transaction_amount_title.setTypeface(helveticaneue);
        transaction_amount.setTypeface(helveticaneue);
        fee_title.setTypeface(helveticaneue);
        pay_receiver.setTypeface(helveticaneue);
        send_user_phone.setTypeface(helveticaneue);
        send_first_name.setTypeface(helveticaneue);
        wrong_pin_description.setTypeface(helveticaneue);
        // Applied after the HelveticaNeue font, so the title ends up in the default bold typeface.
        bank_info_title.setTypeface(Typeface.DEFAULT_BOLD);

        // Each key's layout is the touch target; its label text is the digit appended to the PIN.
        initPinButtons(dialog.findViewById(R.id.keyone_layout_pin), dialog.findViewById(R.id.keyone_pin));
        initPinButtons(dialog.findViewById(R.id.keytwo_layout_pin), dialog.findViewById(R.id.keytwo_pin));
        initPinButtons(dialog.findViewById(R.id.keythree_layout_pin), dialog.findViewById(R.id.keythree_pin));
        initPinButtons(dialog.findViewById(R.id.keyfour_layout_pin), dialog.findViewById(R.id.keyfour_pin));
        initPinButtons(dialog.findViewById(R.id.keyfive_layout_pin), dialog.findViewById(R.id.keyfive_pin));
        initPinButtons(dialog.findViewById(R.id.keysix_layout_pin), dialog.findViewById(R.id.keysix_pin));
        initPinButtons(dialog.findViewById(R.id.keyseven_layout_pin), dialog.findViewById(R.id.keyseven_pin));
        initPinButtons(dialog.findViewById(R.id.keyeight_layout_pin), dialog.findViewById(R.id.keyeight_pin));
        initPinButtons(dialog.findViewById(R.id.keynine_layout_pin), dialog.findViewById(R.id.keynine_pin));
        initPinButtons(dialog.findViewById(R.id.keyzero_layout_pin), dialog.findViewById(R.id.keyzero_pin));

        btnClosePayDialog.setOnClickListener(view -> dialog.cancel());
        finger_print_icon.setOnClickListener(v -> createAndShowDialog());
        // Removes the last character, e.g. "123" becomes "12"; on an empty field it just sets ""
        // again.
        dialog.findViewById(R.id.backspace_pin).setOnClickListener(v -> {
            String pin = password.getText().toString();
            if (pin.length() >= 1) {
                pin = pin.substring(0, pin.length() - 1);
                password.setText(pin);
            } else {
                password.setText("");
            }
        });

        View payment_method_main = dialog.findViewById(R.id.payment_method_main);
        payment_method_main.setBackgroundColor(context.getResources().getColor(R.color.bg_transparent_back));

        // A MathContext is needed for the division in the user branch, because BigDecimal.divide
        // without one throws ArithmeticException on results that never terminate, such as 1/3.
        MathContext mc = new MathContext(10000); // 10000 precision
        BigDecimal total_gmobile_amount, totalAmount, send_point_amount;
        BigDecimal fee = new BigDecimal("0");
        // The rate is the same zero value as the fee, so taxRateShow is 0 and the label reads
        // "(0%)".
        BigDecimal taxRate = fee;
        BigDecimal taxRateShow = taxRate.multiply(new BigDecimal("100"));

        info_circle.setText("(" + tax_rate_format.format(taxRateShow) + "%)");
        transaction_fee.setText(fee.toString());

        // The amount comes from the price parsed on click. Commas are stripped again, then fee 0
        // is added, e.g. 1500 shows "1,500.00" as both amount and total.
        String temp = confirmCost.toString();
        if (temp != null) {
            total_gmobile_amount = new BigDecimal(temp.replace(",",""));
            totalAmount = total_gmobile_amount.add(fee);
            transaction_total.setText(String.format("%1$,.2f", totalAmount));

            send_point_amount = total_gmobile_amount;
            transaction_amount.setText(String.format("%1$,.2f", send_point_amount));
        }

        initPinView(dialog, context);

        // The flag is set to 1 just before the check, so the merchant branch is the one taken on
        // this path.
        setIsmerchant(1);

        if (getIsmerchant().intValue() == 1) {  /* Merchant */
            Log.d("Debug", "<MERCHANT>");
            if (temp != null) {
                // Replaces the two-decimal texts set above with the six-decimal mask, e.g. 1500
                // shows "1,500.000000" as amount and total, and the fee shows "0.000000".
                send_point_amount = new BigDecimal(temp.replace(",", ""));
                transaction_amount.setText(String.format(amount_mask, send_point_amount));
                fee = new BigDecimal(0);
                transaction_fee.setText(String.format(amount_mask, fee));
                totalAmount = send_point_amount.add(fee);
                transaction_total.setText(String.format(amount_mask, totalAmount));
            }
            // Loads the user's portrait first; a non-empty plan icon then loads into the same view
            // and takes its place.
            Glide.with(context)
                    .load(mUserLocalInfo.getPortraitUri())
                    .into(send_user_portrait);
            if (icon != null && !icon.equals("")) {
                Glide.with(context)
                        .load(icon)
                        .into(send_user_portrait);
            }
            send_user_phone.setText(mUserLocalInfo.getPhone());
            send_first_name.setText(mUserLocalInfo.getNickname());
        } else {  /* User */
            Log.d("Debug", "<USER>");
            // Treats the amount as tax-inclusive and derives the tax as data / (1 + rate) * rate,
            // e.g. a rate of 0.1 on 1100 gives 1000 * 0.1 = 100, and the total shown is data plus
            // that tax. With the zero rate used here the tax is 0. The sender labels are then
            // filled in by the USER_INFO request.
            BigDecimal data = new BigDecimal(temp.replace(",", ""));
            BigDecimal b1 = new BigDecimal("1");
            BigDecimal tax_amount = data.divide(b1.add(taxRate), mc).multiply(taxRate);
            transaction_amount.setText(String.format(amount_mask, data));
            transaction_fee.setText(String.format(amount_mask, tax_amount));
            transaction_total.setText(String.format(amount_mask, data.add(tax_amount)));
            send_point_amount = data.add(tax_amount);
            request(USER_INFO);
        }

        try {
            // Opens the sheet fully expanded, with a peek height of 0. If the bottom-sheet frame
            // cannot be found or set up, the exception is ignored and the default behaviour is
            // kept.
            FrameLayout bottomSheetLayout = dialog.findViewById(android.support.design.R.id.design_bottom_sheet);
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.setPeekHeight(0);
        } catch (Exception e) {
        }

        dialog.setCancelable(true);
        // The context must be an Activity, or the cast throws; the sheet is not shown while that
        // activity is finishing.
        if (!((Activity) context).isFinishing()) dialog.show();
        // Clearing after show fires the text watcher, which puts the first dot back in its empty
        // state for the new entry.
        password.setText("");
    }

    /**
     * Wires the hidden PIN field to the six dot views and sets a six-circle hint; it must run
     * after the sheet's content view has been set, because it looks up views in it.
     */
    private void initPinView(BottomSheetDialog dialog, Context context) {
        duration_description = dialog.findViewById(R.id.duration_description);
        duration_description.setTypeface(helveticaneue);

        final EditText pinText = dialog.findViewById(R.id.password);
        // The field is hidden, so text only reaches it through the keypad and backspace handlers.
        pinText.setVisibility(View.GONE);

        password_area = dialog.findViewById(R.id.password_area);

        digitone = dialog.findViewById(R.id.digitone);
        digittwo = dialog.findViewById(R.id.digittwo);
        digitthree = dialog.findViewById(R.id.digitthree);
        digitfour = dialog.findViewById(R.id.digitfour);
        digitfive = dialog.findViewById(R.id.digitfive);
        digitsix = dialog.findViewById(R.id.digitsix);

        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);

        pinText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A length that shrinks or stays the same empties the dot at the new length, e.g.
                // going from 3 to 2 resets digitthree. A growing length fills the dot at the new
                // length minus one, e.g. going from 2 to 3 fills digitthree.
                if (passwordlength >= s.length()) {
                    switch (s.length()) {
                        case 0:
                            digitone.setTypeface(fontAwesomeFont);
                            break;
                        case 1:
                            digittwo.setTypeface(fontAwesomeFont);
                            break;
                        case 2:
                            digitthree.setTypeface(fontAwesomeFont);
                            break;
                        case 3:
                            digitfour.setTypeface(fontAwesomeFont);
                            break;
                        case 4:
                            digitfive.setTypeface(fontAwesomeFont);
                            break;
                        case 5:
                            digitsix.setTypeface(fontAwesomeFont);
                            break;
                    }
                } else {
                    switch (s.length()) {
                        case 1:
                            digitone.setTypeface(fontAwesomeSolidFont);
                            break;
                        case 2:
                            digittwo.setTypeface(fontAwesomeSolidFont);
                            break;
                        case 3:
                            digitthree.setTypeface(fontAwesomeSolidFont);
                            break;
                        case 4:
                            digitfour.setTypeface(fontAwesomeSolidFont);
                            break;
                        case 5:
                            digitfive.setTypeface(fontAwesomeSolidFont);
                            break;
                        case 6:
                            digitsix.setTypeface(fontAwesomeSolidFont);
                            break;
                    }
                }
                passwordlength = s.length();
                // Reaching six characters plays the shake animation on the dot area; checkPin then
                // decides the outcome.
                if (s.length() == 6) {
                    Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                    password_area.startAnimation(shake);
                }
            }
        });

        /* Six placeholder circles as the hint */
        String circle = context.getResources().getString(R.string.fa_circle);
        // The hint is the fa_circle string repeated six times, one per PIN digit.
        pinText.setHint(circle + circle + circle + circle + circle + circle);
    }

    /**
     * Runs on each successful confirmation and stores an empty "transaction_description" in the
     * "config" preferences.
     */
    final void transfer_coin() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("transaction_description", "");
        editor.apply();
    }

    /* Fingerprint dialog */
    private void createAndShowDialog() {
        // The fingerprint dialog cannot be cancelled. A successful read follows the same path as a
        // correct PIN, except that 5000 is passed to ShowWait instead of 2500. The failure and
        // error callbacks do nothing, so the PIN pad stays in use.
        fingerAuthDialog = new FingerAuthDialog((Activity) context)
                .setCancelable(false)
                .setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {
                    @Override
                    public void onSuccess() {
                        wrong_pin_description.setVisibility(View.GONE);
                        duration_description.setVisibility(View.VISIBLE);

                        isShowDialog = true;
                        dialogStatus.ShowWait(dialogStatus.wait, 5000, () -> {
                            dialogStatus.ShowPositive(dialogStatus.positive, new SystemStatusDialog.SystemStatusDialogListener() {
                                @Override
                                public void onSystemStatusDialogResponse() {
                                    dialogStatus.Close(true);
                                    dialog.cancel();
                                }
                            });
                        });
                        transfer_coin();
                    }

                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onError() {
                    }
                });
        fingerAuthDialog.show();
    }

    /**
     * Appends the key's label only when it has text, then runs checkPin on every tap, so a sixth
     * digit is checked at once.
     */
    private void initPinButtons(View layout, TextView button) {
        layout.setOnClickListener(v -> {
            if (button.getText() != null && !button.getText().equals(""))
                password.setText(password.getText() + button.getText().toString());

            checkPin();
        });
    }

    /**
     * Resets the hint under the dots to the underlined forgot-PIN text on every tap. Only a length
     * of exactly six triggers a check. A length of seven, which can occur after a correct entry
     * that is not cleared, does nothing.
     */
    private void checkPin() {
        SpannableString spanString = new SpannableString(context.getResources().getString(R.string.forgot_pin));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spanString.setSpan(underlineSpan, 0, spanString.length(), 0);
        wrong_pin_description.setText(spanString);

        String enteredPin = password.getText().toString();
        if (enteredPin.length() == 6) {
            if (!isShowDialog) {
                // Compares the entry with "pincode" from the "config" preferences. A match hides
                // the hint, shows the duration text, and runs the wait dialog, then the success
                // dialog; dismissing it closes the status dialog and cancels the sheet.
                if (sharedPreferences.getString("pincode", "").equals(enteredPin)) {
                    wrong_pin_description.setVisibility(View.GONE);
                    duration_description.setVisibility(View.VISIBLE);

                    isShowDialog = true;
                    dialogStatus.ShowWait(dialogStatus.wait, 2500, () -> {
                        dialogStatus.ShowPositive(dialogStatus.positive, new SystemStatusDialog.SystemStatusDialogListener() {
                            @Override
                            public void onSystemStatusDialogResponse() {
                                dialogStatus.Close(true);
                                dialog.cancel();
                            }
                        });
                    });
                    transfer_coin();
                } else {
                    isShowDialog = false;
                    wrong_pin_description.setVisibility(View.VISIBLE);
                    duration_description.setVisibility(View.GONE);
                    wrongpinentered();
                }
            } else {
                // When a confirmation has already started, a new six-digit entry is handled like a
                // wrong PIN: the guard is cleared and the entry is shaken and emptied.
                isShowDialog = false;
                wrong_pin_description.setVisibility(View.VISIBLE);
                duration_description.setVisibility(View.GONE);
                wrongpinentered();
            }
        }
    }

    /**
     * Plays the wrong-PIN shake and empties the field, then resets all six dots to the light font,
     * so none is left filled whatever the watcher did on the clear.
     */
    public void wrongpinentered() {
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake_wrong);
        password_area.startAnimation(shake);
        password.setText("");
        digitone.setTypeface(fontAwesomeFont);
        digittwo.setTypeface(fontAwesomeFont);
        digitthree.setTypeface(fontAwesomeFont);
        digitfour.setTypeface(fontAwesomeFont);
        digitfive.setTypeface(fontAwesomeFont);
        digitsix.setTypeface(fontAwesomeFont);
    }

    /**
     * Static accessors for the shared merchant flag; gmobileBuyAction sets it to 1 before it reads
     * it.
     */
    public static Integer getIsmerchant() {
        return ismerchant;
    }

    public static void setIsmerchant(Integer ismerchant) {
        GMobilePlanListAdapter.ismerchant = ismerchant;
    }
}

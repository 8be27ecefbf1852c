/*
 * Lists preset top-up amounts in a RecyclerView and, when one is tapped, opens a bottom sheet that
 * offers several ways to pay that amount: a saved card, an app handoff, a bank transfer with
 * copyable details, and a chooser of bank-app deeplinks. The adapter is its own OnDataListener.
 * Each network call starts with atm.request and a request code, is built in doInBackground, and
 * ends in onSuccess or onFailure, which update views that showBankMethods stored in fields. Those
 * view fields, requestAmount, the selected deeplink models and the card-list and invoice responses
 * are shared between click handlers and callbacks, so showBankMethods must run before any callback
 * arrives.
 */
package com.evmelix.im.ui.adapter.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evmelix.im.Constant;
import com.evmelix.im.R;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.model.pay.BankInfoModel;
import com.evmelix.im.model.pay.ChargeAmmountModel;
import com.evmelix.im.model.pay.GolomtCardListResponseModel;
import com.evmelix.im.model.pay.GolomtInvoiceRequestModel;
import com.evmelix.im.model.pay.GolomtInvoiceResponseModel;
import com.evmelix.im.model.pay.GolomtTransactionRequestModel;
import com.evmelix.im.model.pay.GolomtTransactionResponseModel;
import com.evmelix.im.model.pay.HiPayCard;
import com.evmelix.im.model.pay.QpayBankAppModel;
import com.evmelix.im.model.pay.QpayDeeplinkModel;
import com.evmelix.im.model.pay.QpayRequestModel;
import com.evmelix.im.model.pay.SocialpayDeeplinkModel;
import com.evmelix.im.model.pay.SocialpayRequestModel;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.HiPayCheckoutPaymentResponse;
import com.evmelix.im.server.response.memepay.HiPayPaymentResponse;
import com.evmelix.im.server.response.memepay.UserInfoResponse;
import com.evmelix.im.server.widget.SelectableRoundedImageView;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.payment.GolomtCardListActivity;
import com.evmelix.im.ui.activity.vega.payment.GolomtCardLoginActivity;
import com.evmelix.im.ui.widget.LoadingDialog;
import com.evmelix.im.utils.payment.PayCommon;
import com.evmelix.im.utils.payment.PayCommonOperations;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.dialog.SystemStatusDialog;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mn.egolomt.socailpayplugin.SocialPayBuilder;
import mn.egolomt.socailpayplugin.SocialPayEntity;

/**
 * Every atm.request call in this class passes onDataListener, which is this adapter, so all
 * responses come back to the switch statements in doInBackground, onFailure and onSuccess.
 */
public class ChargeAmountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnDataListener {


    /**
     * Request codes handed to atm.request and switched on in doInBackground, onFailure and
     * onSuccess, so each value must stay distinct. CHECKOUTPAYMENT and DOPAYMENT form a chain: a
     * successful checkout stores checkOutId and then requests DOPAYMENT.
     */
    private static final int CHECKOUTPAYMENT = 10;
    private static final int DOPAYMENT = 20;
    private static final int HIPAYCARDLIST = 30;
    private static final int QPAY_REQUEST = 31;
    private static final int USERINFO_REQUEST = 32;
    private static final int SOCIALPAY_REQUEST = 33;
    private static final int GOLOMT_INVOICE_REQUEST = 34;
    private static final int GOLOMT_CARDLIST_REQUEST = 35;
    private static final int GOLOMT_TRANSACTION_REQUEST = 36;
    /**
     * Passed to Toast.setDuration in copyText.
     */
    private static final int TOAST_DURATION = 20000;

    /**
     * Application context taken in the constructor. Glide loads and deeplink launches use it, and
     * launches from it need the FLAG_ACTIVITY_NEW_TASK flag that the proceed-button handler sets.
     */
    private Context context;
    /**
     * One entry per row. A row whose amount is null is drawn as the free-entry row, and every
     * other row opens the payment sheet for its amount.
     */
    private List<ChargeAmmountModel> resultList;
    private Activity activity;
    private String remark;
    /**
     * When this equals 1, each row shows its bonus part (decided in CharacterHolder) and
     * showBankMethods builds the bonus wording.
     */
    private int pay_status;
    private BigDecimal bonus_amount;
    /**
     * Shown as "N%" on every fixed-amount row. For example, 10 is shown as "10%".
     */
    private int percent_bonus;
    /**
     * Source of the phone, nickname and portrait shown throughout the sheet, and of the phone used
     * as the transfer note and as the SocialPay remark.
     */
    private UserLocalInfo userinfo;
    /**
     * showBankMethods replaces this with a new empty list each time the sheet opens.
     */
    private List<HiPayCard> cardlist;
    public LoadingDialog loading;
    private OnDataListener onDataListener;
    /**
     * Performs every network call made in doInBackground.
     */
    private PayAction payaction;
    private String hiPayToken;
    /**
     * Its token id is copied into cardTokenId when a checkout succeeds.
     */
    private HiPayCard primaryCardInfo;
    /**
     * Set from a successful checkout response and read when the DOPAYMENT request is built.
     */
    private String checkOutId;
    private String cardTokenId;
    private BankInfoModel bankinfo;
    /**
     * The "config" preferences. ACCESS_TOKEN is read for each authenticated request,
     * selectedPaymentCard holds the chosen card id (-1 when none is stored), and
     * userselectedbankappname is read when the QPay tab opens.
     */
    private SharedPreferences sp;
    /**
     * Currency code sent with the checkout request.
     */
    private String currency = "MNT";
    private LayoutInflater mLayoutInflater;
    private BottomSheetDialog dialog;
    private Typeface noto_sans;
    private Typeface fa_icon;
    private Typeface meme_icon;
    /**
     * This view field and the ones after it are assigned in showBankMethods and used by the
     * callbacks, so they point at the views of the most recently opened sheet.
     */
    private TextView btn_charge_bankcard;
    private ImageView imageView, bank_card_progress;
    private LinearLayout btn_ok;
    private ImageView banklogo_card;
    private TextView success_text;
    private TextView blue_not;
    private TextView bankname_card;
    private TextView pan_card;
    private LinearLayout cardinfo;
    private LinearLayout cardadd_view, bank_card_info_layout;
    private LinearLayout userinfo_card;
    private LinearLayout charge_view;
    private LinearLayout qpay_bank_method_proceed_button;
    private LinearLayout amount_view_card;
    private TextView bank_card_icon;
    private RecyclerView qpay_bank_app_list;
    private TextView qpay_bank_method_icon;
    private ImageView qpay_bank_method_proceed_button_progress;
    private RelativeLayout qpay_bank_layout;
    private LinearLayout qpay_layout;
    private TextView qpay_button;
    private LinearLayout hipay_login;
    /**
     * Set by GOLOMT_CARDLIST_REQUEST success. The transaction request searches it for the selected
     * card, and the cardinfo click checks whether it has any cards.
     */
    private GolomtCardListResponseModel golomtCardListResponseModel;
    /**
     * Set by GOLOMT_INVOICE_REQUEST success. Its invoice id goes to the card list screen and to
     * the card login screen.
     */
    private GolomtInvoiceResponseModel golomtInvoiceResponseModel;
    private RequestOptions requestOptions;
    /**
     * Runs each request code against onDataListener.
     */
    private AsyncTaskManager atm;
    /**
     * Rebuilt by ShowSelectedBankApp before each QPAY_REQUEST and read in doInBackground.
     */
    private QpayRequestModel qpayRequestModel;
    /**
     * Deeplink returned by QPAY_REQUEST. The proceed button launches it in preference to
     * socialpayDeeplinkModel.
     */
    private QpayDeeplinkModel qpaySelectedDeeplink = null;
    /**
     * Deeplink returned by SOCIALPAY_REQUEST. ShowSelectedBankApp clears it together with
     * qpaySelectedDeeplink, so only the model for the latest choice can be filled.
     */
    private SocialpayDeeplinkModel socialpayDeeplinkModel = null;
    private TextView send_first_name_qpay;
    private SystemStatusDialog dialogStatus;
    private MISC.DialogMessageInflater dialogInflater;
    private Gson gson;
    /**
     * Filled by USERINFO_REQUEST. While it is null, ShowSelectedBankApp labels QPay requests with
     * the nickname instead of the full name.
     */
    private UserInfoResponse userinfoDetail;
    private SocialpayRequestModel socialpayRequestModel;
    /**
     * Tells the two invoice requests apart. An invoice requested from hipay_login opens the card
     * login screen, while the one requested when the card tab opens is only stored.
     */
    private boolean isGolomtLoginClicked = false;
    /**
     * Amount for the card-based requests. It is copied from the tapped amount before each request,
     * because doInBackground reads it when it builds invoice, checkout and transaction requests.
     */
    private BigDecimal requestAmount;
    private WeakReference<Activity> weakReference;
    private LoadingDialog serverResponseCheckDialog;

    /**
     * Stores the payment context handed in by the screen. The inflater comes from the weak
     * reference, while resources and launches go through the activity and its application context,
     * and all requests go through the AsyncTaskManager from getInstance.
     */
    public ChargeAmountListAdapter(Activity activity, List<ChargeAmmountModel> resultList, String remark, int pay_status, BigDecimal bonus_amount, int percent_bonus, UserLocalInfo userinfo, List<HiPayCard> cardlist, String hiPayToken, HiPayCard primaryCardInfo, BankInfoModel bankinfo) {
        this.weakReference = new WeakReference<>(activity);
        mLayoutInflater = LayoutInflater.from(this.weakReference.get());
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.remark = remark;
        this.resultList = resultList;
        this.pay_status = pay_status;
        this.bonus_amount = bonus_amount;
        this.percent_bonus = percent_bonus;
        this.userinfo = userinfo;
        this.cardlist = cardlist;
        loading = new LoadingDialog(activity);
        this.hiPayToken = hiPayToken;
        this.primaryCardInfo = primaryCardInfo;
        // Keeps a reference the anonymous listeners can pass to atm.request, since inside them
        // "this" means the listener object, not the adapter.
        this.onDataListener = this;
        this.payaction = new PayAction(activity);
        this.bankinfo = bankinfo;
        this.sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        this.gson = new Gson();
        // Gives the field a value before ShowSelectedBankApp first replaces it.
        this.qpayRequestModel = new QpayRequestModel();
        this.atm=AsyncTaskManager.getInstance(activity);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single row layout, so viewType is ignored.
        View view = mLayoutInflater.inflate(R.layout.item_charge_amount, parent, false);
        return new CharacterHolder(view);
    }

    /**
     * Binds either the free-entry row or a fixed-amount row. The position is captured by the click
     * listener, so the listener opens the amount that was at that index when the row was bound.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {

        // A null amount marks the free-entry row. It shows the "another amount" text, hides the
        // point icon and, on click, saves a flag and the user's phone in the config preferences
        // and routes to the TransactionActivity path through ARouter.
        if (resultList.get(position).getAmount() == null) {
            ((CharacterHolder) viewHolder).ammount_balance.setText(R.string.another_amount);
            ((CharacterHolder) viewHolder).point_icon.setVisibility(View.GONE);
            ((CharacterHolder) viewHolder).detail_icon.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences config = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
                    config.edit().putBoolean("enter_charge_amount", true).apply();
                    config.edit().putString("pay_user_phone", userinfo.getPhone()).apply();
                    ARouter.getInstance().build("/App/home/TransactionActivity").navigation();
                }
            });
        } else {
            ((CharacterHolder) viewHolder).bonus_percent.setText(percent_bonus + "%");
            ((CharacterHolder) viewHolder).ammount_balance.setText(PayCommonOperations.currencyMask(resultList.get(position).getAmount() + ""));
            ((CharacterHolder) viewHolder).payment_action.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ((CharacterHolder) viewHolder).payment_action.setAlpha(0.30f);
                            break;
                        case MotionEvent.ACTION_UP:
                            ((CharacterHolder) viewHolder).payment_action.setAlpha(1.0f);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            ((CharacterHolder) viewHolder).payment_action.setAlpha(1.0f);
                            break;
                    }
                    return false;
                }
            });
            ((CharacterHolder) viewHolder).payment_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the payment sheet for this row's amount.
                    showBankMethods(resultList.get(position).getAmount());
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are shown.
        return resultList == null ? 0 : resultList.size();
    }


    /**
     * Builds a new bottom sheet on each call, registers it as the activity's hiPayCardView and
     * reassigns the view fields that the callbacks update. It then wires the four payment tabs,
     * the copy buttons, the bank-app chooser and the card controls, starts USERINFO_REQUEST, and
     * finally clicks the QPay tab so that tab is shown first.
     */
    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    public void showBankMethods(BigDecimal amount) {
        // The cast requires the hosting activity to be a GeneralActivity and throws
        // ClassCastException otherwise.
        GeneralActivity generalActivity = ((GeneralActivity) activity);
        dialog = new BottomSheetDialog(activity);
        generalActivity.hiPayCardView = dialog;
        dialog.setContentView(R.layout.item_payment_methods);
        PayCommon.firebaseEventLogger(activity, "android", "aos_choosepmethod");

        final TextView btnClosePayDialog = (TextView) dialog.findViewById(R.id.btnClosePayDialog);

        final TextView btnAccountNoCopy = (TextView) dialog.findViewById(R.id.btnAccountNoCopy);
        final TextView btnCopyReciever = (TextView) dialog.findViewById(R.id.btnCopyReciever);
        final TextView btnCopyTopup = (TextView) dialog.findViewById(R.id.btnCopyTopup);
        final TextView btnPhoneCopy = (TextView) dialog.findViewById(R.id.btnPhoneCopy);
        final TextView bank_info_title = (TextView) dialog.findViewById(R.id.bank_info_title);
        final TextView bank_name = (TextView) dialog.findViewById(R.id.bank_name);

        final TextView account_no = (TextView) dialog.findViewById(R.id.account_no);
        final TextView reciever_name = (TextView) dialog.findViewById(R.id.reciever_name);
        final TextView topup_amount = (TextView) dialog.findViewById(R.id.topup_amount);
        final TextView transaction_title = (TextView) dialog.findViewById(R.id.transaction_title);

        final TextView account_no_check_title = (TextView) dialog.findViewById(R.id.account_no_check_title);
        final TextView topup_name_check_title = (TextView) dialog.findViewById(R.id.topup_name_check_title);
        final TextView reciever_name_check_title = (TextView) dialog.findViewById(R.id.reciever_name_check_title);
        final TextView transaction_title_check_title = (TextView) dialog.findViewById(R.id.transaction_title_check_title);

        final TextView btn_socialpay = (TextView) dialog.findViewById(R.id.btn_socialpay);
        final TextView btn_card = (TextView) dialog.findViewById(R.id.btn_card);
        final TextView btn_account_topup = (TextView) dialog.findViewById(R.id.btn_account_topup);
        final TextView back_arrow = (TextView) dialog.findViewById(R.id.back_arrow);

        final TextView send_user_phone = (TextView) dialog.findViewById(R.id.send_user_phone);
        final TextView send_first_name = (TextView) dialog.findViewById(R.id.send_first_name);
        final TextView meme_point_icon = (TextView) dialog.findViewById(R.id.meme_point_icon);
        final TextView meme_point_icon_1 = (TextView) dialog.findViewById(R.id.meme_point_icon_1);
        final TextView meme_point_icon_2 = (TextView) dialog.findViewById(R.id.meme_point_icon_2);
        final TextView send_user_phone_card = (TextView) dialog.findViewById(R.id.send_user_phone_card);
        final TextView send_first_name_card = (TextView) dialog.findViewById(R.id.send_first_name_card);
        final TextView meme_point_icon_card = (TextView) dialog.findViewById(R.id.meme_point_icon_card);
        final TextView meme_point_icon_1_card = (TextView) dialog.findViewById(R.id.meme_point_icon_1_card);
        final TextView meme_point_icon_2_card = (TextView) dialog.findViewById(R.id.meme_point_icon_2_card);
        final TextView transaction_amount = (TextView) dialog.findViewById(R.id.transaction_amount);
        final TextView transaction_total = (TextView) dialog.findViewById(R.id.transaction_total);
        final TextView transaction_amount_card = (TextView) dialog.findViewById(R.id.transaction_amount_card);
        final TextView transaction_total_card = (TextView) dialog.findViewById(R.id.transaction_total_card);


        // Typefaces are created from asset files on every call. Three fonts are kept in fields for
        // later use in this method.
        btnClosePayDialog.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf"));
        noto_sans = Typeface.createFromAsset(activity.getAssets(), "NotoSans-Regular.ttf");
        meme_icon = Typeface.createFromAsset(activity.getAssets(), "icomoon.ttf");
        fa_icon = Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf");
        btn_charge_bankcard = (TextView) dialog.findViewById(R.id.btn_charge_bankcard);
        TextView btn_right_btn = (TextView) dialog.findViewById(R.id.btn_right_btn);
        TextView btn_charge_socialpay = (TextView) dialog.findViewById(R.id.btn_charge_socialpay);
        hipay_login = (LinearLayout) dialog.findViewById(R.id.hipay_login);
        LinearLayout bank_card_layout = (LinearLayout) dialog.findViewById(R.id.bank_card_layout);
        LinearLayout bank_socialpay = (LinearLayout) dialog.findViewById(R.id.bank_socialpay);
        cardinfo = (LinearLayout) dialog.findViewById(R.id.cardinfo);
        cardadd_view = (LinearLayout) dialog.findViewById(R.id.cardadd_view);
        LinearLayout btn_cardlist = (LinearLayout) dialog.findViewById(R.id.btn_cardlist);
        userinfo_card = (LinearLayout) dialog.findViewById(R.id.userinfo_card);
        amount_view_card = (LinearLayout) dialog.findViewById(R.id.amount_view_card);
        charge_view = (LinearLayout) dialog.findViewById(R.id.charge_view);
        bankname_card = (TextView) dialog.findViewById(R.id.bankname_card);
        pan_card = (TextView) dialog.findViewById(R.id.pan_card);
        banklogo_card = (ImageView) dialog.findViewById(R.id.banklogo_card);
        SelectableRoundedImageView send_user_portrait_card = (SelectableRoundedImageView) dialog.findViewById(R.id.send_user_portrait_card);
        SelectableRoundedImageView send_user_portrait = (SelectableRoundedImageView) dialog.findViewById(R.id.send_user_portrait);
        bank_card_icon = (TextView) dialog.findViewById(R.id.bank_card_icon);
        bank_card_info_layout = (LinearLayout) dialog.findViewById(R.id.bank_card_info_layout);
        bank_card_progress = (ImageView) dialog.findViewById(R.id.bank_card_progress);
        qpay_bank_layout = (RelativeLayout) dialog.findViewById(R.id.bank_method_qpay_select);
        qpay_layout = (LinearLayout) dialog.findViewById(R.id.qpay_topup_layout);
        qpay_button = (TextView) dialog.findViewById(R.id.btn_qpay);
        // Centre-crop plus a 15 px corner radius, applied to the bank logo that
        // ShowSelectedBankApp loads.
        requestOptions = new RequestOptions();
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(15));

        // Drops the list passed to the constructor in favour of a new empty one.
        cardlist = new ArrayList<>();

        dialogStatus = new SystemStatusDialog(activity, R.style.MemeChatThemeNoSystemBar);
        dialogStatus.wait = new SystemStatusDialog.Wait("", activity.getResources().getString(R.string.please_wait), "");
        dialogStatus.positive = new SystemStatusDialog.Positive("", activity.getResources().getString(R.string.successful_with_icon), "", "");
        dialogStatus.negative = new SystemStatusDialog.Negative("", activity.getResources().getString(R.string.error_occur_with_icon), "", activity.getResources().getString(R.string.try_again));
        // The callbacks use this inflater for their wait, success and error messages.
        dialogInflater = new MISC.DialogMessageInflater(activity);

        // Charge button for the saved card. It records the amount and starts
        // GOLOMT_TRANSACTION_REQUEST, which pays with the card whose id is stored under
        // selectedPaymentCard, while the wait message stays until onSuccess or onFailure replaces
        // it. ShowGolomtCardSelected enables this button only when a selection id is stored.
        charge_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requestAmount = amount;
                atm.request(GOLOMT_TRANSACTION_REQUEST, onDataListener);
                dialogInflater.ShowWait(activity.getResources().getString(R.string.please_wait), "");

            }
        });

        btnClosePayDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel runs any cancel listener before it dismisses the sheet, while back_arrow
                // below only dismisses it.
                dialog.cancel();
            }
        });

        // Each amount label in every tab shows the same amount through currencyMask of
        // amount.toString().
        transaction_amount.setText(PayCommonOperations.currencyMask(amount.toString()));
        transaction_total.setText(PayCommonOperations.currencyMask(amount.toString()));

        transaction_amount_card.setText(PayCommonOperations.currencyMask(amount.toString()));
        transaction_total_card.setText(PayCommonOperations.currencyMask(amount.toString()));

        // The user's phone doubles as the transfer note that btnPhoneCopy copies.
        transaction_title.setText(userinfo.getPhone());
        topup_amount.setText(PayCommonOperations.currencyMask(amount.toString()));

        // If the portrait URI fails to load, Glide falls back to the bundled profile_picture
        // drawable. The same fallback is used for the card-tab and QPay portraits.
        Glide.with(send_user_portrait).load(userinfo.getPortraitUri())
                .error(Glide.with(send_user_portrait).load(activity.getResources().getDrawable(R.drawable.profile_picture)))
                .into(send_user_portrait);

        Glide.with(send_user_portrait).load(userinfo.getPortraitUri())
                .error(Glide.with(send_user_portrait).load(activity.getResources().getDrawable(R.drawable.profile_picture)))
                .into(send_user_portrait_card);

        btn_right_btn.setTypeface(fa_icon);
        meme_point_icon.setTypeface(meme_icon);
        meme_point_icon_1.setTypeface(meme_icon);
        meme_point_icon_2.setTypeface(meme_icon);

        meme_point_icon_card.setTypeface(meme_icon);
        meme_point_icon_1_card.setTypeface(meme_icon);
        meme_point_icon_2_card.setTypeface(meme_icon);


        btn_charge_bankcard.setTypeface(noto_sans);


        send_user_phone.setText(userinfo.getPhone());
        send_first_name.setText(userinfo.getNickname());

        send_user_phone_card.setText(userinfo.getPhone());
        send_first_name_card.setText(userinfo.getNickname());


        back_arrow.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf"));

        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        LinearLayout account_topup_layout = (LinearLayout) dialog.findViewById(R.id.account_topup_layout);

        String bonus_section_start = activity.getResources().getString(R.string.topup_bank_bonus_start);
        String bonus_section_end = activity.getResources().getString(R.string.topup_bank_bonus_end);
        if (pay_status == 1) {
            String raw_string = bonus_section_start + " +" + percent_bonus + activity.getResources().getString(R.string.topup_bank_bonus_percent) + " " + bonus_section_end;
            SpannableString ss = new SpannableString(raw_string);
            ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.gradiant_start)), bonus_section_start.length() + 1, bonus_section_start.length() + activity.getResources().getString(R.string.topup_bank_bonus_percent).length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length(), 0);
        }


        transaction_title.setTypeface(null, Typeface.BOLD);
        reciever_name.setTypeface(null, Typeface.BOLD);
        account_no.setTypeface(null, Typeface.BOLD);
        topup_amount.setTypeface(null, Typeface.BOLD);
        bank_name.setTypeface(null, Typeface.BOLD);
        // Bank name, receiver and account number for the manual transfer all come from the
        // bankinfo passed to the constructor.
        bank_name.setText(bankinfo.getName());
        bank_info_title.setTypeface(null, Typeface.BOLD);

        btnClosePayDialog.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf"));

        // Card tab. It restyles the four tabs, records the amount, and disables hipay_login and
        // cardinfo until an invoice result re-enables them. It clears isGolomtLoginClicked so the
        // invoice is only stored, shows the loader in place of the card views, and starts the
        // invoice and card-list requests back to back.
        btn_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                btn_card.setBackground(activity.getResources().getDrawable(R.drawable.btn_rectangle_blue));
                btn_card.setTextColor(activity.getResources().getColor(R.color.white));
                bank_card_layout.setVisibility(View.VISIBLE);

                btn_account_topup.setBackground(activity.getResources().getDrawable(R.drawable.account_btn_bg));
                btn_account_topup.setTextColor(activity.getResources().getColor(R.color.black));
                account_topup_layout.setVisibility(View.GONE);

                btn_socialpay.setBackground(activity.getResources().getDrawable(R.drawable.btn_rectangle));
                btn_socialpay.setTextColor(activity.getResources().getColor(R.color.black));
                bank_socialpay.setVisibility(View.GONE);

                qpay_button.setBackground(activity.getResources().getDrawable(R.drawable.btn_rectangle));
                qpay_button.setTextColor(activity.getResources().getColor(R.color.black));
                qpay_layout.setVisibility(View.GONE);

                requestAmount = amount;
                hipay_login.setEnabled(false);
                cardinfo.setEnabled(false);
                isGolomtLoginClicked = false;
                Glide.with(context).load(context.getResources().getDrawable(R.drawable.ic_loader_gif)).into(bank_card_progress);
                bank_card_progress.setVisibility(View.VISIBLE);
                bank_card_info_layout.setVisibility(View.GONE);
                cardadd_view.setVisibility(View.GONE);
                atm.request(GOLOMT_INVOICE_REQUEST, onDataListener);
                atm.request(GOLOMT_CARDLIST_REQUEST, onDataListener);

            }
        });


        // Restyles the tabs and shows the SocialPay layout in place of the others.
        btn_socialpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the card tab, this only swaps styles and visibility and starts no
                // request. The actual handoff happens in btn_charge_socialpay.
                btn_socialpay.setBackground(activity.getResources().getDrawable(R.drawable.social_pay_btn_inactive));
                btn_socialpay.setTextColor(activity.getResources().getColor(R.color.white));

                btn_account_topup.setBackground(activity.getResources().getDrawable(R.drawable.account_btn_bg));
                btn_account_topup.setTextColor(activity.getResources().getColor(R.color.black));
                account_topup_layout.setVisibility(View.GONE);

                btn_card.setBackground(activity.getResources().getDrawable(R.drawable.social_pay_btn_background));
                btn_card.setTextColor(activity.getResources().getColor(R.color.black));
                bank_card_layout.setVisibility(View.GONE);
                bank_socialpay.setVisibility(View.VISIBLE);

                qpay_button.setBackground(activity.getResources().getDrawable(R.drawable.account_btn_bg));
                qpay_button.setTextColor(activity.getResources().getColor(R.color.black));
                qpay_layout.setVisibility(View.GONE);

            }
        });

        // Manual transfer tab. It only restyles the tabs and shows the account details with their
        // copy buttons.
        btn_account_topup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                qpay_button.setBackground(activity.getResources().getDrawable(R.drawable.social_pay_btn_background));
                qpay_button.setTextColor(activity.getResources().getColor(R.color.black));
                qpay_layout.setVisibility(View.GONE);
                btn_card.setBackground(activity.getResources().getDrawable(R.drawable.btn_rectangle));
                btn_card.setTextColor(activity.getResources().getColor(R.color.black));
                bank_card_layout.setVisibility(View.GONE);

                btn_socialpay.setBackground(activity.getResources().getDrawable(R.drawable.btn_rectangle));
                btn_socialpay.setTextColor(activity.getResources().getColor(R.color.black));
                bank_socialpay.setVisibility(View.GONE);

                btn_account_topup.setBackground(activity.getResources().getDrawable(R.drawable.account_btn_bg_active));
                btn_account_topup.setTextColor(activity.getResources().getColor(R.color.white));
                account_topup_layout.setVisibility(View.VISIBLE);

            }
        });


        // Press feedback for the account-number copy row: the button, value and title fade to 30%
        // variants while pressed and return to their normal colours on release.
        btnAccountNoCopy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnAccountNoCopy.setTextColor(activity.getResources().getColor(R.color.vega_master_color_30));
                        account_no.setTextColor(activity.getResources().getColor(R.color.black_30));
                        account_no_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text_30));
                        break;
                    case MotionEvent.ACTION_UP:
                        btnAccountNoCopy.setTextColor(activity.getResources().getColor(R.color.vega_master_color));
                        account_no.setTextColor(activity.getResources().getColor(R.color.black));
                        account_no_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text));
                        topup_name_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text_30));
                        break;
                }
                return false;
            }
        });

        // Hands the amount and the constructor's remark to the SocialPay plugin through a
        // SocialPayEntity and SocialPayBuilder.generateSchema with the activity.
        btn_charge_socialpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayCommon.firebaseEventLogger(activity, "AOS", "aos_jumpsocialpay");
                SocialPayEntity socialPayEntity = new SocialPayEntity();
                socialPayEntity.setAmount(amount.toString()); // amount
                socialPayEntity.setRemark(remark);  // remark (transaction note)

                SocialPayBuilder socialPayBuilder = new SocialPayBuilder();
                socialPayBuilder.generateSchema(activity, socialPayEntity);
            }
        });

        // Press feedback only. Returning false leaves the click handler in charge of the tab
        // switch.
        btn_socialpay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn_socialpay.setAlpha(0.30f);
                        break;
                    case MotionEvent.ACTION_UP:
                        btn_socialpay.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btn_socialpay.setAlpha(1.0f);
                        break;
                }
                return false;
            }
        });

        btn_account_topup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btn_account_topup.setAlpha(0.30f);
                        break;
                    case MotionEvent.ACTION_UP:
                        btn_account_topup.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        btn_account_topup.setAlpha(1.0f);
                        break;
                }
                return false;
            }
        });


        // Shows a check mark next to the account number and copies its displayed text.
        btnAccountNoCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayCommon.firebaseEventLogger(activity, "AOS", "aos_copyaccnumber");
                final TextView account_no_check = (TextView) dialog.findViewById(R.id.account_no_check);
                account_no_check.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "fa-solid-900.ttf"));
                account_no_check.setVisibility(View.VISIBLE);
                copyText(v, account_no.getText().toString());
            }
        });

        // Copies the amount as displayed, which is the currencyMask output and not the raw
        // BigDecimal.
        btnCopyTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayCommon.firebaseEventLogger(activity, "AOS", "aos_copyamount");
                final TextView topup_name_check = (TextView) dialog.findViewById(R.id.topup_name_check);
                topup_name_check.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "fa-solid-900.ttf"));
                topup_name_check.setVisibility(View.VISIBLE);
                copyText(v, topup_amount.getText().toString());
            }
        });


        btnAccountNoCopy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnAccountNoCopy.setTextColor(activity.getResources().getColor(R.color.vega_master_color_30));
                        account_no.setTextColor(activity.getResources().getColor(R.color.black_30));
                        account_no_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text_30));
                        break;
                    case MotionEvent.ACTION_UP:
                        btnAccountNoCopy.setTextColor(activity.getResources().getColor(R.color.vega_master_color));
                        account_no.setTextColor(activity.getResources().getColor(R.color.black));
                        account_no_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text));
                        break;
                }
                return false;
            }
        });


        // Press feedback for the amount copy row. The second colour call on topup_amount overrides
        // the first, so the value ends up with the last colour set.
        btnCopyTopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnCopyTopup.setTextColor(activity.getResources().getColor(R.color.vega_master_color_30));
                        topup_amount.setTextColor(activity.getResources().getColor(R.color.black_30));
                        topup_amount.setTextColor(activity.getResources().getColor(R.color.grey_text_30));
                        topup_name_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text_30));
                        break;
                    case MotionEvent.ACTION_UP:
                        btnCopyTopup.setTextColor(activity.getResources().getColor(R.color.vega_master_color));
                        topup_amount.setTextColor(activity.getResources().getColor(R.color.black));
                        topup_amount.setTextColor(activity.getResources().getColor(R.color.black));
                        topup_name_check_title.setTextColor(activity.getResources().getColor(R.color.black));
                        break;
                }
                return false;
            }
        });

        btnCopyReciever.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnCopyReciever.setTextColor(activity.getResources().getColor(R.color.vega_master_color_30));
                        reciever_name.setTextColor(activity.getResources().getColor(R.color.black_30));
                        reciever_name_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text_30));
                        break;
                    case MotionEvent.ACTION_UP:
                        btnCopyReciever.setTextColor(activity.getResources().getColor(R.color.vega_master_color));
                        reciever_name.setTextColor(activity.getResources().getColor(R.color.black));
                        reciever_name_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text));
                        break;
                }
                return false;
            }
        });

        // Finds the same view as btnCopyReciever and copies the receiver name before it shows the
        // check mark.
        dialog.findViewById(R.id.btnCopyReciever).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayCommon.firebaseEventLogger(activity, "AOS", "aos_copyaccname");
                copyText(v, reciever_name.getText().toString());
                final TextView reciever_name_check = (TextView) dialog.findViewById(R.id.reciever_name_check);
                reciever_name_check.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "fa-solid-900.ttf"));
                reciever_name_check.setVisibility(View.VISIBLE);
            }
        });

        // Copies the phone shown as the transfer note and marks it with a check.
        btnPhoneCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayCommon.firebaseEventLogger(activity, "AOS", "aos_copynote");
                copyText(v, transaction_title.getText().toString());
                final TextView transaction_title_check = (TextView) dialog.findViewById(R.id.transaction_title_check);
                transaction_title_check.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "fa-solid-900.ttf"));
                transaction_title_check.setVisibility(View.VISIBLE);
            }
        });

        btnPhoneCopy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnPhoneCopy.setTextColor(activity.getResources().getColor(R.color.vega_master_color_30));
                        transaction_title.setTextColor(activity.getResources().getColor(R.color.black_30));
                        transaction_title_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text_30));
                        break;
                    case MotionEvent.ACTION_UP:
                        btnPhoneCopy.setTextColor(activity.getResources().getColor(R.color.vega_master_color));
                        transaction_title.setTextColor(activity.getResources().getColor(R.color.black));
                        transaction_title_check_title.setTextColor(activity.getResources().getColor(R.color.grey_text));
                        break;
                }
                return false;
            }
        });
        //show dialog
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown on the UI thread. When the call is already on that thread, runOnUiThread
                // runs this at once, so the lines below update a sheet that is already visible.
                dialog.show();
            }
        });

        // These two values are filled after the sheet is shown, and the copy buttons read whatever
        // text the views hold at tap time.
        reciever_name.setText(bankinfo.getReceiver());
        account_no.setText(bankinfo.getAccount());

        // Fixed list of bank apps offered in the QPay selection dialog
        String jsonPretty = "{\n    \"payment_id\": 200000023397235,\n    \"qPay_QRcode\": \"7729010274008610183163569236930753\",\n    \"qPay_QRimage\": \"iVBORw0KGgoAAAANSUhEUgAAASwAAAEsCAYAAAB5fY51AAAABmJLR0QA/wD/AP+gvaeTAAAZq0lEQVR4nO3deXRU5d0H8O+dfcnCEiAECGELiwiCbAK+yqagIKhUrfgqWKtWz6GKlqJVXhUratW6lLrQglLbY4uKCmhprVpFBDECsggSwh4gCWSdfebe94/AiLLMHZjc3N/k+/FwzmQy995nZm6+PvPM7z6PommaBiIiEVTRLZrmvrWYq5Fub4vjx99m46DVwDYF27WcSmKZ+8PwH0K3QTWmZp33q2u5cTZQFEuPMHdHaKRlUXD/wLkxLnMt0NwAEwjaUABc4e1NcZ+/g3v2OglCtbmVxhyyn8fmNU2dtqbW55unK36OvSwNzvDN/S/lJoRcj0gCLSUjT1lG3xJ5qJqmFl9x/Fcn6UlJAN9LJlj2a6yeHEYDvH3XFtnl+B1+Ae+ZVcu41uUr9n2wLpMCF6FbS8hq7eMI5jPj6VCeCaH5OtGb6QC9nzTRQWDoP9LQXYK5eFx2K0SQd0lYPz0CmNdJu0aUhJ0aFs6EgNEEEYuvTqf1Su2ZcEY7KXhdEK1kZuZxn0Ek4fNQ5qpyS9Kk5YN4KQzVoP7EJ2eNtCVQ9hEQKWm8pIkKVeLq0KCg8LdYXpLN5dUmTb+4JFX6R/b2bWqRTgOWbUbIXfYTvWQbmHMgAhDR7XVm9bE6pOkdo8D+xuyqo1mPSZ/KS0L1VUhgpdxlf6lZT7H5pjT==\",\n    \"qPay_url\": \"http://qpay.mn/q/?q=7729010274008610183163569236930753\",\n    \"qPay_shortUrl\": \"http://qpay.mn/q/?q=7729010274008610183163569236930753\",\n    \"qPay_deeplink\": [\n        {\n            \"bank_name\": \"Khan bank\",\n            \"link\": \"khanbank://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"Socialpay\",\n            \"link\": \"socialpay://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"Xac bank\",\n            \"link\": \"xacbank://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"Trade and Development bank\",\n            \"link\": \"tdbbank://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"State bank\",\n            \"link\": \"statebank://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"Most money\",\n            \"link\": \"most://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"Ulaanbaatar city bank\",\n            \"link\": \"ubcbank://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"National investment bank\",\n            \"link\": \"nibank://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"Chinggis khaan bank\",\n            \"link\": \"ckbank://q?qPay_QRcode=7729010274008610183163569236930753\"\n        },\n        {\n            \"bank_name\": \"Capitron bank\",\n            \"link\": \"capitronbank://q?qPay_QRcode=7729010274008610183163569236930753\"\n        }\n    ]\n}";

        // Of the parsed model, only qPay_deeplink is used, as the entries of the bank-app chooser.
        // Choosing an entry passes on only its bank_name, and the link that is launched comes from
        // the server responses instead.
        final QpayBankAppModel qpayBankAppModel = gson.fromJson(jsonPretty, QpayBankAppModel.class);

        // Labels of the QPay tab: amount and total show the same masked amount, and the receiver
        // line shows the user's nickname.
        final TextView bank_method_qpay_charge_amount = (TextView) dialog.findViewById(R.id.bank_method_qpay_charge_amount);
        final TextView bank_method_qpay_charge_total = (TextView) dialog.findViewById(R.id.bank_method_qpay_charge_total);
        final TextView meme_point_icon_qpay1 = (TextView) dialog.findViewById(R.id.meme_point_icon_qpay1);
        final TextView meme_point_icon_qpay2 = (TextView) dialog.findViewById(R.id.meme_point_icon_qpay2);

        bank_method_qpay_charge_amount.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/Rubik-Regular.ttf"));
        bank_method_qpay_charge_total.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/Rubik-Regular.ttf"));
        meme_point_icon_qpay1.setTypeface(meme_icon);
        meme_point_icon_qpay2.setTypeface(meme_icon);

        SelectableRoundedImageView send_user_portrait_qpay = (SelectableRoundedImageView) dialog.findViewById(R.id.send_user_portrait_qpay);
        Glide.with(send_user_portrait_qpay).load(userinfo.getPortraitUri())
                .error(Glide.with(send_user_portrait).load(activity.getResources().getDrawable(R.drawable.profile_picture)))
                .into(send_user_portrait_qpay);


        final TextView pay_receiver_qpay = dialog.findViewById(R.id.pay_receiver_qpay);
        pay_receiver_qpay.setTypeface(null, Typeface.BOLD);
        pay_receiver_qpay.setText(userinfo.getNickname());
        final TextView send_user_phone_qpay = (TextView) dialog.findViewById(R.id.send_user_phone_qpay);
        send_user_phone_qpay.setText(userinfo.getPhone());
        send_first_name_qpay = (TextView) dialog.findViewById(R.id.send_first_name_qpay);
        // Fetches the user's details for the QPay tab. The result fills send_first_name_qpay and
        // is kept in userinfoDetail for the QPay request label.
        atm.request(USERINFO_REQUEST, onDataListener);


        ImageView bank_method_portrait_qpay = (ImageView) dialog.findViewById(R.id.bank_method_portrait_qpay);

        TextView bank_method_title_qpay = dialog.findViewById(R.id.bank_method_title_qpay);
        bank_method_title_qpay.setTypeface(null, Typeface.BOLD);

        qpay_bank_method_icon = dialog.findViewById(R.id.bank_method_icon_qpay);
        qpay_bank_method_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fa-solid-900.ttf"));
        bank_method_qpay_charge_amount.setText(PayCommonOperations.currencyMask(amount.toString()));
        bank_method_qpay_charge_total.setText(PayCommonOperations.currencyMask(amount.toString()));
        // Progress indicator on the QPay proceed button, shown while a deeplink request is
        // pending.
        qpay_bank_method_proceed_button_progress = (ImageView) dialog.findViewById(R.id.bank_method_charge_button_qpay_progress);

        qpay_bank_method_proceed_button = (LinearLayout) dialog.findViewById(R.id.bank_method_charge_qpay);

        // Proceed button of the QPay tab. A QPay deeplink is tried first, then a SocialPay
        // deeplink, and with neither a "please wait" toast is shown because no response has
        // arrived yet. If no app can open the link, a toast says so and the store page for that
        // bank's package, looked up in Constant.BANK_APP_JUMP_LINK, opens through the market
        // scheme or, when no store app handles that, through the web address.
        qpay_bank_method_proceed_button.setOnClickListener(v -> {

            PayCommon.firebaseEventLogger(activity, "AOS", "aos_qpay_app");
            if (qpaySelectedDeeplink != null && !qpaySelectedDeeplink.bank_name.equals("")) {
                try {
                    // On a successful launch the sheet is cancelled. A failed startActivity goes
                    // to the catch block and the sheet stays open.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(qpaySelectedDeeplink.link));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    dialog.cancel();
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.selected_bank_app_is_not_installed), Toast.LENGTH_LONG).show();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Constant.BANK_APP_JUMP_LINK.get(qpaySelectedDeeplink.bank_name))));
                    } catch (ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Constant.BANK_APP_JUMP_LINK.get(qpaySelectedDeeplink.bank_name))));
                    }

                }
            } else if (socialpayDeeplinkModel != null && !socialpayDeeplinkModel.deeplink.isEmpty()) {
                // Same launch-or-store fallback as above, with the store lookup fixed to the
                // "Socialpay" key.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(socialpayDeeplinkModel.deeplink));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    dialog.cancel();
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.selected_bank_app_is_not_installed), Toast.LENGTH_LONG).show();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Constant.BANK_APP_JUMP_LINK.get("Socialpay"))));
                    } catch (ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Constant.BANK_APP_JUMP_LINK.get("Socialpay"))));
                    }

                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.please_wait), Toast.LENGTH_LONG).show();
            }
        });


        // Second sheet holding the bank-app chooser. It cannot be cancelled by back or outside
        // taps, so it closes only through its header or by picking an app.
        BottomSheetDialog dialogSelectQpayBankApp = new BottomSheetDialog(activity);
        dialogSelectQpayBankApp.setContentView(R.layout.item_payment_methods_bank_app);
        dialogSelectQpayBankApp.setCancelable(false);

        final LinearLayout qpay_bank_app_list_header = (LinearLayout) dialogSelectQpayBankApp.findViewById(R.id.qpay_bank_app_list_header);


        // Closing the chooser without a choice restores the QPay row and hides the progress
        // indicator. It reactivates the proceed button only when a QPay deeplink already exists.
        qpay_bank_app_list_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qpay_bank_method_icon.setVisibility(View.VISIBLE);
                qpay_bank_layout.setEnabled(true);
                qpay_bank_layout.setBackground(context.getResources().getDrawable(R.drawable.round_border_colored_bg));
                qpay_bank_method_proceed_button_progress.setVisibility(View.GONE);
                if (qpaySelectedDeeplink != null) {
                    qpay_bank_method_proceed_button.setBackground(context.getResources().getDrawable(R.drawable.vega_button_round));
                }
                dialogSelectQpayBankApp.cancel();
            }
        });

        // Opens the chooser. Before that it puts a check on each laid-out row whose title matches
        // the current QPay bank, or on the "Socialpay" row when a SocialPay deeplink exists, and
        // it locks the QPay row and proceed button until a choice or the header restores them.
        // Only rows the layout manager currently holds are updated, so before the chooser has been
        // laid out the loop finds none.
        qpay_bank_layout.setOnClickListener(v -> {
            for (int i = 0; i < qpay_bank_app_list.getLayoutManager().getChildCount(); i++) {
                View bankApp = qpay_bank_app_list.getLayoutManager().getChildAt(i);

                final TextView qpay_bank_app_list_single_check = (TextView) bankApp.findViewById(R.id.qpay_bank_app_list_single_check);
                final TextView qpay_bank_app_list_single_title = (TextView) bankApp.findViewById(R.id.qpay_bank_app_list_single_title);

                if (qpaySelectedDeeplink != null && qpaySelectedDeeplink.bank_name.equals((qpay_bank_app_list_single_title.getText()))) {
                    qpay_bank_app_list_single_check.setText(context.getResources().getString(R.string.fa_check_circle));
                } else if (socialpayDeeplinkModel != null && !socialpayDeeplinkModel.deeplink.isEmpty() && qpay_bank_app_list_single_title.getText().equals("Socialpay")) {
                    qpay_bank_app_list_single_check.setText(context.getResources().getString(R.string.fa_check_circle));
                } else {
                    qpay_bank_app_list_single_check.setText("");
                }
            }
            qpay_bank_layout.setEnabled(false);
            qpay_bank_method_icon.setVisibility(View.GONE);
            qpay_bank_layout.setBackground(context.getResources().getDrawable(R.drawable.round_border_colored_bg_inactive));
            qpay_bank_method_proceed_button.setBackground(context.getResources().getDrawable(R.drawable.vega_button_round_inactive));
            qpay_bank_method_proceed_button_progress.setVisibility(View.VISIBLE);


            dialogSelectQpayBankApp.show();
        });

        final TextView qpay_bank_app_header_back_arrow = (TextView) dialogSelectQpayBankApp.findViewById(R.id.qpay_bank_app_header_back_arrow);

        qpay_bank_app_header_back_arrow.setTypeface(fa_icon);
        // Picking an app closes the chooser and starts the request for that bank name at this
        // sheet's amount.
        WalletQpayBankAppListAdapter walletQpayBankAppListAdapter = new WalletQpayBankAppListAdapter(context, qpayBankAppModel.qPay_deeplink, new WalletQpayBankAppListAdapter.BankAppListener() {
            @Override
            public void onSelectBankAppSelected(QpayDeeplinkModel deeplinkModel) {
                dialogSelectQpayBankApp.cancel();
                ShowSelectedBankApp(bank_method_portrait_qpay, bank_method_title_qpay, deeplinkModel.bank_name, amount);
            }
        });
        // A one-column grid, which lays the bank apps out as a vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        // Assigned before the QPay tab handler, which this method calls at its end and which walks
        // this list's rows.
        qpay_bank_app_list = (RecyclerView) dialogSelectQpayBankApp.findViewById(R.id.qpay_bank_app_list);
        qpay_bank_app_list.setLayoutManager(mLayoutManager);
        qpay_bank_app_list.setAdapter(walletQpayBankAppListAdapter);

        // QPay tab. It restyles the tabs, refreshes the check marks the same way the row click
        // does, and clears the QPay deeplink. If a bank app name is stored under
        // userselectedbankappname, it calls ShowSelectedBankApp again, so a new deeplink request
        // for the current amount starts whenever this tab is chosen.
        qpay_button.setOnClickListener(v -> {
            btn_socialpay.setBackground(activity.getResources().getDrawable(R.drawable.social_pay_btn_background));
            btn_socialpay.setTextColor(activity.getResources().getColor(R.color.black));

            btn_account_topup.setBackground(activity.getResources().getDrawable(R.drawable.account_btn_bg));
            btn_account_topup.setTextColor(activity.getResources().getColor(R.color.black));

            btn_card.setBackground(activity.getResources().getDrawable(R.drawable.btn_rectangle));
            btn_card.setTextColor(activity.getResources().getColor(R.color.black));

            account_topup_layout.setVisibility(View.GONE);
            bank_card_layout.setVisibility(View.GONE);
            bank_socialpay.setVisibility(View.GONE);

            qpay_button.setBackground(activity.getResources().getDrawable(R.drawable.social_pay_btn_inactive));
            qpay_button.setTextColor(activity.getResources().getColor(R.color.white));
            qpay_layout.setVisibility(View.VISIBLE);

            for(int i=0;i< qpay_bank_app_list.getLayoutManager().getChildCount();i++){
                View bankApp = qpay_bank_app_list.getLayoutManager().getChildAt(i);

                final TextView qpay_bank_app_list_single_check=(TextView)bankApp.findViewById(R.id.qpay_bank_app_list_single_check);
                final TextView qpay_bank_app_list_single_title= (TextView) bankApp.findViewById(R.id.qpay_bank_app_list_single_title);

                if(qpaySelectedDeeplink!=null && qpaySelectedDeeplink.bank_name.equals((qpay_bank_app_list_single_title.getText()))) {
                    qpay_bank_app_list_single_check.setText(context.getResources().getString(R.string.fa_check_circle));
                } else if( socialpayDeeplinkModel!=null && !socialpayDeeplinkModel.deeplink.isEmpty() && qpay_bank_app_list_single_title.getText().equals("Socialpay")){
                    qpay_bank_app_list_single_check.setText(context.getResources().getString(R.string.fa_check_circle));
                }else {
                    qpay_bank_app_list_single_check.setText("");
                }
            }
            qpaySelectedDeeplink=null;
            qpay_bank_method_icon.setVisibility(View.GONE);
            qpay_bank_layout.setBackground(context.getResources().getDrawable(R.drawable.round_border_colored_bg_inactive));
            if (!sp.getString("userselectedbankappname", "").isEmpty()) {
                ShowSelectedBankApp(bank_method_portrait_qpay, bank_method_title_qpay, sp.getString("userselectedbankappname", ""), amount);
            }
        });


        // Card login path. The flag makes the next invoice success open the card login screen, and
        // only a new invoice is requested here.
        hipay_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isGolomtLoginClicked = true;
                bank_card_progress.setVisibility(View.VISIBLE);
                cardadd_view.setVisibility(View.GONE);
                atm.request(GOLOMT_INVOICE_REQUEST, onDataListener);

            }
        });

        // Press feedback for the selected-card row. Each alpha is set twice to the same value.
        cardinfo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cardinfo.setAlpha(0.30f);
                        cardinfo.setAlpha(0.30f);
                        break;
                    case MotionEvent.ACTION_UP:
                        cardinfo.setAlpha(1.0f);
                        cardinfo.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        cardinfo.setAlpha(1.0f);
                        cardinfo.setAlpha(1.0f);
                        break;
                }
                return false;
            }
        });

        // With saved cards, opens the card list screen after handing it the current invoice, the
        // amount and a result listener through static setters. The listener stores a chosen card
        // id (any value above -1) under selectedPaymentCard and reloads the card list so
        // ShowGolomtCardSelected redraws the row. With no cards it follows the login path. This
        // needs both the card list and the invoice responses to have arrived.
        cardinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (golomtCardListResponseModel.getCardinfo().size() > 0) {


                    GolomtCardListActivity golomtCard = new GolomtCardListActivity();
                    GolomtCardListActivity.setInvoiceID(golomtInvoiceResponseModel.invoice);
                    GolomtCardListActivity.setAmount(amount);
                    GolomtCardListActivity.setListener(result -> {
                        if (result > -1) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("selectedPaymentCard", (int) result);
                            editor.apply();
                        }
                        atm.request(GOLOMT_CARDLIST_REQUEST, onDataListener);
                    });
                    // The instance above serves only to supply its class. The activity's own
                    // intent is retargeted to that class, so its extras travel with it.
                    Intent intent = activity.getIntent().setClass(activity, golomtCard.getClass());
                    activity.startActivity(intent);

                } else {

                    hipay_login.callOnClick();

                }
            }
        });

        // Makes QPay the initial tab. This call must stay after qpay_bank_app_list is assigned,
        // because the tab handler walks that list's rows.
        qpay_button.callOnClick();

    }


    /**
     * Puts the text on the clipboard as a plain-text clip and shows a custom toast across the top
     * of the screen, built from item_alert_message with an icon font and a slide-in animation.
     */
    @SuppressLint("WrongConstant")
    private void copyText(View v, String text) {

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Source Text", text);
        clipboard.setPrimaryClip(clip);

        TextView checkIcon;

        Toast toast = new Toast(this.activity);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 30, 30);
        toast.setDuration(TOAST_DURATION);
        View toast_view = mLayoutInflater.inflate(R.layout.item_alert_message, null);

        checkIcon = (TextView) toast_view.findViewById(R.id.check_icon);
        checkIcon.setTypeface(Typeface.createFromAsset(this.activity.getResources().getAssets(), "fa-solid-900.ttf"));
        toast.setView(toast_view);


        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.base_slide_left_in);

        toast_view.setAnimation(animation);
        toast_view.animate();
        toast.show();

    }

    /**
     * Builds and sends the request for each code from fields that the click handlers set before
     * they called atm.request. Authenticated calls send the stored ACCESS_TOKEN, or an empty
     * string if none is saved. Any code not listed returns null.
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {

        switch (requestCode) {

            case CHECKOUTPAYMENT:
                return payaction.hiPayCheckoutPayment(sp.getString("ACCESS_TOKEN", ""), requestAmount, currency);
            case DOPAYMENT:
                // Uses checkOutId from the preceding checkout success and the card value saved
                // under the "hipaycard" key.
                return payaction.hiPaydoPayment(sp.getString("ACCESS_TOKEN", ""), checkOutId, sp.getString("hipaycard", ""));
            case QPAY_REQUEST:
                return payaction.Qpay_Request(sp.getString("ACCESS_TOKEN", ""), qpayRequestModel);
            case USERINFO_REQUEST:
                return payaction.userInfoById(sp.getString("ACCESS_TOKEN", ""), 0L);
            case SOCIALPAY_REQUEST:
                // Sends the amount and remark that ShowSelectedBankApp put into
                // socialpayRequestModel.
                return payaction.Socialpay_Request(socialpayRequestModel);
            case GOLOMT_INVOICE_REQUEST:
                // Asks for an invoice for requestAmount, with a fixed callback address and the
                // "MOBILE" channel.
                return payaction.golomtInvoice(sp.getString("ACCESS_TOKEN", ""),new GolomtInvoiceRequestModel(requestAmount,"https://pay.example/api/checkpay","MOBILE"));
            case GOLOMT_CARDLIST_REQUEST:
                return payaction.golomtCardList(sp.getString("ACCESS_TOKEN", ""));
            // Finds the saved card by comparing each card id with selectedPaymentCard, which
            // defaults to -1. For example, a stored 7 with cards 3 and 7 picks the second card,
            // and its token, its bank name and requestAmount as a string form the request. Without
            // a match the method returns null, which onSuccess reports as an error. The card list
            // must already have loaded.
            case GOLOMT_TRANSACTION_REQUEST:
                GolomtCardListResponseModel.CardInfo current = null;
                for (GolomtCardListResponseModel.CardInfo card : golomtCardListResponseModel.cardinfo) {
                    if (card.id == sp.getInt("selectedPaymentCard", -1)) {
                        current = card;
                        break;
                    }
                }
                if (current == null) {
                    return null;
                }
                return payaction.golomtTransaction(sp.getString("ACCESS_TOKEN", ""),new GolomtTransactionRequestModel(requestAmount.toString(),current.token,current.bank_name));
        }
        return null;
    }


    /**
     * Each failure case undoes the waiting state for its request so the user can try again.
     * Invoice failure also clears the login flag and re-enables both card controls, and QPay
     * failure unlocks the QPay row. Failures of CHECKOUTPAYMENT, USERINFO_REQUEST and
     * SOCIALPAY_REQUEST change nothing.
     */
    @Override
    public void onFailure(int requestCode, int state, Object responseMsg) {
        switch (requestCode) {
            case DOPAYMENT:
                imageView.setVisibility(View.GONE);
                success_text.setText(activity.getResources().getString(R.string.fail_msg));
                success_text.setVisibility(View.VISIBLE);
                btn_ok.setVisibility(View.VISIBLE);
                blue_not.setVisibility(View.VISIBLE);
                break;
            case GOLOMT_TRANSACTION_REQUEST:
                dialogInflater.ShowNegative(activity.getResources().getString(R.string.error_occur_with_icon),activity.getResources().getString(R.string.try_again),null);
                break;
            case GOLOMT_INVOICE_REQUEST:
                isGolomtLoginClicked = false;
                hipay_login.setEnabled(true);
                cardinfo.setEnabled(true);
                bank_card_progress.setVisibility(View.GONE);
                dialogInflater.ShowNegative(activity.getResources().getString(R.string.error_occur_with_icon),activity.getResources().getString(R.string.try_again),null);
                break;
            case GOLOMT_CARDLIST_REQUEST:
                bank_card_progress.setVisibility(View.GONE);
                dialogInflater.ShowNegative(activity.getResources().getString(R.string.error_occur_with_icon),activity.getResources().getString(R.string.try_again),null);
                break;
            case QPAY_REQUEST:
                qpay_bank_method_icon.setVisibility(View.VISIBLE);
                qpay_bank_layout.setEnabled(true);
                qpay_bank_layout.setBackground(context.getResources().getDrawable(R.drawable.round_border_colored_bg));
                qpay_bank_method_proceed_button_progress.setVisibility(View.GONE);
                dialogInflater.ShowNegative(activity.getResources().getString(R.string.error_occur_with_icon),activity.getResources().getString(R.string.try_again),null);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result is ignored for every request code except the Golomt transaction, which
        // shows an error.
        if (result == null && requestCode == GOLOMT_TRANSACTION_REQUEST) {
            dialogInflater.ShowNegative(activity.getResources().getString(R.string.error_occur_with_icon),activity.getResources().getString(R.string.try_again),null);
        }
        if (result != null) {
            switch (requestCode) {
                // A checkout with code 1 keeps its checkout id and the primary card's token and
                // then chains the DOPAYMENT request. Any other code shows the internal-error text.
                case CHECKOUTPAYMENT:
                    HiPayCheckoutPaymentResponse hiPayCheckoutPaymentResponse = (HiPayCheckoutPaymentResponse) result;
                    if (hiPayCheckoutPaymentResponse != null && hiPayCheckoutPaymentResponse.getCode() == 1) {
                        checkOutId = hiPayCheckoutPaymentResponse.getCheckoutId();
                        cardTokenId = primaryCardInfo.getTokenId();
                        atm.request(DOPAYMENT, onDataListener);

                    } else {
                        success_text.setText(activity.getResources().getString(R.string.pay_internal_error_msg));
                        btn_ok.setVisibility(View.VISIBLE);
                    }
                    break;
                case DOPAYMENT:
                    HiPayPaymentResponse hiPayPaymentResponse = (HiPayPaymentResponse) result;
                    if (hiPayPaymentResponse != null) {

                        // Code 1 shows the success text. Any other code is appended to the failure
                        // text, for example code 5 gives the failure message followed by "-5".
                        if (hiPayPaymentResponse.getCode() == 1) {
                            imageView.setVisibility(View.GONE);
                            success_text.setVisibility(View.VISIBLE);
                            success_text.setText(activity.getResources().getString(R.string.success_topup_hipay));
                            blue_not.setVisibility(View.VISIBLE);
                            btn_ok.setVisibility(View.VISIBLE);

                        } else {
                            imageView.setVisibility(View.GONE);
                            success_text.setText(activity.getResources().getString(R.string.fail_msg) + "-" + hiPayPaymentResponse.getCode());
                            success_text.setVisibility(View.VISIBLE);
                            btn_ok.setVisibility(View.VISIBLE);
                            blue_not.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // The response is the deeplink the proceed button launches. The QPay row and
                // proceed button are unlocked and the progress indicator is hidden.
                case QPAY_REQUEST:
                    qpaySelectedDeeplink = (QpayDeeplinkModel) result;
                    qpay_bank_method_icon.setVisibility(View.VISIBLE);
                    qpay_bank_layout.setEnabled(true);
                    qpay_bank_layout.setBackground(context.getResources().getDrawable(R.drawable.round_border_colored_bg));
                    qpay_bank_method_proceed_button.setBackground(context.getResources().getDrawable(R.drawable.vega_button_round));
                    qpay_bank_method_proceed_button_progress.setVisibility(View.GONE);
                    break;
                case USERINFO_REQUEST:
                    userinfoDetail = (UserInfoResponse) result;
                    // Shows the first user entry's first and last name joined by a space.
                    send_first_name_qpay.setText(userinfoDetail.getUser().get(0).getFirst_name() + " " + userinfoDetail.getUser().get(0).getLast_name());
                    break;
                // Same unlocking as the QPay case, but the deeplink is stored in
                // socialpayDeeplinkModel.
                case SOCIALPAY_REQUEST:
                    socialpayDeeplinkModel = (SocialpayDeeplinkModel) result;
                    qpay_bank_method_icon.setVisibility(View.VISIBLE);
                    qpay_bank_layout.setEnabled(true);
                    qpay_bank_layout.setBackground(context.getResources().getDrawable(R.drawable.round_border_colored_bg));
                    qpay_bank_method_proceed_button.setBackground(context.getResources().getDrawable(R.drawable.vega_button_round));
                    qpay_bank_method_proceed_button_progress.setVisibility(View.GONE);
                    break;
                // Card controls are re-enabled on every invoice result. The login screen opens
                // only when the invoice id is non-empty and hipay_login requested it. The flag is
                // cleared first so the invoice fetched when the card tab opens does not open it
                // again.
                case GOLOMT_INVOICE_REQUEST:
                    golomtInvoiceResponseModel = (GolomtInvoiceResponseModel) result;
                    hipay_login.setEnabled(true);
                    cardinfo.setEnabled(true);
                    if(golomtInvoiceResponseModel!=null && !golomtInvoiceResponseModel.invoice.isEmpty() && isGolomtLoginClicked){
                        isGolomtLoginClicked=false;
                        bank_card_progress.setVisibility(View.GONE);
                        GolomtCardLoginActivity golomt = new GolomtCardLoginActivity();
                        GolomtCardLoginActivity.setUrl("https://ecommerce.golomtbank.com/payment/mn/");
                        GolomtCardLoginActivity.setInvoiceID(golomtInvoiceResponseModel.invoice);
                        // Status "000" means paid: a success message closes the sheet. "back"
                        // reloads the card list behind the loader, since the user may have added a
                        // card, and any other status shows an error.
                        GolomtCardLoginActivity.setListener(status -> {
                            if(status.equals("000")){
                                dialogInflater.ShowPositive(activity.getResources().getString(R.string.successful_with_icon),activity.getResources().getString(R.string.success_topup_hipay),() -> {
                                    dialog.cancel();
                                });
                            }else if(status.equals("back")){
                                Glide.with(context).load(context.getResources().getDrawable(R.drawable.ic_loader_gif)).into(bank_card_progress);
                                bank_card_progress.setVisibility(View.VISIBLE);
                                bank_card_info_layout.setVisibility(View.GONE);
                                cardadd_view.setVisibility(View.GONE);
                                atm.request(GOLOMT_CARDLIST_REQUEST, onDataListener);
                            }else{
                                dialogInflater.ShowNegative(activity.getResources().getString(R.string.error_occur_with_icon),activity.getResources().getString(R.string.try_again),null);
                            }
                        });
                        Intent intent = activity.getIntent().setClass(activity, golomt.getClass());
                        activity.startActivity(intent);

                    }
                    break;
                // Stores the list and hides the loader. With cards it shows the card row and lets
                // ShowGolomtCardSelected fill it, and with none it shows the add-card view.
                case GOLOMT_CARDLIST_REQUEST:

                    bank_card_progress.setVisibility(View.GONE);
                    golomtCardListResponseModel=(GolomtCardListResponseModel) result;

                    if(golomtCardListResponseModel.getCardinfo().size()>0){

                        bank_card_info_layout.setVisibility(View.VISIBLE);
                        cardadd_view.setVisibility(View.GONE);
                        btn_charge_bankcard.setTextColor(activity.getResources().getColor(R.color.white));
                        ShowGolomtCardSelected(golomtCardListResponseModel.getCardinfo());
                    }else{
                        bank_card_info_layout.setVisibility(View.GONE);
                        cardadd_view.setVisibility(View.VISIBLE);
                        btn_charge_bankcard.setTextColor(activity.getResources().getColor(R.color.white));
                    }

                    break;
                case GOLOMT_TRANSACTION_REQUEST:
                    GolomtTransactionResponseModel golomtTransactionResponseModel=(GolomtTransactionResponseModel) result;
                    // Error code "000" is success. Any other code shows the server's errorDesc
                    // under the error title, and confirming either message cancels the sheet.
                    if(golomtTransactionResponseModel.errorCode.equals("000")){

                        dialogInflater.ShowPositive(activity.getResources().getString(R.string.successful_with_icon),activity.getResources().getString(R.string.success_topup_hipay),() -> {
                            dialog.cancel();
                        });
                    }else {
                        dialogInflater.ShowPositive(activity.getResources().getString(R.string.error_occur_with_icon),golomtTransactionResponseModel.errorDesc,() -> {
                            dialog.cancel();
                        });
                    }
                    break;
            }
        }
    }


    /**
     * Clears both deeplinks so the proceed button waits for the new choice, shows that bank's logo
     * and name, and starts the request for the chosen bank. The logo is the drawable whose name is
     * the bank name lower-cased with spaces turned into underscores, so "Some bank" becomes
     * some_bank. A name with no matching drawable ends in the profile_picture error image.
     */
    private void ShowSelectedBankApp(ImageView logo, TextView bankname, String bank_name, BigDecimal amount) {
        qpaySelectedDeeplink = null;
        socialpayDeeplinkModel = null;
        logo.setVisibility(View.VISIBLE);
        Glide.with(context).load(context.getResources().getIdentifier(bank_name.replace(" ", "_").toLowerCase(Locale.getDefault()), "drawable", context.getPackageName())).apply(requestOptions)
                .error(Glide.with(context).load(activity.getResources().getDrawable(R.drawable.profile_picture)))
                .into(logo);
        bankname.setText(bank_name);

        // "Socialpay" starts SOCIALPAY_REQUEST, and the three bank names grouped in the next case
        // start QPAY_REQUEST. Any other name starts no request and unlocks the row at once, and
        // with both deeplinks null the proceed button then only shows its "please wait" toast.
        switch (bank_name) {
            case "Socialpay":
                socialpayRequestModel = new SocialpayRequestModel();
                socialpayRequestModel.amount = amount;
                // The user's phone is the payment remark, matching the note shown in the transfer
                // tab.
                socialpayRequestModel.remark = userinfo.getPhone();

                atm.request(SOCIALPAY_REQUEST, onDataListener);

                break;
            case "Khan bank":
            case "Xac bank":
            case "Trade and Development bank":
                qpayRequestModel = new QpayRequestModel();
                // No invoice id is supplied, and the bank name is sent as the description.
                qpayRequestModel.invoice_id = "";
                qpayRequestModel.description = bank_name;
                qpayRequestModel.amount = amount;
                // With a full name on record, the explicit indexes put the phone first, so first
                // "A", last "B" and phone "99" give "(99) A B". Otherwise the label is "(99)
                // nickname".
                if (userinfoDetail != null && !userinfoDetail.getUser().get(0).getFirst_name().isEmpty() && !userinfoDetail.getUser().get(0).getLast_name().isEmpty()) {
                    qpayRequestModel.user = String.format("(%3$s) %1$s %2$s", userinfoDetail.getUser().get(0).getFirst_name(), userinfoDetail.getUser().get(0).getLast_name(), userinfo.getPhone());
                } else {
                    qpayRequestModel.user = String.format("(%2$s) %1$s", userinfo.getNickname(), userinfo.getPhone());
                }
                qpayRequestModel.phone = userinfo.getPhone();

                atm.request(QPAY_REQUEST, onDataListener);

                break;
            default:
                qpay_bank_method_icon.setVisibility(View.VISIBLE);
                qpay_bank_layout.setEnabled(true);
                qpay_bank_layout.setBackground(context.getResources().getDrawable(R.drawable.round_border_colored_bg));
                qpay_bank_method_proceed_button_progress.setVisibility(View.GONE);
                break;

        }

    }

    /**
     * Holds the views of one amount row and sets their fonts once per holder. Whether the bonus
     * part shows is decided here from pay_status, so it stays fixed for the holder's life.
     */
    public class CharacterHolder extends RecyclerView.ViewHolder {


        TextView ammount_balance;
        TextView detail_icon;
        AppCompatImageView point_icon;
        LinearLayout payment_action;
        TextView gift_icon;
        TextView bonus_percent;
        LinearLayout bonus_part;

        CharacterHolder(View itemView) {
            super(itemView);
            ammount_balance = (TextView) itemView.findViewById(R.id.ammount_balance);
            // Each holder creates its own typefaces from the asset files.
            ammount_balance.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/Rubik-Regular.ttf"));
            detail_icon = (TextView) itemView.findViewById(R.id.detail_icon);
            bonus_part = (LinearLayout) itemView.findViewById(R.id.bonus_part);
            gift_icon = (TextView) itemView.findViewById(R.id.gift_icon);
            payment_action = (LinearLayout) itemView.findViewById(R.id.payment_action);
            bonus_percent = (TextView) itemView.findViewById(R.id.bonus_percent);
            point_icon = (AppCompatImageView) itemView.findViewById(R.id.point_icon);
            detail_icon.setTypeface(Typeface.createFromAsset(context.getAssets(), "fa-solid-900.ttf"), Typeface.BOLD);
            gift_icon.setTypeface(Typeface.createFromAsset(context.getAssets(), "fa-solid-900.ttf"), Typeface.BOLD);
            if (pay_status == 1) {
                bonus_part.setVisibility(View.VISIBLE);
            } else {
                bonus_part.setVisibility(View.GONE);
            }

        }


    }

    /**
     * Fills the saved-card row from the stored selection. With a stored id and a non-empty list,
     * the matching card's logo, bank name and card number are shown, and the card views plus the
     * charge button are turned on. Without a stored id, or with an empty list, the row shows the
     * "bank card" placeholder and the charge button is disabled and greyed.
     */
    private void ShowGolomtCardSelected(List<GolomtCardListResponseModel.CardInfo> cards) {

        int selected = sp.getInt("selectedPaymentCard",-1);

        if (selected > -1 && cards.size()>0) {

            for(GolomtCardListResponseModel.CardInfo card: cards){
                if(card.id==selected){
                    // Picks a bundled logo by exact match on the card's bank name string.
                    switch (card.getBank_name()){

                        case "\u0425\u0430\u0430\u043d \u0431\u0430\u043d\u043a":

                            Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.khaan)).into(banklogo_card);
                            break;


                        case "\u0425\u0425\u0411":


                            Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.trade_and_development_bank)).into(banklogo_card);

                            break;

                        case "\u0422\u04e9\u0440\u0438\u0439\u043d \u0431\u0430\u043d\u043a":

                            Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.state_bank)).into(banklogo_card);

                            break;
                        case "\u0413\u043e\u043b\u043e\u043c\u0442 \u0431\u0430\u043d\u043a":


                            Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.golomt_bank_alt)).into(banklogo_card);

                            break;
                        case "\u0425\u0430\u0441 \u0431\u0430\u043d\u043a":
                            Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.xac_bank)).into(banklogo_card);

                            break;
                        default:
                            banklogo_card.setVisibility(View.GONE);
                            break;

                    }
                    // Text is taken from the card whose id matched the stored selection.
                    bankname_card.setText(card.getBank_name());
                    pan_card.setText(card.getCard_number());
                }
            }

            // These lines run whenever a selection id is stored, whether or not any card in the
            // list matched it.
            banklogo_card.setAlpha(1.0f);
            banklogo_card.setVisibility(View.VISIBLE);
            pan_card.setVisibility(View.VISIBLE);
            charge_view.setEnabled(true);
            charge_view.setBackground(activity.getResources().getDrawable(R.drawable.vega_button_round));
            cardinfo.setVisibility(View.VISIBLE);
            userinfo_card.setVisibility(View.VISIBLE);
            amount_view_card.setVisibility(View.VISIBLE);
            bank_card_icon.setVisibility(View.GONE);
            cardadd_view.setVisibility(View.GONE);


        } else {

            // A list with cards but no stored selection also ends here, so a card must be chosen
            // through the cardinfo screen before charge_view is enabled.
            charge_view.setEnabled(false);
            charge_view.setBackground(activity.getResources().getDrawable(R.drawable.vega_btn_grey));
            bank_card_icon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fa-light-300.ttf"));
            bankname_card.setTextColor(activity.getResources().getColor(R.color.vega_blue_color));
            bankname_card.setText(R.string.bank_card);
            bankname_card.setAllCaps(false);
            bank_card_icon.setVisibility(View.VISIBLE);
            banklogo_card.setVisibility(View.GONE);
            pan_card.setVisibility(View.GONE);
        }
    }
}

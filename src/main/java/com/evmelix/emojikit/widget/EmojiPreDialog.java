/*
 * Shows one sticker package as a full-screen dialog with a transparent background: a 4-column grid
 * of its emojis, its cover, name, description and price, plus the user's balance, which EmojiKit
 * loads asynchronously. The purchase button opens a MaterialDialog to confirm. On OK, EmojiKit
 * checks the balance against the price and either shows the no-points dialog or requests a sticker
 * purchase. A successful purchase request routes to the PIN screen with the returned user and
 * purchase ids, using mContext cast to AppCompatActivity.
 */
package com.evmelix.emojikit.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.castkit.model.BcStickerPurchaseVo;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.commonview.MaterialDialog;
import com.evmelix.commonview.custom.GridDividerItemDecoration;
import com.evmelix.emojikit.EmojiKit;
import com.evmelix.emojikit.FaceEmotionTab;
import com.evmelix.emojikit.IFaceEmojiViewClickListener;
import com.evmelix.emojikit.R;
import com.evmelix.emojikit.adapter.FaceHoloEmojiAdapter;
import com.evmelix.emojikit.model.WalletInfo;
import com.evmelix.emojikit.utils.EmojiDialogUtil;
import com.evmelix.imkit.emoticon.model.FaceEmoji;
import com.evmelix.imkit.emoticon.model.FacePackage;
import com.xw.repo.VectorCompatTextView;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Preview-and-buy dialog for one sticker package. setFacePackage must be called before show(),
 * because onCreate reads the package right away. Without it, facePackage.getList() throws a
 * NullPointerException.
 */
public class EmojiPreDialog extends Dialog implements DialogInterface.OnDismissListener {

    /**
     * Only the single-argument constructor assigns this, and the purchase route casts it to
     * AppCompatActivity, so it must be an activity context when that path runs.
     */
    private Context mContext;
    /**
     * The click handlers read this again when the user taps purchase, so the price and package id
     * sent are the current values, not the ones shown when the views were filled.
     */
    private FacePackage facePackage;

    /**
     * The layout is inflated in onCreate, which binds these views; before that they are null.
     */
    RecyclerView gridlist;
    AppCompatButton btnPurchase;
    SimpleDraweeView ivEmoji;
    AppCompatTextView tvEmojiName;
    AppCompatTextView tvEmojiDesc;
    VectorCompatTextView tvAmount;
    AppCompatTextView tvMyBalance;
    AppCompatImageView ivCancel;

    /**
     * Assigning a new package after onCreate changes what a later purchase sends but does not
     * refresh the views already filled.
     */
    public void setFacePackage(FacePackage facePackage) {
        this.facePackage = facePackage;
    }

    public EmojiPreDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public EmojiPreDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected EmojiPreDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * This value is sent as the userStatus extra when routing to the PIN screen.
     */
    private final static int EMOJIPAY = 113;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView; Android throws if a window feature is requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.emoji_dialog_preview);

        ivEmoji = (SimpleDraweeView) findViewById(R.id.ivEmoji);
        tvEmojiName = (AppCompatTextView) findViewById(R.id.tv_emoji_name);
        tvEmojiDesc = (AppCompatTextView) findViewById(R.id.tv_emoji_desc);
        tvAmount = (VectorCompatTextView) findViewById(R.id.tv_amount);
        tvMyBalance = (AppCompatTextView) findViewById(R.id.tv_my_balance);

        gridlist = (RecyclerView) findViewById(R.id.gridlist);
        // The layout manager gives four emojis per row, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // The 10dp and 4dp spacings are converted to pixels. The divider colour is transparent, so
        // only the gap shows between cells.
        gridlist.addItemDecoration(new GridDividerItemDecoration(getContext(), Utils.convertDIP2PX(getContext(), 10), Utils.convertDIP2PX(getContext(), 4), true, true, (ActivityCompat.getColor(getContext(), R.color.color_transparent))));
        gridlist.setLayoutManager(gridLayoutManager);
        btnPurchase = (AppCompatButton) findViewById(R.id.btn_purchase);
        ivCancel = (AppCompatImageView) findViewById(R.id.ivCancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCanceledOnTouchOutside(true);
        // A transparent window background plus match-parent size lets the layout's own background
        // and margins define what the user sees.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // The adapter takes the package's emoji list directly; a package that was never set fails
        // here.
        FaceHoloEmojiAdapter adapter = new FaceHoloEmojiAdapter(facePackage.getList());
        gridlist.setAdapter(adapter);

        // A tap flags the adapter as clicked, marks the tapped emoji visible and redraws the whole
        // grid. This handler does not reset emojis tapped earlier.
        adapter.setIFaceEmojiViewClickListener(new IFaceEmojiViewClickListener() {
            @Override
            public void onEmojiClick(int pos) {
                adapter.setClicked(true);
                FaceEmoji faceEmoji = adapter.getData().get(pos);
                faceEmoji.setVisiable(true);
                adapter.notifyDataSetChanged();
            }
        });

        // The cover is loaded by Fresco from the package's URI string.
        tvAmount.setText(String.valueOf(facePackage.getPrice()));
        ivEmoji.setImageURI(facePackage.getCover());
        tvEmojiName.setText(facePackage.getName());
        tvEmojiDesc.setText(facePackage.getDescription());

        EmojiKit.getInstance().getBalance(new Consumer<WalletInfo.WalletBean>() {
            @Override
            public void accept(WalletInfo.WalletBean bean) throws Exception {
                // The balance is truncated to a whole number with longValue before formatting. For
                // example, 1234567.89 becomes "1234567", which currencyMask turns into
                // "1,234,567".
                tvMyBalance.setText(String.format(getContext().getString(R.string.emoji_my_balance), currencyMask(String.valueOf(bean.getBalance().longValue()))));
            }
        });


        // Purchasing runs as a chain of callbacks: confirm dialog, then balance check, then
        // purchase request, then PIN screen. Each step starts only from the previous step's
        // success callback.
        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog materialDialog = new MaterialDialog(getContext());
                materialDialog.setTitle(facePackage.getPrice() + getContext().getString(R.string.emoji_points));
                materialDialog.setMessage(R.string.emoji_pay_points);
                materialDialog.setNegativeButton(R.string.rc_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                });
                materialDialog.setPositiveButton(R.string.rc_dialog_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm dialog closes before the balance check starts, so it is gone
                        // while the network calls run.
                        materialDialog.dismiss();
                        EmojiKit.getInstance().checkBalance(new BigDecimal(facePackage.getPrice()), new Consumer<WalletInfo>() {
                            @Override
                            public void accept(WalletInfo walletInfo) throws Exception {
                                // Only the exact, case-sensitive text "Insufficient" leads to the
                                // no-points dialog; any other response goes on to the purchase
                                // request.
                                if (walletInfo.readable_response.equals("Insufficient")) {
                                    EmojiDialogUtil.showNoPointDialog(getContext());
                                } else {
                                    EmojiKit.getInstance().getStickerPurchase(facePackage.getPackageId(), new Consumer<BcStickerPurchaseVo>() {
                                        @Override
                                        public void accept(BcStickerPurchaseVo bcStickerPurchaseVo) throws Exception {
                                            // The PIN screen finishes the payment using purchaseId
                                            // and userId, and returns to the host activity with
                                            // request code REQUEST_PAY_POINT. This dialog closes
                                            // once the screen is launched.
                                            ARouter
                                                    .getInstance()
                                                    .build("/App/memepay/verify/PinCodeActivity")
                                                    .withDouble("points", facePackage.getPrice())
                                                    .withLong("userId", bcStickerPurchaseVo.getUserId())
                                                    .withInt("userStatus", EMOJIPAY)
                                                    .withLong("purchaseId", bcStickerPurchaseVo.getPurchaseId())
                                                    .navigation((AppCompatActivity) mContext, FaceEmotionTab.REQUEST_PAY_POINT);
                                            // The preview closes only after navigation has been
                                            // started, and only on the successful purchase path.
                                            dismiss();
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
                materialDialog.show();
            }
        });

    }


    /**
     * Adds thousands separators to whole-number strings of at most 10 characters. Commas are
     * removed first, the rest is parsed as an int and then formatted. For example, "1234567"
     * becomes "1,234,567". Longer strings, and strings that do not parse as an int, come back
     * unchanged because the exception is swallowed; "9999999999" is 10 characters but exceeds int
     * range, so it also comes back as given.
     */
    private String currencyMask(String str) {
        if (str.length() <= 10) {
            String str2 = str.replace(",", "");
            int num;
            try {
                num = Integer.parseInt(str2);
                // The input is an int, so the fractional part of this pattern never prints; only
                // the 3-digit grouping takes effect.
                DecimalFormat myFormatter = new DecimalFormat("#,###.###");
                str = myFormatter.format(num);
            } catch (Exception e) {
            }
        }
        return str;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}

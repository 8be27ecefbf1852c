/*
 * Builds one sticker-package page of the emoji panel and drives its preview, purchase and install
 * flow. obtainTabPager inflates the page and picks its starting state from the package's purchase
 * status and whether the first thumbnail is cached in MMKV. The purchase button checks the wallet
 * balance, creates a purchase and routes to a PIN activity. That activity's result returns through
 * onActivityForResult, which switches the page to the install state. Install downloads every GIF
 * and thumbnail, caches each result in MMKV under the image URL, and unlocks the grid once all
 * thumbnails succeed; setInstallVisible resets the page after a failed download. The view fields
 * are filled only by initView, so obtainTabPager must run before the other callbacks can touch
 * them.
 */
package com.evmelix.emojikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allure.fragment.utils.CollectionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.castkit.model.BcStickerPurchaseVo;
import com.evmelix.castkit.utils.Utils;
import com.evmelix.commonview.MaterialDialog;
import com.evmelix.commonview.custom.GridDividerItemDecoration;
import com.evmelix.commonview.loading.LoadDialog;
import com.evmelix.emojikit.adapter.FaceEmojiAdapter;
import com.evmelix.emojikit.event.EmojiRefreshEvent;
import com.evmelix.emojikit.model.WalletInfo;
import com.evmelix.emojikit.utils.EmojiDialogUtil;
import com.evmelix.emojikit.widget.EmojiPreDialog;
import com.evmelix.imkit.emoticon.IEmoticonTab;
import com.evmelix.imkit.emoticon.model.FaceEmoji;
import com.evmelix.imkit.emoticon.model.FacePackage;
import com.evmelix.imkit.utils.BitmapUtil;

import io.reactivex.functions.Consumer;
import io.rong.imlib.RongIMClient;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

@Keep public class FaceEmotionTab implements IEmoticonTab {
  private FacePackage facePackage;
  private int selected = 0;
  /**
   * Count of thumbnails saved successfully in the current install round; it is compared against
   * the package size to compute the percentage and to detect completion.
   */
  private int progress;
  private Button btnPreview;
  private Button btnPurchase;
  private Button btnInstall;
  private FaceEmojiAdapter faceEmojiAdapter;
  private TextView tvEmojiDesc;
  private FrameLayout gridContainer;
  private LinearLayout llPreview;
  /**
   * Current user id from RongIMClient, read again each time the pager is built.
   */
  private String mUserId;
  private static final int EMOJIPAY = 113;
  /**
   * Request code passed to the PIN activity; onActivityForResult acts only on results carrying it
   * together with RESULT_OK.
   */
  public static final int REQUEST_PAY_POINT = 21;
  /**
   * Listener handed to the adapter for taps on individual emojis.
   */
  private IFaceEmojiItemClickListener faceEmojiItemClickListener;

  public FaceEmotionTab(FacePackage facePackage,
      IFaceEmojiItemClickListener faceEmojiItemClickListener) {
    this.facePackage = facePackage;
    this.faceEmojiItemClickListener = faceEmojiItemClickListener;
  }

  /**
   * Returns whatever MMKV holds under the gray icon's key, or an empty string when nothing was
   * cached for it.
   */
  @Override public String obtainTabDrawable(Context context) {
    return MMKVUtils.getInstance().getString(facePackage.getIconGray(), "");
  }

  @Override public String obtainTabHoloLightDrawable(Context context) {
    return MMKVUtils.getInstance().getString(facePackage.getIconColor(), "");
  }

  /**
   * Requires an AppCompatActivity context, because the purchase and install handlers cast it to
   * start the PIN screen and to post to the UI thread.
   */
  @Override public View obtainTabPager(final Context context) {
    mUserId = RongIMClient.getInstance().getCurrentUserId();
    return initView(context);
  }

  private View initView(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.xg_ext_emoji_pager, null);
    RecyclerView gridView = (RecyclerView) view.findViewById(R.id.gridlist);
    // A column count of 0 falls back to 3 columns; any other value is used as given.
    GridLayoutManager gridLayoutManager =
        new GridLayoutManager(context,
            facePackage.getColumn() == 0 ? 3 : facePackage.getColumn());
    gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
    gridView.addItemDecoration(new GridDividerItemDecoration(context, Utils.convertDIP2PX(context, 6),
        Utils.convertDIP2PX(context, 4), true, true,
        ActivityCompat.getColor(context, R.color.color_transparent)));
    gridView.setLayoutManager(gridLayoutManager);
    btnPreview = (Button) view.findViewById(R.id.btn_preview);
    btnPurchase = (Button) view.findViewById(R.id.btn_purchase);
    btnInstall = (Button) view.findViewById(R.id.btn_install);
    SimpleDraweeView ivEmoji = (SimpleDraweeView) view.findViewById(R.id.iv_photo);
    TextView tvEmojiName = (TextView) view.findViewById(R.id.tv_emoji_name);
    tvEmojiDesc = (TextView) view.findViewById(R.id.tv_desc);
    TextView tvProgress = (TextView) view.findViewById(R.id.tv_progress);
    gridContainer = (FrameLayout) view.findViewById(R.id.gridContainer);
    llPreview = (LinearLayout) view.findViewById(R.id.ll_preview);
    // The second adapter argument is true only for purchase status 3.
    faceEmojiAdapter =
        new FaceEmojiAdapter(facePackage.getList(), facePackage.getPurchaseStatus() == 3);
    faceEmojiAdapter.setmOnItemClickListener(faceEmojiItemClickListener);
    gridView.setAdapter(faceEmojiAdapter);
    ivEmoji.setImageURI(Uri.parse(facePackage.getCover()));
    tvEmojiName.setText(facePackage.getName());
    tvEmojiDesc.setText(facePackage.getDescription());

    // Statuses 1, 2 and 4 show preview and purchase and dim the grid to 20% behind the preview
    // overlay. Status 3 depends on the cached thumbnail. Any other status leaves the grid fully
    // usable.
    if (facePackage.getPurchaseStatus() == 1
        || facePackage.getPurchaseStatus() == 2
        || facePackage.getPurchaseStatus() == 4) {
      btnPreview.setVisibility(View.VISIBLE);
      btnPurchase.setVisibility(View.VISIBLE);
      gridContainer.setAlpha(0.2f);
      gridContainer.setBackgroundColor(Color.parseColor("#f7f7f7"));
      llPreview.setVisibility(View.VISIBLE);
    } else if (facePackage.getPurchaseStatus() == 3) {
      btnPreview.setVisibility(View.GONE);
      btnPurchase.setVisibility(View.GONE);

      // Installation is judged from the first emoji alone: an empty list, or no cached value for
      // its thumbnail, leaves the grid unclickable and offers the install button.
      if (CollectionUtils.isNullOrEmpty(facePackage.getList()) || TextUtils.isEmpty(
          MMKVUtils.getInstance().getString(facePackage.getList().get(0).getThumbnail(), ""))) {
        faceEmojiAdapter.setCanClick(false);
        btnInstall.setVisibility(View.VISIBLE);
        tvEmojiDesc.setText(R.string.emoji_available_msg);
      } else {
        llPreview.setVisibility(View.GONE);
        gridContainer.setAlpha(1.0f);
        faceEmojiAdapter.setCanClick(true);
      }
    } else {
      llPreview.setVisibility(View.GONE);
      gridContainer.setAlpha(1.0f);
      faceEmojiAdapter.setCanClick(true);
    }

    btnPreview.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        EmojiPreDialog emojiPreDialog = new EmojiPreDialog(context);
        emojiPreDialog.setFacePackage(facePackage);
        emojiPreDialog.show();
      }
    });

    btnPurchase.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        final MaterialDialog materialDialog = new MaterialDialog(context);
        // The title shows the package price followed by the points label.
        materialDialog.setTitle(facePackage.getPrice() + context.getString(R.string.emoji_points));
        materialDialog.setMessage(R.string.emoji_pay_points);
        materialDialog.setNegativeButton(R.string.rc_cancel, new View.OnClickListener() {
          @Override public void onClick(View v) {
            materialDialog.dismiss();
          }
        });
        // Confirming leads to a balance check; the loading dialog stays up until that check
        // returns.
        materialDialog.setPositiveButton(R.string.rc_dialog_ok, new View.OnClickListener() {
          @Override public void onClick(View v) {
            materialDialog.dismiss();
            LoadDialog.show(context);
            EmojiKit.getInstance()
                .checkBalance(new BigDecimal(facePackage.getPrice()), new Consumer<WalletInfo>() {
                  @Override public void accept(WalletInfo walletInfo) throws Exception {
                    LoadDialog.dismiss(context);
                    // Only the exact response string Insufficient stops the flow; any other
                    // response goes on to create a purchase.
                    if (walletInfo.readable_response.equals("Insufficient")) {
                      EmojiDialogUtil.showNoPointDialog(context);
                    } else {
                      EmojiKit.getInstance()
                          .getStickerPurchase(facePackage.getPackageId(),
                              new Consumer<BcStickerPurchaseVo>() {
                                @Override public void accept(BcStickerPurchaseVo vo)
                                    throws Exception {

                                  // The purchase's user and purchase ids travel with the price to
                                  // the PIN screen, whose result arrives in onActivityForResult
                                  // under REQUEST_PAY_POINT.
                                  ARouter.getInstance()
                                      .build("/App/memepay/verify/PinCodeActivity")
                                      .withDouble("points", facePackage.getPrice())
                                      .withLong("userId", vo.getUserId())
                                      .withInt("userStatus", EMOJIPAY)
                                      .withLong("purchaseId", vo.getPurchaseId())
                                      .navigation((AppCompatActivity) context, REQUEST_PAY_POINT);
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

    btnInstall.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Disabling the button blocks a second round of downloads while this one runs;
        // setInstallVisible re-enables it on failure.
        btnInstall.setBackgroundResource(R.drawable.common_shape_all_gray);
        btnInstall.setEnabled(false);
        tvProgress.setText("0%");
        progress = 0;
        // Each emoji starts two downloads, the GIF and the thumbnail; only successful thumbnail
        // downloads advance the progress count.
        for (final FaceEmoji faceEmoji : facePackage.getList()) {
          // The GIF result is cached under its URL but does not affect progress.
          BitmapUtil.downloadSaveGif(faceEmoji.getMainImage(), new Consumer<String>() {
            @Override public void accept(String s) throws Exception {
              if (TextUtils.isEmpty(s)) {
                ToastUtils.showShort(R.string.rc_notice_download_fail);
                setInstallVisible();
              }
              // The result is stored even when empty, after the failure handling above.
              MMKVUtils.getInstance().putString(faceEmoji.getMainImage(), s);
            }
          });
          BitmapUtil.downloadSavePic(faceEmoji.getThumbnail(), new Consumer<String>() {
            @Override public void accept(String s) throws Exception {
              if (TextUtils.isEmpty(s)) {
                ToastUtils.showShort(R.string.rc_notice_download_fail);
                setInstallVisible();
              }
              MMKVUtils.getInstance().putString(faceEmoji.getThumbnail(), s);
              // progress is reset at the start of each install round.
              if (!TextUtils.isEmpty(s)) {
                progress++;
              }
              ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                @Override public void run() {

                  // For example, 3 of 8 thumbnails gives (3/8)*100 = 37.5, truncated to 37%; 8 of
                  // 8 shows 100% and unlocks the grid.
                  int per =
                      (int) (((float) progress / (float) facePackage.getList().size()) * 100);
                  tvProgress.setText(per < 100 ? per + "%" : "100%");
                  // The grid becomes clickable only when every thumbnail has succeeded; after a
                  // failure the count stays below the list size for this round.
                  if (progress == facePackage.getList().size()) {
                    llPreview.setVisibility(View.GONE);
                    faceEmojiAdapter.setCanClick(true);
                    gridContainer.setAlpha(1.0f);
                  }
                }
              });
            }
          });
        }
      }
    });

    return view;
  }

  /**
   * Returns the page to its install-ready state after a failed download so the user can retry; the
   * progress text is left as it was.
   */
  private void setInstallVisible() {
    faceEmojiAdapter.setCanClick(false);
    btnInstall.setVisibility(View.VISIBLE);
    btnInstall.setBackgroundResource(R.drawable.common_shape_all_blue);
    btnInstall.setEnabled(true);
    tvEmojiDesc.setText(R.string.emoji_available_msg);
    gridContainer.setAlpha(0.2f);
    llPreview.setVisibility(View.VISIBLE);
  }

  @Override public void onTableSelected(int i) {

  }

  @Override public void onActivityForResult(int requestCode, int resultCode, Intent data) {
    // Payment success only changes the buttons and posts EmojiRefreshEvent; downloading still
    // waits for the user to press install.
    if (requestCode == REQUEST_PAY_POINT && resultCode == Activity.RESULT_OK) {
      // The null checks cover a result that arrives before obtainTabPager has built the views.
      if (btnPreview != null) btnPreview.setVisibility(View.GONE);
      if (btnPurchase != null) btnPurchase.setVisibility(View.GONE);
      if (btnInstall != null) {
        btnInstall.setVisibility(View.VISIBLE);
        // tvEmojiDesc is assigned in initView together with btnInstall, so the btnInstall check
        // also covers it.
        tvEmojiDesc.setText(R.string.emoji_available_msg);
        EventBus.getDefault().post(new EmojiRefreshEvent());
      }
    }
  }
}

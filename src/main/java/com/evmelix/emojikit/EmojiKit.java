/*
 * A singleton helper that calls server endpoints for emoji, sticker and wallet data and passes
 * each result to a caller-supplied RxJava Consumer. getEmojiList saves the fetched emoji list as
 * JSON under EmojiConfig.EMOJI_LIST, which is the key EmojiExtensionModule reads on attach. It
 * also caches the downloaded results for each emoji's color and gray icons, keyed by icon URL. The
 * wallet calls read an access token from an MMKV store named config and send it as a bearer header
 * to the pay base URL. Only responses with status 200 reach their consumers.
 */
package com.evmelix.emojikit;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.support.annotation.Keep;

import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;
import com.evmelix.base.application.BaseApplication;
import com.evmelix.base.util.GsonUtil;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.model.BcStickerPurchaseVo;
import com.evmelix.castkit.model.EmojiInfo;
import com.evmelix.castkit.server.CastRetrofit;
import com.evmelix.emojikit.model.WalletInfo;
import com.evmelix.imkit.utils.BitmapUtil;
import com.evmelix.okhttp.MmChatHttpManager;
import com.evmelix.okhttp.callback.SimpleApiExceptionCallback;
import com.evmelix.okhttp.setting.ServerManager;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.List;

@Keep
public class EmojiKit {
    private static volatile EmojiKit instance;

    /**
     * Double-checked lazy creation. The volatile field keeps other threads from seeing a
     * half-built instance. The lock object is CastKit's class, not this class.
     */
    public static EmojiKit getInstance() {
        if (instance == null) {
            synchronized (CastKit.class) {
                if (instance == null) {
                    instance = new EmojiKit();
                }
            }
        }
        return instance;
    }

    /**
     * The request runs on the IO scheduler and the list is handled on the main thread. The whole
     * list is stored first. Then two downloads start for each emoji, and each stores its reported
     * string under the icon URL, so N emojis can add up to 2N entries. Errors are only printed.
     */
    @SuppressLint("CheckResult")
    public void getEmojiList() {
        CastRetrofit.getInstance(BaseApplication.getAppContext())
                .getCastService()
                .getEmojiList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<EmojiInfo>>() {
                    @Override
                    public void accept(List<EmojiInfo> emojiInfos) throws Exception {
                        MMKVUtils.getInstance().putString(EmojiConfig.EMOJI_LIST, GsonUtil.toSerializeNullsJson(emojiInfos));
                        for (EmojiInfo emojiInfo : emojiInfos) {
                            BitmapUtil.downloadSavePic(emojiInfo.getIconColor(), new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    MMKVUtils.getInstance().putString(emojiInfo.getIconColor(), s);
                                }
                            });
                            BitmapUtil.downloadSavePic(emojiInfo.getIconGray(), new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    MMKVUtils.getInstance().putString(emojiInfo.getIconGray(), s);
                                }
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Imports the config SharedPreferences into MMKV on every call before it reads ACCESS_TOKEN. A
     * missing token leaves the header as just "Bearer ". The consumer gets only the wallet part,
     * and only when the status is 200.
     */
    public void getBalance(Consumer<WalletInfo.WalletBean> consumer) {
        MMKV mmkv = MMKV.mmkvWithID("config");
        SharedPreferences sp = BaseApplication.getAppContext().getSharedPreferences("config", 0);
        mmkv.importFromSharedPreferences(sp);
        String token = mmkv.getString("ACCESS_TOKEN", "");

        GetRequest getRequest = MmChatHttpManager.get("/wallet")
                .baseUrl(ServerManager.getInstance().getServer().getMemePayBaseUrl())
                .headers("Authorization", "Bearer " + token);
        getRequest.execute(new SimpleApiExceptionCallback<String>() {
            @Override
            @SuppressLint("CheckResult")
            public void onSuccess(String s) {
                WalletInfo walletInfo = GsonUtil.fromJson(s, WalletInfo.class);
                if (walletInfo.status == 200) {
                    // Observable.just delivers the wallet synchronously to the consumer on the
                    // thread this callback runs on.
                    Observable.just(walletInfo.wallet).subscribe(consumer);
                }
            }
        });
    }

    /**
     * Same token handling as getBalance, but it POSTs the amount to the balance check.
     */
    public void checkBalance(BigDecimal amount, Consumer<WalletInfo> consumer) {
        MMKV mmkv = MMKV.mmkvWithID("config");
        SharedPreferences sp = BaseApplication.getAppContext().getSharedPreferences("config", 0);
        mmkv.importFromSharedPreferences(sp);
        String token = mmkv.getString("ACCESS_TOKEN", "");

        JsonObject jsonObject = new JsonObject();
        // The amount is sent as a JSON number, so 12.50 becomes {"amount":12.50}.
        jsonObject.addProperty("amount", amount);

        PostRequest postRequest = MmChatHttpManager.post("transaction/check/balance")
                .baseUrl(ServerManager.getInstance().getServer().getMemePayBaseUrl())
                .upJson(jsonObject.toString())
                .headers("Authorization", "Bearer " + token);

        postRequest.execute(new SimpleApiExceptionCallback<String>() {
            @Override
            @SuppressLint("CheckResult")
            public void onSuccess(String s) {
                WalletInfo walletInfo = GsonUtil.fromJson(s, WalletInfo.class);
                if (walletInfo.status == 200) {
                    // Unlike getBalance, this passes the whole WalletInfo rather than only the
                    // wallet.
                    Observable.just(walletInfo).subscribe(consumer);
                }
            }
        });
    }

    /**
     * Fetches purchase details for one sticker id on the IO scheduler and hands the result to the
     * caller's consumer on the main thread. On an error the stack trace is printed and the
     * consumer is never called.
     */
    @SuppressLint("CheckResult")
    public void getStickerPurchase(long id, Consumer<BcStickerPurchaseVo> consumer) {
        CastRetrofit.getInstance(BaseApplication.getAppContext())
                .getCastService()
                .getStickerPurchase(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BcStickerPurchaseVo>() {
                    @Override
                    public void accept(BcStickerPurchaseVo bcStickerPurchaseVo) throws Exception {
                        Observable.just(bcStickerPurchaseVo)
                                .subscribe(consumer);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }
}

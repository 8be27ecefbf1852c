/*
 * Adds custom emoji support to the chat input extension. onInit registers EmojiMessage and its
 * item provider, and creates the stack that each onAttachedToExtension pushes onto, so onInit has
 * to run before the first attach. Each attach also reloads the face packages saved as JSON under
 * EmojiConfig.EMOJI_LIST. getEmoticonTabs turns those packages into tabs, placed after an optional
 * recommend tab and the default emoji tab, and records each tab by key in a static map of weak
 * references so addRecommendTab can swap the recommend tab later. Inserts, previews and sends all
 * go to the most recently attached extension that has not detached.
 */
package com.evmelix.emojikit;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evmelix.base.application.BaseApplication;
import com.evmelix.base.util.GsonUtil;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.emojikit.message.EmojiMessage;
import com.evmelix.emojikit.message.EmojiMessageItemProvider;
import com.evmelix.emojikit.model.XgExtra;
import com.evmelix.imkit.IExtensionModule;
import com.evmelix.imkit.RongContext;
import com.evmelix.imkit.RongExtension;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.emoticon.EmojiTab;
import com.evmelix.imkit.emoticon.IEmojiItemClickListener;
import com.evmelix.imkit.emoticon.IEmoticonTab;
import com.evmelix.imkit.emoticon.model.FaceEmoji;
import com.evmelix.imkit.emoticon.model.FacePackage;
import com.evmelix.imkit.emoticon.model.MemeEmoji;
import com.evmelix.imkit.plugin.IPluginModule;
import com.evmelix.imkit.widget.emoji.EmojiImageView;
import com.evmelix.util.utils.Lists;

import io.rong.common.RLog;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class EmojiExtensionModule implements IExtensionModule {
    private static EmojiExtensionModule mInstance;


    /**
     * Returns the most recently constructed module, or null if none has been built yet; the
     * constructor is what sets it.
     */
    public static EmojiExtensionModule getInstance() {
        return mInstance;
    }

    public EmojiExtensionModule() {
        mInstance = this;
    }

    /**
     * When false, onInit skips message registration and getEmoticonTabs returns an empty list.
     */
    private boolean isEnabled = true;
    private static String TAG = "EmojiExtensionModule";

    /**
     * Static, so every instance shares it; after each attach or detach it points at the top of
     * extensionStack, and every insert, preview and send goes through it.
     */
    private static WeakReference<RongExtension> mExtensionWeakReference;
    private Stack<WeakReference<RongExtension>> extensionStack;
    private IEmoticonTab mRecommendTab;
    /**
     * Keys are "recommend_tab", "default_tab" and each package name. A package named like a fixed
     * key replaces that entry. Null until getEmoticonTabs first runs with a current extension.
     */
    private static Map<String, WeakReference<IEmoticonTab>> mEmoticonTabMap;
    /**
     * Hidden by default; setRecommendTabHidden(false) must come before getEmoticonTabs or
     * addRecommendTab for the recommend tab to appear.
     */
    private boolean mRecommendTabHidden = true;
    /**
     * Null until the first attach, then replaced by initFaceEmoji on every attach.
     */
    private List<FacePackage> packageList = null;

    public void setRecommendTabHidden(boolean mRecommendTabHidden) {
        this.mRecommendTabHidden = mRecommendTabHidden;
    }

    @Override
    public void onInit(String s) {
        RLog.e(TAG, "onInit " + isEnabled);
        extensionStack = new Stack<>();
        if (isEnabled) {
            try {
                // A registration failure is only printed, and the item provider below is still
                // registered.
                RongIMClient.registerMessageType(EmojiMessage.class);
            } catch (AnnotationNotFoundException e) {
                e.printStackTrace();
            }
            RongIM.registerMessageTemplate(new EmojiMessageItemProvider());
        }

    }
    /**
     * An empty or missing stored value gives an empty list, so getEmoticonTabs adds no package
     * tabs. EmojiKit.getEmojiList writes this key from a serialized EmojiInfo list, which is
     * parsed here as FacePackage entries.
     */
    private void initFaceEmoji(Context context) {
        Type type = new TypeToken<List<FacePackage>>() {
        }.getType();
        String data = MMKVUtils.getInstance().getString(EmojiConfig.EMOJI_LIST,"");
        if (!TextUtils.isEmpty(data)) {
            packageList= GsonUtil.fromJsonArray(data, type);
        }else{
            packageList = Lists.newArrayList();
        }
    }

    @Override
    public void onConnect(String s) {
        RLog.e(TAG, "onConnect ");
    }

    @Override
    public void onDisconnect() {

    }

    /**
     * Each attach pushes a new weak reference, so nested attaches stack up and the newest becomes
     * current; it also re-enables the module and rereads packages from storage.
     */
    @Override
    public void onAttachedToExtension(RongExtension extension) {
        RLog.e(TAG, "onAttachedToExtension ");
        isEnabled = true;
        mExtensionWeakReference = new WeakReference<>(extension);
        extensionStack.push(mExtensionWeakReference);
        initFaceEmoji(extension.getContext());
    }

    /**
     * Pops the current extension and falls back to the one beneath it, or to null when the stack
     * empties. The recommend tab is dropped either way, so addRecommendTab later builds a fresh
     * one.
     */
    @Override
    public void onDetachedFromExtension() {
        mExtensionWeakReference = null;
        mRecommendTab = null;
        if (extensionStack.size() > 0) {
            extensionStack.pop();
            mExtensionWeakReference = extensionStack.size() > 0 ? extensionStack.peek() : null;
        }
    }

    @Override
    public void onReceivedMessage(Message message) {
        RLog.e(TAG, "onReceivedMessage ");
    }

    @Override
    public void onSendMessage(Object o) {
        // Only FaceEmoji objects are sent; anything else, including null, is ignored.
        if (o != null && o instanceof FaceEmoji) {
            sendMessage((FaceEmoji) o);
        }
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        RLog.e(TAG, "getPluginModules ");
        // The module contributes no plugin modules and returns null rather than an empty list.
        return null;
    }

    /**
     * Builds tabs in order: the recommend tab first when not hidden, then the default emoji tab,
     * then one FaceEmotionTab per stored package. For example, two packages with the recommend tab
     * hidden give three tabs. With no current extension the result is empty and the tab map keeps
     * its previous contents.
     */
    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        RLog.e(TAG, "getEmoticonTabs ");
        List<IEmoticonTab> tabList = new ArrayList<>();
        if (!isEnabled) {
            return tabList;
        }
        if (mExtensionWeakReference != null) {
            mExtensionWeakReference.get().setEmoticonTabBarAddEnable(false);
            // A new map on every call, so references to tabs from an earlier call are dropped.
            mEmoticonTabMap = new HashMap<>();
            if(!mRecommendTabHidden) {
                mRecommendTab = new RecommendTab();
                WeakReference<IEmoticonTab> recommend = new WeakReference<>(mRecommendTab);
                // The list is still empty here, so index 0 simply makes this tab first.
                tabList.add(0, mRecommendTab);
                mEmoticonTabMap.put("recommend_tab",recommend);
            }

            EmojiTab emojiTab = new EmojiTab();
            emojiTab.setOnItemClickListener(new IEmojiItemClickListener() {
                @Override
                public void onEmojiClick(@NonNull EmojiImageView view, @NonNull MemeEmoji emoji) {
                    // The tapped view is updated with the chosen meme emoji before that emoji is
                    // inserted into the current extension's input.
                    view.updateEmoji(emoji);
                    if (mExtensionWeakReference != null) {
                        mExtensionWeakReference.get().insertEmoji(emoji);
                    }
                }

                @Override
                public void onEmojiClick(String emoji) {
                    if (mExtensionWeakReference != null) {
                        mExtensionWeakReference.get().insertEmoji(emoji);
                    }
                }

                @Override
                public void onDeleteClick() {
                    if (mExtensionWeakReference != null) {
                        mExtensionWeakReference.get().dispatchKeyEvent();
                    }
                }
            });
            tabList.add(emojiTab);
            mEmoticonTabMap.put("default_tab",new WeakReference<>(emojiTab));
            // Package order in the stored list decides the order of these tabs.
            if(packageList!=null&&!packageList.isEmpty()){
                for (FacePackage facePackage:packageList){
                    FaceEmotionTab faceEmotionTab=new FaceEmotionTab(facePackage,faceEmojiItemClickListener);
                    tabList.add(faceEmotionTab);
                    mEmoticonTabMap.put(facePackage.getName(),new WeakReference<>(faceEmotionTab));
                }
            }
        }
        return tabList;
    }

    /**
     * Shared by every package tab. A tap only previews the face in the current extension and sends
     * nothing from here.
     */
    private IFaceEmojiItemClickListener faceEmojiItemClickListener=new IFaceEmojiItemClickListener(){
        @Override
        public void onEmojiClick(FaceEmoji emoji) {
            if (mExtensionWeakReference != null) {
                mExtensionWeakReference.get().previewFaceEmoji(emoji);
            }
        }
    };

    /**
     * Replaces any existing recommend tab with a new one at position 0 of the current extension.
     * It does nothing while the tab is hidden or no extension is current. mEmoticonTabMap must
     * already exist, so getEmoticonTabs has to have run with an extension.
     */
    public void addRecommendTab() {
        if (mRecommendTabHidden) {
            return;
        }
        if (mExtensionWeakReference != null) {
            RongExtension extension = mExtensionWeakReference.get();
            if (extension != null) {
                if(mEmoticonTabMap.get("recommend_tab")!=null){
                    IEmoticonTab recommendTab = mEmoticonTabMap.get("recommend_tab").get();
                    if (recommendTab != null) {
                        extension.removeEmoticonTab(recommendTab, TAG);
                    }
                }
                mRecommendTab = new RecommendTab();
                extension.addEmoticonTab(0, mRecommendTab, TAG);
                mEmoticonTabMap.put("recommend_tab",new WeakReference<IEmoticonTab>(mRecommendTab));
            }
        }
    }

    /**
     * Reads a whole asset file as one string. readLine strips line breaks and lines are appended
     * directly, so "a" and "b" on two lines give "ab". On an I/O error it returns whatever was
     * read so far, which may be an empty string.
     */
    public static String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public void sendMessage(FaceEmoji faceEmoji) {
        // The text is the localized emoji tag in brackets, so a tag X gives "[X]"; the face's main
        // image URL and type travel in the XgExtra.
        sendFaceText("[" + BaseApplication.getAppContext().getString(R.string.emoji_tag) + "]", faceEmoji.getMainImage(),faceEmoji.getType());
    }
    //发送表情
    public void sendFaceText(String text, String url,String type) {
        // Empty text sends nothing; text must not be null.
        if (text.length() > 0) {
            XgExtra xgExtra = new XgExtra(url, type);
            EmojiMessage emojiMessage = EmojiMessage.obtain(text);
            UserInfo userInfo = null;
            // The sender's user info is attached only when both the context and the current user
            // are available.
            if (RongContext.getInstance() != null) {
                userInfo = RongContext.getInstance().getCurrentUserInfo();
            }
            if (userInfo != null) {
                emojiMessage.setUserInfo(userInfo);
            }
            emojiMessage.setXgExtra(xgExtra);
            // The same text also serves as the push content.
            sendMessage(text, emojiMessage);
        }
    }

    /**
     * The message is addressed to the current extension's target id and conversation type; with no
     * current extension, or one already collected, nothing is sent.
     */
    public void sendMessage(String pushContent, MessageContent messageContent) {
        if (mExtensionWeakReference != null) {
            RongExtension extension = mExtensionWeakReference.get();
            if (extension != null) {
                Message message = Message.obtain(extension.getTargetId(), extension.getConversationType(), messageContent);
                // The callback does nothing on attach, success or error, so the caller gets no
                // result from the send.
                RongIM.getInstance().sendMessage(message, pushContent, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
            }
        }
    }

}

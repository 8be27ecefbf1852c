/*
 * Builds a chat input bar: a text box, send, voice, emotion and plugin toggles, and a panel root
 * that switches between plugin, voice and emotion sub-panels. The constructors inflate the layout
 * and wire the listeners. The host then calls setFragment, which ties keyboard and panel switching
 * to the fragment's activity, and setConversation, which attaches the extension modules and loads
 * their plugins and emoticon tabs. Plugins start activities and permission requests through this
 * view, which packs the plugin's panel position into the high bits of the request code so
 * onActivityPluginResult can send the result back to that plugin. Text edits swap the voice toggle
 * for the send toggle, and a visible face-emoji preview redirects both send and delete clicks.
 */
package com.evmelix.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.base.util.MMKVUtils;
import com.evmelix.imkit.emoticon.IEmoticonDeleteClickListener;
import com.evmelix.imkit.emoticon.IEmoticonTab;
import com.evmelix.imkit.emoticon.model.FaceEmoji;
import com.evmelix.imkit.emoticon.model.MemeEmoji;
import com.evmelix.imkit.plugin.CombineLocationPlugin;
import com.evmelix.imkit.plugin.DefaultLocationPlugin;
import com.evmelix.imkit.plugin.IPluginClickListener;
import com.evmelix.imkit.plugin.IPluginModule;
import com.evmelix.imkit.plugin.ImagePlugin;
import com.evmelix.imkit.utilities.ExtensionHistoryUtil;
import com.evmelix.imkit.utilities.PermissionCheckUtil;
import com.evmelix.imkit.utils.KPSwitchConflictUtil;
import com.evmelix.imkit.utils.KeyboardUtil;
import com.evmelix.imkit.widget.KPSwitchPanelLinearLayout;
import com.evmelix.imkit.widget.emoji.EmojiEditText;
import com.evmelix.imkit.widget.panel.EmotionPanelLayout;
import com.evmelix.imkit.widget.panel.PluginPanelLayout;
import com.evmelix.imkit.widget.panel.VoicePanelLayout;

import io.rong.common.RLog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 融云扩展模块入口View
 */
public class RongExtension extends LinearLayout {

    /**
     * Trigger buttons for the plugin, voice and emotion sub-panels; setAttach pairs each one with
     * its panel, and setToggleSelected keeps their highlight in step with which panel is open.
     */
    private AppCompatImageView mPluginToggle;
    private AppCompatImageView mVoiceToggle;
    private AppCompatImageView mEmotionToggle;
    /**
     * Shares its place with the voice toggle: it is visible while the input has text or a
     * face-emoji preview is showing, and the voice toggle is hidden then.
     */
    private AppCompatImageView mSendToggle;              /* 发送按钮 */
    private EmojiEditText mEditText;
    /**
     * Its visibility is what isExtensionExpanded and setToggleSelected test to decide whether any
     * sub-panel is open.
     */
    private KPSwitchPanelLinearLayout mPanelRoot;        /* 面板根布局 */
    private PluginPanelLayout mPluginPanel;              /* 插件展开的views */
    private EmotionPanelLayout mEmotionPanel;            /* 表情根布局 */
    private VoicePanelLayout mVoicePanel;
    /**
     * Stays null until setPreviewView is called, and previewFaceEmoji and hidePreview dereference
     * it directly, so setPreviewView must come before a preview is shown.
     */
    private View previewContainer;
    private ImageView ivPreviewCancel;
    private SimpleDraweeView ivPreviewAnimation;
    /**
     * Overlay with a click listener that does nothing, so once inActiveFiled makes it visible it
     * swallows touches meant for the views beneath it.
     */
    private View fixedView;

    /**
     * Filled from the manager in initData and set to null by onDestroy; initPlugins and
     * initEmoticonTabs replace a null list with an empty one.
     */
    private List<IExtensionModule> mExtensionModuleList;
    /**
     * Together with mTargetId this stays null until the first setConversation call, and both being
     * null is how that method detects the first call.
     */
    private Conversation.ConversationType mConversationType;
    private Fragment mFragment;
    private String mTargetId;
    private IExtensionClickListener mExtensionClickListener;
    private String mUserId;
    /**
     * Last face emoji passed to previewFaceEmoji; hidePreview does not clear it, so the send and
     * delete handlers also check that the preview is visible.
     */
    private FaceEmoji faceEmoji;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before initData, because initData attaches listeners to the child views
     * that initView looks up.
     */
    public RongExtension(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        initData();
    }

    /**
     * RongExtension, 在 Activity 退出时被容器销毁
     */
    public void onDestroy() {
        // Each module gets its detach callback before the list is dropped; a later initPlugins or
        // initEmoticonTabs call would then work on a fresh empty list.
        if (mExtensionModuleList != null && !mExtensionModuleList.isEmpty()) {
            for (IExtensionModule module : mExtensionModuleList) {
                module.onDetachedFromExtension();
            }
        }
        mExtensionModuleList = null;
    }

    /**
     * 收起扩展面板
     */
    public void collapseExtension() {
        // Hiding the panel here does not go through the switch listener set in setAttach, so the
        // toggle highlights are refreshed explicitly.
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
        setToggleSelected();
    }

    /**
     * 重新展开扩展面板，输入键盘
     */
    public void expandExtension() {
        // Brings the soft keyboard back for the input box; the emotion panel is passed so the
        // switch helper can manage it alongside the keyboard.
        KPSwitchConflictUtil.showKeyboard(mEmotionPanel, mEditText);
    }

    /**
     * @return 扩展面板是否展开
     */
    public boolean isExtensionExpanded() {
        return mPanelRoot.getVisibility() == View.VISIBLE;
    }

    /**
     * 配置会话信息，需要在实例化完View之后调用
     *
     * @param conversationType 会话类型
     * @param targetId         会话ID
     */
    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        Log.d(RongExtension.class.getSimpleName(), "setConversation");
        // Only the first call, while both fields are null, attaches modules and loads plugins and
        // tabs. Later calls only overwrite type and target, so calling with a private type and
        // then a group type keeps the plugins chosen for the private type.
        if (mConversationType == null && mTargetId == null) {
            mConversationType = conversationType;
            mTargetId = targetId;

            // 回调插件的初始化方法
            if (mExtensionModuleList != null && !mExtensionModuleList.isEmpty()) {
                for (IExtensionModule module : mExtensionModuleList) {
                    // Modules are attached before their plugin and tab lists are read below.
                    module.onAttachedToExtension(RongExtension.this);
                }
            }
            // 初始化插件
            initPlugins();
            initEmoticonTabs();
        }
        mConversationType = conversationType;
        mTargetId = targetId;
    }

    /**
     * 初始化插件布局
     */
    private void initPlugins() {
        // Guards against a list dropped by onDestroy.
        if (mExtensionModuleList == null) {
            mExtensionModuleList = new ArrayList<>();
        }
        for (IExtensionModule moduleGroup : mExtensionModuleList) {
            // Plugin lists are chosen per conversation type, which setConversation assigns before
            // calling this.
            List<IPluginModule> pluginModules = moduleGroup.getPluginModules(mConversationType);
            if (pluginModules != null) {
                mPluginPanel.addPlugins(pluginModules);
            }
        }
    }

    /**
     * 初始化EmoticonTab
     */
    private void initEmoticonTabs() {
        if (mExtensionModuleList == null) {
            mExtensionModuleList = new ArrayList<>();
        }
        for (IExtensionModule module : mExtensionModuleList) {
            List<IEmoticonTab> emoticonTabsList = module.getEmoticonTabs();
            // Each module's tabs are registered under the module's canonical class name as the
            // tag, so getEmoticonTabs with that name returns them.
            mEmotionPanel.initTabs(emoticonTabsList, module.getClass().getCanonicalName());
        }
    }

    /**
     * 获取输入框对象
     *
     * @return EditText对象
     */
    public EditText getInputEditText() {
        return mEditText;
    }

    /**
     * 刷新指定标签下表情 tab 的图标
     *
     * @param emoticonTab 需要刷新图标的 EmoticonTab
     * @param tag         指定标签
     */
    public void refreshEmoticonTabIcon(IEmoticonTab emoticonTab, String tag) {
        // Null tag or tab is ignored silently.
        if (tag != null && emoticonTab != null) {
            mEmotionPanel.refreshTabIcon(emoticonTab, tag);
        }
    }

    /**
     * 添加插件到加号下面板
     *
     * @param plugin 需要添加的插件
     */
    public void addPlugin(IPluginModule plugin) {
        if (plugin != null) {
            mPluginPanel.addPlugin(plugin);
        }
    }

    /**
     * 从加号下面板移除插件
     *
     * @param plugin 需要移除的插件
     */
    public void removePlugin(IPluginModule plugin) {
        if (plugin != null) {
            mPluginPanel.removePlugin(plugin);
        }
    }

    /**
     * 获取所有插件
     *
     * @return 插件列表
     */
    public List<IPluginModule> getPluginModules() {
        return mPluginPanel.getPluginModules();
    }

    /**
     * 添加一个自定义插件显示页面
     *
     * @param pagerView 需要添加的页面
     */
    public void addPluginPager(View pagerView) {
        if (mPluginPanel != null) {
            mPluginPanel.addPager(pagerView);
        }
    }

    /**
     * 移除一个自定义插件显示页面
     *
     * @param pagerView 需要移除的页面
     */
    public void removePluginPager(View pagerView) {
        if (mPluginPanel != null && pagerView != null) {
            mPluginPanel.removePager(pagerView);
        }
    }


    /**
     * 添加表情 EmoticonTab
     *
     * @param index        指定表情属于某个 tab 的位置
     * @param emoticonTab 加入的表情 EmoticonTab
     * @param tag          加入的指定标签
     * @return 是否添加成功
     */
    public boolean addEmoticonTab(int index, IEmoticonTab emoticonTab, String tag) {
        // This overload reports invalid input by logging and returning false, whereas the overload
        // without an index ignores it silently.
        if (emoticonTab == null || TextUtils.isEmpty(tag)) {
            RLog.e(RongExtension.class.getSimpleName(), "addEmoticonTab Failure");
            return false;
        }
        return mEmotionPanel.addTab(index, emoticonTab, tag);
    }

    /**
     * 添加 EmoticonTab, 默认添加到集合尾部
     *
     * @param emoticonTab 加入的 EmoticonTab
     * @param tag          加入的指定标签
     */
    public void addEmoticonTab(IEmoticonTab emoticonTab, String tag) {
        if (emoticonTab != null && !TextUtils.isEmpty(tag)) {
            mEmotionPanel.addTab(emoticonTab, tag);
        }
    }

    /**
     * 获取指定标签所属的 Tabs
     *
     * @param type 标签
     * @return 标签所属的 tab，type 无效时返回 null
     */
    public List<IEmoticonTab> getEmoticonTabs(String type) {
        // An empty or null type yields null rather than an empty list.
        if (mEmotionPanel != null && !TextUtils.isEmpty(type)) {
            return mEmotionPanel.getTagTabs(type);
        }
        return null;
    }

    /**
     * 获取指定标签下的 Tab 位置
     *
     * @param type 标签
     * @return type 无效时返回 -1
     */
    public int getEmoticonTabIndex(String type) {
        // -1 signals an invalid type or a missing panel.
        if (mEmotionPanel != null && !TextUtils.isEmpty(type)) {
            return mEmotionPanel.getTagTabIndex(type);
        }
        return -1;
    }

    /**
     * 移除指定表情 EmoticonTab
     *
     * @param emoticonTab 移除的 EmoticonTab
     * @param tab        标签
     * @return 是否移除成功
     */
    public boolean removeEmoticonTab(IEmoticonTab emoticonTab, String tab) {
        if (mEmotionPanel != null && emoticonTab != null && !TextUtils.isEmpty(tab)) {
            return mEmotionPanel.removeTab(emoticonTab, tab);
        }
        return false;
    }

    /**
     * 设置表情面板当前显示的页
     *
     * @param emoticonTab 加入的指定表情 EmoticonTab
     * @param tab        标签
     */
    public void setCurrentEmoticonTab(IEmoticonTab emoticonTab, String tab) {
        if (mEmotionPanel != null && emoticonTab != null && !TextUtils.isEmpty(tab)) {
            mEmotionPanel.setCurrentTab(emoticonTab, tab);
        }
    }

    /**
     * 关联宿主容器Fragment
     *
     * @param fragment 宿主容器
     */
    public void setFragment(Fragment fragment) {
        // The fragment must already be attached to an activity, because its activity is passed
        // straight to setAttach for keyboard and panel handling.
        mFragment = fragment;
        setAttach(mFragment.getActivity());
    }

    /**
     * 在输入框插入字符串
     *
     * @param content 需要插入输入框的字符串
     */
    public void insertEmoji(String content) {
        // Inserts at the cursor start position without replacing any selected text.
        mEditText.getText().insert(mEditText.getSelectionStart(), content);
    }

    /**
     * 在输入框插入表情带图文混排的表情，emoji 为 meme 类型的表情
     *
     * @param emoji 需要插入输入框的表情
     */
    public void insertEmoji(MemeEmoji emoji) {
        mEditText.input(emoji);
    }

    /**
     * Expects the view to contain iv_preview_cancel and iv_preview_animation; tapping the cancel
     * image hides the preview and restores the toggles.
     */
    public void setPreviewView(View view) {
        previewContainer = view;
        if (previewContainer != null) {
            ivPreviewCancel = (ImageView) previewContainer.findViewById(R.id.iv_preview_cancel);
            ivPreviewAnimation = (SimpleDraweeView) previewContainer.findViewById(R.id.iv_preview_animation);
            ivPreviewCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePreview();
                }
            });
        }
    }

    /**
     * 获取和RongExtension关联的Fragment(宿主容器)
     *
     * @return 关联父容器
     */
    public Fragment getFragment() {
        return mFragment;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    /**
     * 设置扩展面板监听器
     *
     * @param extensionClickListener 需要设置的监听器
     */
    public void setExtensionClickListener(IExtensionClickListener extensionClickListener) {
        // The voice panel gets the same listener so its events reach the host too.
        mExtensionClickListener = extensionClickListener;
        if (mVoicePanel != null) {
            mVoicePanel.setExtensionClickListener(mExtensionClickListener);
        }
    }

    /**
     * 获取扩展面板监听器
     *
     * @return 当前设置的扩展面板监听器
     */
    public IExtensionClickListener getExtensionClickListener() {
        return mExtensionClickListener;
    }

    /**
     * 扩展面板以 startActivityForResult/onActivityResult 方式跳转和接受返回值，内部插件配套使用此方法
     *
     * @param requestCode 请求码，低 8 位为插件的请求码，高位为插件位置
     * @param resultCode  返回码，定义成与 Activity.RESULT_OK 和 Activity.RESULT_CANCELED 一样即可
     * @param data        返回数据
     */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        //低位数据为插件 module 的请求码
        int pluginRequestCode = requestCode & 0xff;
        // The emotion panel always receives the full, undecoded request code. For the plugins the
        // code is split: 515 (0x203) gives plugin request code 3 and panel position (515 >> 8) - 1
        // = 1.
        mEmotionPanel.onActivityForResult(requestCode, resultCode, data);
        //插件位置信息被保存在请求码的高位(第 8 位以上)
        IPluginModule pluginModule = mPluginPanel.getPluginModule((requestCode >> 8) - 1);

        // Plugins are only called back when one resolves at the decoded position, a listener is
        // set and the result is RESULT_OK; cancelled results reach no plugin.
        if (pluginModule != null && mExtensionClickListener != null) {
            if (resultCode == Activity.RESULT_OK) {
                if (pluginModule instanceof ImagePlugin) {
                    // The listener gets the chosen images and the send-original flag before the
                    // plugin's own callback runs.
                    boolean sendOrigin = data.getBooleanExtra("sendOrigin", false);
                    ArrayList images = data.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
                    mExtensionClickListener.onImageResult(images, sendOrigin);
                    pluginModule.onActivityResult(pluginRequestCode, resultCode, data);
                } else if (pluginModule instanceof DefaultLocationPlugin || pluginModule instanceof CombineLocationPlugin) {
                    // Missing coordinates default to 0.0; the poi name and thumbnail path come
                    // from the same result intent.
                    double lat = data.getDoubleExtra("lat", 0.0);
                    double lng = data.getDoubleExtra("lng", 0.0);
                    String poi = data.getStringExtra("poi");
                    //Thumb:截屏定位的图片路径
                    String thumbPath = data.getStringExtra("thumb");
                    mExtensionClickListener.onLocationResult(lat, lng, poi, Uri.parse(thumbPath));
                    pluginModule.onActivityResult(pluginRequestCode, resultCode, data);
                } else {
                    pluginModule.onActivityResult(pluginRequestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * 请使用此方法来代替 fragment.startActivityForResult(intent, code)
     * 扩展面板以 startActivityForResult/onActivityResult 方式跳转和接受返回值，内部插件配套使用此方法
     *
     * @param intent      用以跳转的 Intent 实例
     * @param requestCode 请求码，你可以进行随意定义，但是范围必须在[0-255]
     * @param plugin      开启此方法的 IPluginModule
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        // Any bit above the low 8 rejects the code, so 256 (0x100) and every negative value throw,
        // while 0 to 255 pass.
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("requestCode does not over 255.");
        }
        // The position is stored plus one in the high bits: position 1 with code 3 gives (2 << 8)
        // + 3 = 515, which onActivityPluginResult decodes back. A code with no high bits decodes
        // to position -1.
        int position = mPluginPanel.getPluginPosition(plugin);
        //插件 module 请求码被放在低 8 位；插件位置信息被放在第 8 位以上
        mFragment.startActivityForResult(intent, ((position + 1) << 8) + (requestCode & 0xff));
    }

    /**
     * 初始化用户操作逻辑事件, 你可以通过 IExtensionClickListener 提供的事件进行自定义操作。
     */
    private void initData() {
        // Modules come from the shared manager when the view is constructed.
        mExtensionModuleList = RongExtensionManager.getInstance().getExtensionModules();

        // The host listener hears about the click first, then the plugin's own onClick runs with
        // the fragment set through setFragment and this view.
        mPluginPanel.setOnPluginClickListener(new IPluginClickListener() {
            @Override
            public void onClick(IPluginModule pluginModule, int position) {
                if (mExtensionClickListener != null) {
                    mExtensionClickListener.onPluginClicked(pluginModule, position);
                }

                pluginModule.onClick(mFragment, RongExtension.this);
            }
        });

        // Current user id is read once, at construction time.
        mUserId = RongIMClient.getInstance().getCurrentUserId();

        if (mExtensionClickListener != null) {
            mVoicePanel.setExtensionClickListener(mExtensionClickListener);
        }
        // While a face-emoji preview is showing, the delete key closes the preview instead of
        // removing a character; otherwise a delete key press is sent to the input box.
        mEmotionPanel.setmEmoticonDeleteClickListener(new IEmoticonDeleteClickListener() {
            @Override
            public void onDeleteClick() {
                if (faceEmoji != null && previewContainer.getVisibility() == VISIBLE) {
                    hidePreview();
                } else {
                    dispatchKeyEvent();
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mExtensionClickListener != null) {
                    mExtensionClickListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mExtensionClickListener != null) {
                    mExtensionClickListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the send toggle and hides the voice toggle, empty text does
                // the reverse; the host listener is told afterwards.
                if (s.toString().length() != 0) {
                    // send view
                    hideVoiceToggle();
                    showSendToggle();
                } else {
                    // voice view
                    hideSendToggle();
                    showVoiceToggle();
                }
                if (mExtensionClickListener != null) {
                    mExtensionClickListener.afterTextChanged(s);
                }
            }
        });

        // A key is consumed only when a listener is set and its onKey returns true.
        mEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return mExtensionClickListener != null && mExtensionClickListener.onKey(mEditText, keyCode, event);
            }
        });

        mSendToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the preview showing, send delivers the face emoji to the modules; otherwise
                // it sends the typed text.
                if (faceEmoji != null && previewContainer.getVisibility() == VISIBLE) {
                    sendFaceEmojiMessage();
                } else {
                    sendTextMessage();
                }
            }
        });

        // The history flag is read from a bool resource looked up by name at runtime. If it is
        // missing, NotFoundException is caught and logged, and the customer-service exclusion on
        // the next line is skipped along with it.
        try {
            ExtensionHistoryUtil.setEnableHistory(
                    getResources().getBoolean(getResources().getIdentifier(
                            "rc_extension_history", "bool", getContext().getPackageName())));

            ExtensionHistoryUtil.addExceptConversationType(Conversation.ConversationType.CUSTOMER_SERVICE);
        } catch (Resources.NotFoundException e) {
            RLog.e(RongExtension.class.getSimpleName(), "rc_extension_history not configure in rc_configuration.xml");
            e.printStackTrace();
        }

        // An empty handler is still needed: it consumes the click so the views under the overlay
        // do not get it.
        fixedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 仅拦截点击，不做处理
            }
        });

    }

    public void dispatchKeyEvent() {
        // Sends a single ACTION_DOWN delete event, which removes one character or emoji before the
        // cursor as a key press would.
        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    public void previewFaceEmoji(FaceEmoji faceEmoji) {
        // Emojis without a main image are ignored and leave the current preview unchanged.
        if (faceEmoji != null && faceEmoji.getMainImage() != null) {
            this.faceEmoji = faceEmoji;
            previewContainer.setVisibility(VISIBLE);
            String emojiUrl = faceEmoji.getMainImage();
            // A cached local uri is stored in MMKV under the remote url as key; the empty default
            // means no cache entry, so the url itself is used.
            String localuri = MMKVUtils.getInstance().getString(emojiUrl, "");
            if (!TextUtils.isEmpty(localuri)) {
                AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(localuri)
                        .setAutoPlayAnimations(true)
                        .build();
                ivPreviewAnimation.setController(draweeController);
            } else {
                Uri uri = null;
                if (emojiUrl.contains("http://") || emojiUrl.contains("https://")) {
                    uri = Uri.parse(emojiUrl);
                } else {
                    uri = Uri.parse("asset:///" + emojiUrl);
                }
                AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .build();
                ivPreviewAnimation.setController(draweeController);
            }
            // A previewed emoji counts as something to send, so the send toggle appears even when
            // the text box is empty.
            hideVoiceToggle();
            showSendToggle();
        }
    }

    /**
     * Toggles are restored by the same rule as afterTextChanged: send if the box has text, voice
     * if it is empty.
     */
    private void hidePreview() {
        previewContainer.setVisibility(GONE);
        ivPreviewAnimation.clearAnimation();
        if (mEditText.getText().length() > 0) {
            showSendToggle();
            hideVoiceToggle();
        } else {
            hideSendToggle();
            showVoiceToggle();
        }
    }

    /**
     * Visibility is only set when it differs, and the other three helpers below follow the same
     * pattern.
     */
    private void showSendToggle() {
        if (mSendToggle.getVisibility() != VISIBLE) {
            mSendToggle.setVisibility(VISIBLE);
        }
    }

    private void hideSendToggle() {
        if (mSendToggle.getVisibility() != GONE) {
            mSendToggle.setVisibility(GONE);
        }
    }

    private void hideVoiceToggle() {
        if (mVoiceToggle.getVisibility() != GONE) {
            mVoiceToggle.setVisibility(GONE);
        }
    }

    private void showVoiceToggle() {
        if (mVoiceToggle.getVisibility() != VISIBLE) {
            mVoiceToggle.setVisibility(VISIBLE);
        }
    }

    /**
     * 发送文本消息
     */
    private void sendTextMessage() {
        // The text is captured before clearing; clearing fires afterTextChanged, which swaps back
        // to the voice toggle before the listener gets the captured text.
        String text = mEditText.getText().toString();

        mEditText.getText().clear();
        mEditText.setText("");

        if (mExtensionClickListener != null) {
            mExtensionClickListener.onSendToggleClick(mSendToggle, text);
        }
    }

    /**
     * The preview is hidden first, then every module receives the same face emoji through
     * onSendMessage.
     */
    private void sendFaceEmojiMessage() {
        hidePreview();
        if (mExtensionModuleList != null) {
            for (IExtensionModule module : mExtensionModuleList) {
                module.onSendMessage(faceEmoji);
            }
        }
    }

    /**
     * 初始化布局View
     */
    private void initView() {
        // Inflated into this view itself, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.rc_extension, this);

        mPluginToggle = (AppCompatImageView) findViewById(R.id.rc_plugin_toggle);
        mVoiceToggle = (AppCompatImageView) findViewById(R.id.rc_voice_toggle);
        mEmotionToggle = (AppCompatImageView) findViewById(R.id.rc_emotion_toggle);
        mEditText = (EmojiEditText) findViewById(R.id.rc_edit_text);
        // Single-line text with the first letter of each sentence capitalised.
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        mPanelRoot = (KPSwitchPanelLinearLayout) findViewById(R.id.panel_root);
        mPluginPanel = (PluginPanelLayout) findViewById(R.id.rc_ext_panel_plugin);
        mEmotionPanel = (EmotionPanelLayout) findViewById(R.id.rc_ext_panel_emotion);
        mVoicePanel = (VoicePanelLayout) findViewById(R.id.rc_ext_panel_voice);
        mSendToggle = (AppCompatImageView) findViewById(R.id.rc_send_toggle);
        fixedView = findViewById(R.id.fixed_view);
    }

    /**
     * 注册组件之间键盘、菜单、表情、音频切换相关逻辑处理
     */
    private void setAttach(Activity activity) {
        // Every time the keyboard is shown or hidden, the toggle highlights are recomputed.
        KeyboardUtil.attach(activity, mPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                setToggleSelected();
            }
        });

        // Each sub-panel is paired with its trigger. Switching to a panel drops input focus and
        // switching back to the keyboard restores it; both paths refresh the toggles.
        KPSwitchConflictUtil.attach(mPanelRoot, mEditText, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View switchView, boolean switchToPanel) {
                if (switchToPanel) {
                    mEditText.clearFocus();
                } else {
                    mEditText.requestFocus();
                }
                setToggleSelected();
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(mPluginPanel, mPluginToggle)
                , new KPSwitchConflictUtil.SubPanelAndTrigger(mVoicePanel, mVoiceToggle)
                , new KPSwitchConflictUtil.SubPanelAndTrigger(mEmotionPanel, mEmotionToggle));
    }

    /**
     * 设置选中状态
     */
    private void setToggleSelected() {
        // A toggle counts as selected only when the panel root and its own sub-panel are both
        // visible; the plugin toggle swaps its image to a close icon instead of using the selected
        // state.
        mEmotionToggle.setSelected(mPanelRoot.getVisibility() == View.VISIBLE && mEmotionPanel.getVisibility() == View.VISIBLE);
        mVoiceToggle.setSelected(mPanelRoot.getVisibility() == View.VISIBLE && mVoicePanel.getVisibility() == View.VISIBLE);
        mPluginToggle.setImageResource(mPanelRoot.getVisibility() == View.VISIBLE && mPluginPanel.getVisibility() == View.VISIBLE ? R.drawable.rc_plugin_close_toggle : R.drawable.rc_plugin_toggle_selector);
    }

    /**
     * 设置表情布局是否可用（空实现）
     *
     * @param state 是否可用
     */
    public void setEmoticonTabBarEnable(boolean state) {
    }

    /**
     * 设置表情栏添加表情栏是否可用（空实现）
     *
     * @param state 是否可用
     */
    public void setEmoticonTabBarAddEnable(boolean state) {
    }

    /**
     * 增加动态添加的表情分页菜单（空实现）
     *
     * @param res    图标
     * @param action 点击事件
     */
    public void addEmoticonExtraTab(Context context, Drawable res, View.OnClickListener action) {
    }

    /**
     * 显示一个置顶的view，拦截其下方的点击
     */
    public void inActiveFiled() {
        // Makes the overlay visible, so its empty click listener blocks clicks on everything under
        // it.
        fixedView.setVisibility(View.VISIBLE);
    }

    /**
     * 作为插件的回调方法，请求某些Android权限
     *
     * @param permissions 权限列表
     * @param requestCode 请求码
     * @param plugin      请求方
     */
    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule plugin) {
        // Same 0-255 rule as startActivityForPluginResult.
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("requestCode must less than 256");
        }
        int position = mPluginPanel.getPluginPosition(plugin);
        //插件 module 请求码被放在低 8 位；插件位置信息被放在第 8 位以上
        requestCode = ((position + 1) << 8) + (requestCode & 0xff);
        // Uses the same encoding as activity requests: position 0 with code 5 gives (1 << 8) + 5 =
        // 261.
        PermissionCheckUtil.requestPermissions(mFragment, permissions, requestCode);
    }

    /**
     * 当因权限的原因功能不可用时，提示请求失败的界面
     *
     * @param permission 请求失败的权限
     */
    public void showRequestPermissionFailedAlter(String permission) {
        // Needs a fragment set through setFragment that is attached to an activity.
        PermissionCheckUtil.showRequestPermissionFailedAlter(getFragment().getActivity(), permission);
    }

    /**
     * 空实现
     *
     * @param window 窗口
     */
    public void recordKeyboardStatus(Window window) {
    }
}

/*
 * Renders chat member entries in a list, picking each entry's layout from its type field through a
 * multi-type delegate. convert fills in the name and avatar and wires taps to open the member's
 * profile. For the see-all type, a tap instead opens the invite screen for the group held in
 * targetId. The conversation type and target id are plain state set by the owner, and only
 * targetId is read during binding.
 */
package com.evmelix.im.ui.chat;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evmelix.im.App;
import com.evmelix.im.R;
import com.evmelix.im.db.Friend;
import com.evmelix.im.entity.ChatMemberInfo;

import io.rong.imlib.model.Conversation;

import java.util.List;

public class ChatMemberAdapter extends BaseQuickAdapter<ChatMemberInfo, BaseViewHolder> {

    /**
     * Item type codes stored in ChatMemberInfo.type; each selects one layout registered in the
     * first constructor.
     */
    public static final int ADD_ICON = 0;
    public static final int SEE_ALL = 1;
    public static final int VERTICAL_MEMBER = 2;
    public static final int VERTICAL_MEMBER_26 = 3;

    private Conversation.ConversationType conversationType;
    private String targetId;

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * layoutResId goes to the base class, but item layouts come from the delegate registered
     * below.
     */
    public ChatMemberAdapter(int layoutResId, @Nullable List<ChatMemberInfo> data) {
        super(layoutResId, data);
        setMultiTypeDelegate(new MultiTypeDelegate<ChatMemberInfo>() {
            @Override
            protected int getItemType(ChatMemberInfo item) {
                return item.type;
            }
        });
        // Registers one layout per type code; VERTICAL_MEMBER and VERTICAL_MEMBER_26 differ only
        // in layout, since convert treats them alike.
        getMultiTypeDelegate()
                .registerItemType(ADD_ICON, R.layout.adapter_chat_member)
                .registerItemType(VERTICAL_MEMBER, R.layout.adapter_vertical_chat_member)
                .registerItemType(VERTICAL_MEMBER_26, R.layout.adapter_vertical_chat_member_26)
                .registerItemType(SEE_ALL, R.layout.adapter_see_all)
        ;
    }

    /**
     * These two constructors set no multi-type delegate, so the type-based layouts above are not
     * registered.
     */
    public ChatMemberAdapter(@Nullable List<ChatMemberInfo> data) {
        super(data);
    }

    public ChatMemberAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMemberInfo item) {
        String img;
        // The holder's view type equals the item's type field through the delegate.
        switch (helper.getItemViewType()) {
            case ADD_ICON:
                helper.setText(R.id.tv_name, TextUtils.isEmpty(item.name) ? "" : item.name);
                // The avatar is blanked whenever the name is empty, even if imgPath is set; e.g. a
                // member with a photo but no name shows an empty head.
                img = TextUtils.isEmpty(item.name) ? "" : item.imgPath;
                ((SimpleDraweeView) helper.getView(R.id.ic_head)).setImageURI(img);
                // Tapping the head, not the whole row, opens the profile with a Friend built from
                // the item's id, name and image.
                helper.setOnClickListener(R.id.ic_head, v -> ARouter.getInstance()
                        .build("/App/user/UserProfileActivity")
                        .withParcelable("friend", new Friend(item.id, item.name, item.imgPath))
                        .navigation()
                );
                break;
            case VERTICAL_MEMBER:
            case VERTICAL_MEMBER_26:
                // The current user's name is drawn in the app's default bold font.
                if(item.isSelf){
                    TextView view = helper.getView(R.id.tv_name);
                    view.setTypeface(App.getAppContext().getDefaultBoldFont());
                }
                helper.setText(R.id.tv_name, TextUtils.isEmpty(item.name) ? "" : item.name);
                img = TextUtils.isEmpty(item.name) ? "" : item.imgPath;
                ((SimpleDraweeView) helper.getView(R.id.ic_head)).setImageURI(img);
                // For these types the whole member row is the tap target.
                helper.setOnClickListener(R.id.rl_member, v -> ARouter.getInstance()
                        .build("/App/user/UserProfileActivity")
                        .withParcelable("friend", new Friend(item.id, item.name, item.imgPath))
                        .navigation()
                );
                break;
            case SEE_ALL:
                // Reads targetId at tap time, so setTargetId must be called before the list is
                // shown.
                helper.setOnClickListener(R.id.rl_member, v -> ARouter.getInstance()
                        .build("/App/friend/invite/friend/join/group")
                        .withString("TargetId", targetId)
                        .navigation()
                );
                break;
        }
    }
}

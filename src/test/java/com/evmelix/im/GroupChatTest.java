package com.evmelix.im;

import static com.evmelix.castkit.CastTestSupport.idleUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.evmelix.base.util.MMKVUtils;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.chat.ChatInfoActivity;
import com.evmelix.im.ui.chat.ConversationActivity;
import com.evmelix.im.ui.chat.EditRoomNameActivity;
import com.evmelix.im.ui.friend.InviteFriendActivity;
import com.evmelix.im.ui.login.UserInfoManager;
import com.evmelix.imkit.RongIM;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imlib.RongCloudStandIn;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A chat's info and settings screens: a group's info, the wallpaper, a business chat's info, a picture full-screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    private static final String PASSWORD = "secret12";
    private static final RongCloudStandIn CLOUD = RongCloudStandIn.get();
    /** Each test's accounts have numbers of their own, as the server lives for the whole run. */
    private static int phones = 97870000;
    private static int pictures;
    private final Application app = RuntimeEnvironment.getApplication();
    private UserLocalInfo me;
    private AppHost host;
    private Activity main;

    @Before
    public void signedUp() throws Exception {
        me = new Gson().fromJson(Accounts.phone("976", String.valueOf(++phones), "Group Owner", PASSWORD), UserLocalInfo.class);
        me.setPhone(String.valueOf(phones));
    }

    @After
    public void letRequestsEnd() throws Exception {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGroupsInfoListsItsMembersMutesRenamesTakesAPhotoAndAddsAFriend() throws Exception {
        String alma = befriend(user("Alma Info"));
        befriend(user("Bold Info"));
        String group = Accounts.domain().friendships().addGroup("Hill Walkers", me.getRongUid(), alma);
        start();
        Activity info = groupInfo(group, "Hill Walkers");
        TextView name = info.findViewById(R.id.tv_chat_name);
        idleUntil(() -> "Hill Walkers".equals(name.getText().toString())
                && "2 users".equals(((TextView) info.findViewById(R.id.tv_amount)).getText().toString()));
        RecyclerView members = info.findViewById(R.id.recyclerView_person);
        idleUntil(() -> names(members).equals(asList("Group Owner", "Alma Info")));

        // notifications off
        Switch notify = info.findViewById(R.id.btn_switch);
        idleUntil(notify::isChecked);
        notify.performClick();
        idleUntil(() -> CLOUD.getNotificationStatus(me.getRongUid(), Conversation.ConversationType.GROUP, group)
                == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);

        // a new name and a photo from the gallery
        info.findViewById(R.id.rl_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).getNextStartedActivity();
        EditRoomNameActivity edit = Robolectric.buildActivity(EditRoomNameActivity.class, asked).setup().get();
        edit.findViewById(R.id.iv_person).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.commonview_menu_middle).performClick();
        pick(edit, picture());
        idleUntil(() -> !info(group).get("portraitUri").getAsString().isEmpty());
        ((EditText) edit.findViewById(R.id.et_room_name)).setText("Hill Runners");
        ((CommonTitleBar) edit.findViewById(R.id.toolbar)).getRightTextView().performClick();
        idleUntil(edit::isFinishing);
        shadowOf(info).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Hill Runners", name.getText().toString());
        assertEquals("Hill Runners", info(group).get("name").getAsString());

        // a friend who is not in the group yet, added from the list's end
        View footer = members.findViewHolderForAdapterPosition(members.getAdapter().getItemCount() - 1).itemView;
        ((ViewGroup) footer).getChildAt(0).performClick();
        Activity invite = host.settle();
        assertTrue(String.valueOf(invite), invite instanceof InviteFriendActivity);
        RecyclerView friends = invite.findViewById(R.id.recyclerView);
        idleUntil(() -> friends.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        View bold = friends.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Bold Info", ((TextView) bold.findViewById(R.id.tv_contact_name)).getText().toString());
        bold.performClick();
        invite.findViewById(R.id.btn_ok).performClick();
        idleUntil(invite::isFinishing);
        assertEquals(3, session().get("/group/" + group + "/members").getAsJsonArray().size());
    }

    // ---------------------------------------------------------------------------------- helpers

    /** Starts the app signed in as me, on the main screen. */
    private void start() throws Exception {
        UserInfoManager.getInstance().updateUserInfo(me);
        UserInfoManager.getInstance().savePassword(PASSWORD);
        UserInfoManager.userInfoManager = null;
        Accounts.domain().expireSessions();
        MMKVUtils.getInstance().putBoolean("first", true);
        host = new AppHost(null);
        main = host.launch();
        assertTrue(String.valueOf(main), main instanceof GeneralActivity);
        galleryInstalled();
    }

    /** The group's chat, then its info button. */
    private Activity groupInfo(String group, String name) throws Exception {
        RongIM.getInstance().startGroupChat(main, group, name);
        Activity chat = host.settle();
        assertTrue(String.valueOf(chat), chat instanceof ConversationActivity);
        chat.findViewById(R.id.iv_info).performClick();
        Activity info = host.settle();
        assertTrue(String.valueOf(info), info instanceof ChatInfoActivity);
        return info;
    }

    private ServerSession session() throws Exception {
        return ServerSession.login("976", me.getPhone(), PASSWORD);
    }

    /** The group as the server tells me. */
    private JsonObject info(String group) throws Exception {
        return session().get("/group/" + group).getAsJsonObject();
    }

    /** Another user, made on the app server: the sign-up's result (id, token...). */
    private static JsonObject user(String nickname) throws Exception {
        return Accounts.phone("976", String.valueOf(++phones), nickname, PASSWORD);
    }

    /** The user asks me, and I agree, on the server; answers their id. */
    private String befriend(JsonObject user) throws Exception {
        String id = user.get("id").getAsString();
        JsonObject ask = new JsonObject();
        ask.addProperty("friendId", me.getRongUid());
        ask.addProperty("message", "hi");
        ServerSession.login("976", Accounts.domain().profile(id).get("phone").getAsString(), PASSWORD).post("/friendship/invite", ask);
        JsonObject agree = new JsonObject();
        agree.addProperty("friendId", id);
        session().post("/friendship/agree", agree);
        return id;
    }

    /** The names each row of the member list shows. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView name = row == null ? null : row.itemView.findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** A photo in the gallery: its MediaStore uri, which the gallery's app opens. */
    private Uri picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        File file = new File(app.getFilesDir(), "DCIM/group" + (++pictures) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9000 + pictures);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /** The gallery the screen asked to pick from hands back the chosen picture. */
    private static void pick(Activity screen, Uri picture) {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** The device's gallery, which answers a pick of a picture. */
    private void galleryInstalled() throws Exception {
        ComponentName gallery = new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, filter);
    }
}

/*
 * Sends an incoming command message to a private method chosen by the command's name. Each method
 * that parses does so by reading the command's data string as JSON and pulling out a group ID and
 * other fields. If the data is not JSON, or a required key is missing or has the wrong type, the
 * JSONException is printed and the method returns. Unknown names, and "Screenshots", do nothing.
 * handMessage returns false in every case.
 */
package com.evmelix.im.message.handler;

import android.text.TextUtils;

import com.evmelix.im.message.MessageHandler;
import com.evmelix.imkit.RongIM;

import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandMsgHandler implements MessageHandler {

    @Override
    public boolean handMessage(Message message) {
        // The content must be a CommandMessage; any other content type throws ClassCastException
        // to the caller.
        CommandMessage cmd = (CommandMessage) message.getContent();
        String name = cmd.getName();
        // Putting the literal first means a null command name matches no branch instead of
        // throwing.
        if ("updateRelation".equals(name))
            updateRelation(message, cmd);
        else if ("GroupDelete".equals(name))
            groupDelete(cmd);
        else if ("GroupAdminConfig".equals(name))
            groupAdminConfig(cmd);
        else if ("GroupAdminChange".equals(name))
            groupAdminChange(message, cmd);
        else if ("GroupInviteAdd".equals(name))
            groupInviteAdd(cmd);
        else if ("GroupSetting".equals(name))
            groupSetting(cmd);
        else if ("GroupAdminUpdateAvatar".equals(name))
            groupAdminUpdateAvatar(cmd);
        else if ("Screenshots".equals(name)) {
            // screenshot commands are not handled
        }
        return false;
    }

    private void groupAdminUpdateAvatar(CommandMessage cmd) {
        try {
            JSONObject object = new JSONObject(cmd.getData());
            String groupId = object.getString("groupId");
            // getString and getInt throw JSONException when the key is absent or cannot be read as
            // that type. That skips the rest of the method.
            int adminUploadFlag = object.getInt("adminUploadFlag");
            if (!TextUtils.isEmpty(groupId)) {
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 群组设置
     * @param cmd
     */
    private void groupSetting(CommandMessage cmd) {
        try {
            JSONObject object = new JSONObject(cmd.getData());
            String groupId = object.getString("groupId");
            int inviteFlag = object.getInt("inviteFlag");
            if (!TextUtils.isEmpty(groupId)) {
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void groupAdminChange(Message message, CommandMessage cmd) {
        try {
            JSONObject object = new JSONObject(cmd.getData());
            // Reads both keys before anything else, so a command missing either one stops at the
            // catch.
            String userIds = object.getString("targetUserIds");
            String groupId = object.getString("groupId");

            // Takes the ID of the user who sent this command message, not the local user's ID.
            String myId = message.getSenderUserId();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void groupAdminConfig(CommandMessage cmd) {

        try {
            JSONObject object = new JSONObject(cmd.getData());
            String userIds = object.getString("targetUserIds");
            // split on "," turns "u1,u2" into two IDs. An empty string gives one empty element, so
            // the loop still runs once.
            String[] users = userIds.split(",");
            String groupId = object.getString("groupId");
            int roleTpe = object.getInt("roleType");
            for (String userId : users) {
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void groupDelete(CommandMessage cmd) {
        try {
            JSONObject object = new JSONObject(cmd.getData());
            String groupId = object.getString("groupId");
            String deleteID = object.getString("targetUserIds");

            // Unlike groupAdminChange, this takes the ID of the user logged in on this device from
            // the IM singleton.
            String userId = RongIM.getInstance().getCurrentUserId();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void groupInviteAdd(CommandMessage cmd) {


    }
    private void updateRelation(Message message, CommandMessage cmd) {

    }
}

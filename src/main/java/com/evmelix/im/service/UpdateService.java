package com.evmelix.im.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.evmelix.im.SealUserInfoManager;
import com.evmelix.im.server.network.http.HttpException;

/**
 * Brings the stored friends up to date with the server in the background, so screens that pick a
 * friend (transfers, invoices, gifts) list the current ones.
 */
public class UpdateService extends IntentService {

    public UpdateService() {
        super("UpdateService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, UpdateService.class));
    }

    /**
     * IntentService runs this on a worker thread, one intent at a time, then stops itself.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            SealUserInfoManager.getInstance().fetchFriends();
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }
}

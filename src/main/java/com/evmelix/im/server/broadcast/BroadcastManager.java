/*
 * Process-wide singleton that registers BroadcastReceivers by action on the application context
 * and sends broadcasts limited to the app's own package. receiverMap keeps one receiver per
 * action. A second addAction for the same action replaces the map entry while the earlier receiver
 * stays registered, and destroy(action) unregisters only the one in the map. Callers pair
 * addAction and destroy for the same action.
 */
package com.evmelix.im.server.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.utils.json.JsonMananger;

import java.util.HashMap;
import java.util.Map;

/**
 * 广播管理
 *
 */
public class BroadcastManager {
    /**
     * 对应 Context.RECEIVER_NOT_EXPORTED (API 33)
     */
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    /**
     * The application context is stored, so the singleton does not keep an Activity passed in
     * alive.
     */
    private Context mContext;

    private static BroadcastManager instance;

    private Map<String, BroadcastReceiver> receiverMap;

    private BroadcastManager(Context context) {
        mContext = context.getApplicationContext();
        receiverMap = new HashMap<String, BroadcastReceiver>();
    }

    /**
     * Double-checked creation; only the context from the first call is ever used.
     */
    public static BroadcastManager getInstance(Context context) {
        if (null == instance) {
            synchronized (AsyncTaskManager.class) {
                if (null == instance) {
                    instance = new BroadcastManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 注册广播接收者
     *
     * @param action 广播类型
     * @param receiver 接收者
     */
    public void addAction(String action, BroadcastReceiver receiver) {
    	try {
            IntentFilter filter = new IntentFilter();  
            filter.addAction(action);
            // From API 33 the receiver is registered as not exported, so only broadcasts from this
            // app reach it; older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= 33) {
                mContext.registerReceiver(receiver, filter, FLAG_RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(receiver, filter);
            }
            // An action is recorded only after registration succeeds; failures are printed and
            // leave the map unchanged.
            receiverMap.put(action, receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
    
    /**
     * 发送广播事件
     *
     * @param action 广播类型
     */
    public void sendBroadcast(String action) {
        // "" is a String, so this calls the String overload: receivers get an empty "String" extra
        // and no "result" extra.
        sendBroadcast(action, "");
    }

    /**
     * 发送广播事件
     *
     * @param action   广播类型
     * @param result Object
     */
    public void sendBroadcast(String action, Object result) {
        // Gets non-String objects. The result is serialized to JSON under "result", and if
        // serialization throws HttpException the error is printed and nothing is sent.
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("result", JsonMananger.beanToJson(result));
            // Restricts delivery to receivers in this app's package.
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the raw text, unconverted, under the "String" extra.
     */
    public void sendBroadcast(String action, String data) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("String", data);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * 注销广播接收者
     */
    public void destroy(String action) {
        // An unknown action is a no-op. The entry is removed before unregistering, so a repeat
        // call does nothing.
        if (null != receiverMap) {
            BroadcastReceiver receiver = receiverMap.remove(action);
            if (null != receiver) {
                mContext.unregisterReceiver(receiver);
            }
        }
    }
}

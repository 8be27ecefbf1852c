/*
 * Static helpers that resolve a URL's host and report device connectivity from
 * ConnectivityManager's NetworkInfo. The resolvers swallow parse and lookup failures and return
 * null. The connectivity checks each query either the active network or a fixed type, and test the
 * connected, connecting or available state. The getInstance singleton holds no state that the
 * static methods use.
 */
package com.evmelix.castkit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class NetworkUtil {

    private static final String TAG = NetworkUtil.class.getSimpleName();

    public static NetworkUtil networkUtil = null;

    private NetworkUtil() {

    }

    public static NetworkUtil getInstance() {
        if (networkUtil == null) {
            networkUtil = new NetworkUtil();
        }
        return networkUtil;
    }

    /**
     * Parses the URL and resolves its host through DNS, returning the textual address; a malformed
     * URL or unknown host yields null. The lookup can block on the network, so on Android it
     * belongs off the main thread.
     */
    public static String getIpAddress(String url) {
        String ip = null;
        try {
            URL myUrl = new URL(url);
            InetAddress myInetAddress = InetAddress.getByName(myUrl.getHost());
            ip = myInetAddress.getHostAddress();
        } catch (MalformedURLException e) {
        } catch (UnknownHostException e) {
        }

        return ip;
    }

    /**
     * Resolves the host as getIpAddress does, then asks the InetAddress for its name; the same
     * failures give null.
     */
    public static String getHostName(String url) {
        String hostName = null;
        try {
            URL myUrl = new URL(url);
            InetAddress myInetAddress = InetAddress.getByName(myUrl.getHost());
            hostName = myInetAddress.getHostName();
        } catch (MalformedURLException e) {
        } catch (UnknownHostException e) {
        }

        return hostName;
    }

    /**
     * Check the network available
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // The device counts as online if mobile, Bluetooth or Wi-Fi reports isConnected; other
            // network types are not checked, and a null manager gives false.
            NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo bt = manager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);

            if ((gprs != null && gprs.isConnected())
                    || (bt != null && bt.isConnected())
                    || (wifi != null && wifi.isConnected())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 네트워크(WIFI or Mobile Data) 끊김 감지
     */
    public static boolean hasNetWorkConnection(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks only at the active network and its isAvailable flag, which can be true before a
        // connection is up; no active network gives false.
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * 네트워크(WIFI) 끊김 감지
     */
    public static boolean hasWifiConnection(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
            // A connecting Wi-Fi network counts here, unlike getNetWorkConnectionType, which needs
            // isConnected.
            if (info.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 네트워크(Mobile Data) 끊김 감지
     */
    public static boolean hasGPRSConnection(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Tests whether mobile data is available, not whether it is connected.
        if (info == null || !info.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * @return 0: Mobile Data, 1: Wifi, -1: Unconnected
     */
    public static final int getNetWorkConnectionType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo_w = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetInfo_m = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Wi-Fi wins when both are connected. The platform defines TYPE_WIFI as 1 and TYPE_MOBILE
        // as 0, which matches the documented codes; when neither is connected the result is -1.
        if (activeNetInfo_w != null && activeNetInfo_w.isConnected()) {
            return ConnectivityManager.TYPE_WIFI;
        } else if (activeNetInfo_m != null && activeNetInfo_m.isConnected()) {
            return ConnectivityManager.TYPE_MOBILE;
        } else {
            return -1;
        }
    }
}

/*
 * Lists share targets for the UI. getPlatformList returns a fixed set of four entries.
 * getShareApps asks the PackageManager which activities accept ACTION_SEND for any type, keeps one
 * entry per package from a fixed set, adds a Twitter entry and sorts the result with
 * ComparatorAppInfo. getShareAppSequence numbers known packages for each AppInfo, and all strings
 * and drawables come through CastKit's context.
 */
package com.evmelix.castkit.utils.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.content.ContextCompat;

import com.evmelix.castkit.CastKit;
import com.evmelix.castkit.R;
import com.evmelix.castkit.model.AppInfo;
import com.evmelix.castkit.model.CustomerLogo;
import com.evmelix.castkit.utils.ComparatorAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareManager {

    private static ShareManager mInstance;

    public static ShareManager init() {
        if (mInstance == null) {
            synchronized (ShareManager.class) {
                mInstance = new ShareManager();
            }
        }
        return mInstance;
    }

    public List<CustomerLogo> getPlatformList() {
        return getKRPlatformList();
    }

    /**
     * 모바일 플랫폼 SNS 리스트
     */
    List<CustomerLogo> getKRPlatformList() {
        // The order is Twitter, Facebook, WhatsApp, then the link entry typed MO; large and small
        // logos share one drawable, and installed apps have no effect on the list.
        List<CustomerLogo> platformList = new ArrayList<>();

        CustomerLogo twitterLogo = new CustomerLogo();
        twitterLogo.setLabel(CastKit.getInstance().getContext().getString(R.string.CAST_SHARE_TWITTER_TITLE));
        twitterLogo.setLogoL(R.drawable.cast_k13_action_twitter);
        twitterLogo.setLogoS(R.drawable.cast_k13_action_twitter);
        twitterLogo.setType("TW");
        platformList.add(twitterLogo);

        CustomerLogo facebookLogo = new CustomerLogo();
        facebookLogo.setLabel(CastKit.getInstance().getContext().getString(R.string.CAST_SHARE_FACEBOOK_TITLE));
        facebookLogo.setLogoL(R.drawable.cast_k13_action_fb);
        facebookLogo.setLogoS(R.drawable.cast_k13_action_fb);
        facebookLogo.setType("FB");
        platformList.add(facebookLogo);

        CustomerLogo whatsAppLogo = new CustomerLogo();
        whatsAppLogo.setLabel(CastKit.getInstance().getContext().getString(R.string.CAST_SHARE_WHATSAPP_TITLE));
        whatsAppLogo.setLogoL(R.drawable.cast_k13_action_whatsapp);
        whatsAppLogo.setLogoS(R.drawable.cast_k13_action_whatsapp);
        whatsAppLogo.setType("WA");
        platformList.add(whatsAppLogo);

        CustomerLogo moreLogo = new CustomerLogo();
        moreLogo.setLabel(CastKit.getInstance().getContext().getString(R.string.CAST_SHARE_LINK_TITLE));
        moreLogo.setLogoL(R.drawable.cast_k13_action_share);
        moreLogo.setLogoS(R.drawable.cast_k13_action_share);
        moreLogo.setType("MO");
        platformList.add(moreLogo);

        return platformList;
    }

    private int getShareAppSequence(String packageName) {
        // Packages not listed keep this starting value of 1, the same number Twitter gets, so
        // com.instagram.android, which getShareApps keeps, also gets 1.
        int sequence = 1;

        if (packageName.equals("com.twitter.android"))
            sequence = 1;
        else if (packageName.equals("com.facebook.katana"))
            sequence = 2;
        else if (packageName.equals("com.whatsapp"))
            sequence = 3;
        else if (packageName.equals("jp.naver.line.android"))
            sequence = 4;
        else if (packageName.equals("com.nhn.android.band"))
            sequence = 5;
        else if (packageName.equals("com.google.android.apps.plus"))           // google plus
            sequence = 7;
        else if (packageName.equals("com.android.mms"))      // mms
            sequence = 8;
        else if (packageName.equals("com.android.email"))  // email
            sequence = 9;
        else if (packageName.equals("com.google.android.gm"))      // gmail
            sequence = 10;

        return sequence;
    }

    /**
     * 기기에서 공유하기 가능한 앱을 List에 담음
     */
    public List<AppInfo> getShareApps() {
        PackageManager packageManager = CastKit.getInstance().getContext().getPackageManager();

        List<AppInfo> apps = new ArrayList<>();

        Intent mainIntent = new Intent(Intent.ACTION_SEND, null);
        mainIntent.setType("*/*");
        List<ResolveInfo> pkgAppsList = CastKit.getInstance().getContext().getPackageManager().queryIntentActivities(mainIntent, 0);
        for (ResolveInfo resolveInfo : pkgAppsList) {
            // Checked before the filter, so only the first activity the PackageManager lists for a
            // package can be kept; later activities of a package already added are skipped even
            // when they match.
            if (isAdded(apps, resolveInfo)) continue;
            // An activity is kept only if it is com.nhn.android.band's SplashActivity, any
            // com.facebook.katana activity, any activity named ImplicitShareIntentHandler in any
            // package, Gmail's compose screen or the Google+ gateway. Any activity of the email,
            // Instagram, MMS or WhatsApp packages is kept too, and every other activity is
            // skipped.
            if (!((resolveInfo.activityInfo.packageName.equals("com.nhn.android.band")
                    && resolveInfo.activityInfo.name.equals("com.nhn.android.band.SplashActivity"))
                    || resolveInfo.activityInfo.packageName.equals("com.facebook.katana")
                    || resolveInfo.activityInfo.name.equals("com.facebook.composer.shareintent.ImplicitShareIntentHandler")
                    || (resolveInfo.activityInfo.packageName.equals("com.google.android.gm")
                    && resolveInfo.activityInfo.name.equals("com.google.android.gm.ComposeActivityGmail"))
                    || (resolveInfo.activityInfo.packageName.equals("com.google.android.apps.plus")
                    && resolveInfo.activityInfo.name.equals("com.google.android.libraries.social.gateway.GatewayActivity"))
                    || resolveInfo.activityInfo.packageName.equals("com.android.email")
                    || resolveInfo.activityInfo.packageName.equals("com.instagram.android")
                    || resolveInfo.activityInfo.packageName.equals("com.android.mms")
                    || resolveInfo.activityInfo.packageName.equals("com.whatsapp"))) {
                continue;
            }

            AppInfo appInfo = new AppInfo();
            appInfo.setAppName(resolveInfo.loadLabel(packageManager).toString());
            appInfo.setIcon(resolveInfo.loadIcon(packageManager));
            appInfo.setPackageName(resolveInfo.activityInfo.packageName);
            appInfo.setLauncherName(resolveInfo.activityInfo.name);
            appInfo.setSequence(getShareAppSequence(resolveInfo.activityInfo.packageName));

            // The Facebook and Instagram entries show the app's own title strings instead of the
            // label the device reports.
            switch (resolveInfo.activityInfo.packageName) {
                case "com.facebook.katana":
                    appInfo.setAppName(CastKit.getInstance().getContext().getString(R.string.CAST_SHARE_FACEBOOK_TITLE));
                    break;
                case "com.instagram.android":
                    appInfo.setAppName(CastKit.getInstance().getContext().getString(R.string.CAST_SHARE_INSTAGRAM_TITLE));
                    break;
                default:
                    break;
            }
            apps.add(appInfo);
        }

        // Added without checking that Twitter is installed, naming its composer activity directly;
        // the query cannot add it as well, because com.twitter.android fails the filter above.
        AppInfo twitterInfo = new AppInfo();
        twitterInfo.setAppName(CastKit.getInstance().getContext().getString(R.string.CAST_SHARE_TWITTER_TITLE));
        twitterInfo.setIcon(ContextCompat.getDrawable(CastKit.getInstance().getContext(), R.drawable.cast_twitter_card));
        twitterInfo.setPackageName("com.twitter.android");
        twitterInfo.setLauncherName("com.twitter.android.composer.ComposerActivity");
        twitterInfo.setSequence(getShareAppSequence("com.twitter.android"));
        apps.add(twitterInfo);

        // The returned order comes from ComparatorAppInfo, not from the query order.
        Collections.sort(apps, new ComparatorAppInfo());
        return apps;
    }

    /**
     * List 중복 체크
     */
    private boolean isAdded(List<AppInfo> apps, ResolveInfo resolveInfo) {
        // Matches on package name only, so two activities of one package count as duplicates.
        if (apps == null || apps.size() <= 0)
            return false;

        for (AppInfo appInfo : apps) {
            if (appInfo.getPackageName().equals(resolveInfo.activityInfo.packageName))
                return true;
        }

        return false;
    }
}

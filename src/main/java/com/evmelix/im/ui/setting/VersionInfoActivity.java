/*
 * Shows the app's version and last-update strings, both read from manifest meta-data entries
 * through getVersionInfo. The title bar's left button goes back. The bindings made in
 * initChildView must exist before logic sets the texts.
 */
package com.evmelix.im.ui.setting;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.im.R;

@Route(path = "/App/settings/VersionInfoActivity")
public class VersionInfoActivity extends BaseVMActivity {

    @BindView(R.id.toolbar)
    CommonTitleBar toolbar;
    @BindView(R.id.tv_version)
    AppCompatTextView tvVersion;
    @BindView(R.id.tv_last_update)
    AppCompatTextView tvLastUpdate;

    @Override
    public void logic() {
        // Each key must equal the android:name of a meta-data entry; a missing key yields null,
        // which the TextView shows as empty text.
        String lastUpdate = getVersionInfo(this, "memeChat.lastUpdated");
        tvLastUpdate.setText(lastUpdate);

        String version = getVersionInfo(this, "memeChat.version");
        tvVersion.setText(version);
    }

    @Override
    public void initViewListener() {
        toolbar.setListener((view, action, text) -> {
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_version_info;
    }

    /**
     * 获取AndroidManifest metaData内容
     *
     * @param key     metaData key
     */
    public static String getVersionInfo(Context context, String key) {
        // Returns "" for a null context or empty key, when the lookup fails, or when the app has
        // no metadata. Returns null when metadata exists but has no String under the key, for
        // example a numeric meta-data value.
        String versionInfo = "";
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    // GET_META_DATA is required; without it applicationInfo.metaData is null and
                    // every lookup returns "".
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        if (applicationInfo.metaData != null) {
                            versionInfo = applicationInfo.metaData.getString(key);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // On NameNotFoundException the stack trace is printed and "" is returned.
                e.printStackTrace();
            }
        }
        return versionInfo;
    }
}

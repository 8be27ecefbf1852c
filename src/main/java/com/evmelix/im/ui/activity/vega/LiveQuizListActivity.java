/*
 * Shows a titled screen whose only content is a fragment fetched from ARouter by path, passing the
 * signed-in user's Rong id as the userId argument.
 */
package com.evmelix.im.ui.activity.vega;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.im.R;
import com.evmelix.im.entity.UserLocalInfo;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.login.UserInfoManager;

/**
 * The live quiz list opened from the service hub: livekit's live list (/Live/ListFragment) for
 * the signed-in user, as the main screen's live tab shows it.
 */
@Route(path = "/App/home/LiveQuizListActivity")
public class LiveQuizListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_quiz_list);
        changeStatusBar(this, R.color.white);
        changeStatusBarTxtColor(this);
        setTitle(R.string.live_quiz_list_title);

        // After recreation the FragmentManager restores the fragment itself, so adding only when
        // the container is empty avoids a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.live_quiz_container) == null) {
            // With no local user info, the id sent is an empty string.
            UserLocalInfo userLocalInfo = UserInfoManager.getInstance().getUserLocalInfo();
            // navigation() returns Object, so the result is cast; the route must resolve to a
            // support Fragment.
            Fragment liveList = (Fragment) ARouter.getInstance().build("/Live/ListFragment")
                    .withString("userId", userLocalInfo != null ? userLocalInfo.getRongUid() : "")
                    .navigation();
            getSupportFragmentManager().beginTransaction().add(R.id.live_quiz_container, liveList).commit();
        }
    }
}

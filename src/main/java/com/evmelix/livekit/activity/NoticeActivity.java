/*
 * Shows the staff notices by configuring BaseArticleActivity: the title it shows, the view model
 * call that loads the articles, and that each article is shown with its time.
 */
package com.evmelix.livekit.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evmelix.livekit.R;
import com.evmelix.livekit.model.LiveArticle;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * The quiz staff's notices, the newest first, each with when it was published.
 */
@Route(path = "/Live/NotificationActivity")
public class NoticeActivity extends BaseArticleActivity {

    @Override
    protected int getTitleRes() {
        return R.string.lq_notice_title;
    }

    @Override
    protected void loadArticles(Consumer<List<LiveArticle>> onOk, Consumer<Integer> onErr) {
        // Both callbacks pass straight through, so the view model decides when onOk gets the list
        // and when onErr gets its Integer.
        viewModel.getNotices(onOk, onErr);
    }

    @Override
    protected boolean isDated() {
        // Returning true makes the base screen show each article's time alongside it.
        return true;
    }
}

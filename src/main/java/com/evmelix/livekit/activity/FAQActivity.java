/*
 * Feeds the base article list from getFaqs and switches on collapsible mode, so tapping a row
 * toggles its text.
 */
package com.evmelix.livekit.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evmelix.livekit.R;
import com.evmelix.livekit.model.LiveArticle;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * The quiz's questions and answers; an answer opens under its question when tapped.
 */
@Route(path = "/Live/FAQActivity")
public class FAQActivity extends BaseArticleActivity {

    @Override
    protected int getTitleRes() {
        return R.string.lq_faq_title;
    }

    @Override
    protected void loadArticles(Consumer<List<LiveArticle>> onOk, Consumer<Integer> onErr) {
        viewModel.getFaqs(onOk, onErr);
    }

    @Override
    protected boolean isCollapsible() {
        // With true, text shows only for ids in the adapter's opened set, and each row gets the
        // toggle listener.
        return true;
    }
}

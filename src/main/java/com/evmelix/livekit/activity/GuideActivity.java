package com.evmelix.livekit.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evmelix.livekit.R;
import com.evmelix.livekit.model.LiveArticle;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * How to play: the guide's pages in order, each with its picture.
 */
@Route(path = "/Live/GuideActivity")
public class GuideActivity extends BaseArticleActivity {

    @Override
    protected int getTitleRes() {
        return R.string.lq_guide_title;
    }

    @Override
    protected void loadArticles(Consumer<List<LiveArticle>> onOk, Consumer<Integer> onErr) {
        // The pages come from getGuides, and their text is always shown.
        viewModel.getGuides(onOk, onErr);
    }
}

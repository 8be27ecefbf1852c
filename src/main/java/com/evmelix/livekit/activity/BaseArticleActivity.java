/*
 * Base screen for a pull-to-refresh list of LiveArticle items; subclasses give the title and the
 * load call, and may switch on collapsible text or publish times. logic() creates the
 * LiveViewModel, shows the spinner and calls load(), which runs again on every pull. Results
 * replace the adapter's list, and the empty label shows whenever the list ends up empty. The
 * adapter keeps the ids of opened articles, so a collapsible article's text stays open across
 * rebinds and reloads.
 */
package com.evmelix.livekit.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.commonview.CommonTitleBar;
import com.evmelix.livekit.LiveViewModel;
import com.evmelix.livekit.R;
import com.evmelix.livekit.model.LiveArticle;
import com.evmelix.livekit.util.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of the articles the quiz staff publish (FAQ, guide, notices): loaded on start and on a
 * pull, each shown with its title, picture and text.
 */
public abstract class BaseArticleActivity extends BaseVMActivity {
    private CommonTitleBar titleBar;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView listView;
    private TextView tvEmpty;
    private final ArticleAdapter adapter = new ArticleAdapter();
    /**
     * Created in logic(); the shown subclasses use it inside loadArticles, so load() relies on
     * logic() having run.
     */
    protected LiveViewModel viewModel;

    protected abstract int getTitleRes();

    /**
     * Receives the callbacks that load() builds; onOk may be given null, which setData treats as
     * an empty list.
     */
    protected abstract void loadArticles(Consumer<List<LiveArticle>> onOk, Consumer<Integer> onErr);

    /**
     * Whether an article's text shows only once its title is tapped (the FAQ's answers).
     */
    protected boolean isCollapsible() {
        return false;
    }

    /**
     * Whether an article shows when it was published (the notices).
     */
    protected boolean isDated() {
        return false;
    }

    @Override
    public int initLayout() {
        return R.layout.lq_ac_article_list;
    }

    @Override
    public void initChildView() {
        titleBar = findViewById(R.id.title_bar);
        swipeLayout = findViewById(R.id.swipe_layout);
        listView = findViewById(R.id.list_view);
        tvEmpty = findViewById(R.id.tv_empty);
        titleBar.getCenterTextView().setText(getTitleRes());
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        swipeLayout.setColorSchemeResources(R.color.lq_colorPrimary);
    }

    @Override
    public void initViewListener() {
        titleBar.setListener((v, action, extra) -> onBackPressed());
        swipeLayout.setOnRefreshListener(this::load);
    }

    @Override
    public void logic() {
        viewModel = new LiveViewModel(this);
        initViewModel(viewModel);
        // Shows the spinner for the first load; load() hides it again in either callback.
        swipeLayout.setRefreshing(true);
        load();
    }

    private void load() {
        loadArticles(articles -> {
            // The reply can arrive while the screen is finishing; its views are then left alone.
            if (isFinishing()) return;
            swipeLayout.setRefreshing(false);
            adapter.setData(articles);
            // The empty label shows when nothing came back, e.g. a null or empty list.
            tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }, code -> {
            if (isFinishing()) return;
            swipeLayout.setRefreshing(false);
            // On failure the list already shown is kept, so the empty label appears only if there
            // was none.
            tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        });
    }

    private class ArticleAdapter extends RecyclerView.Adapter<ArticleHolder> {
        private final List<LiveArticle> articles = new ArrayList<>();
        /**
         * Ids of opened articles, kept across setData so open articles stay open after a refresh;
         * articles sharing an id, null included, open and close together.
         */
        private final Set<String> opened = new HashSet<>();

        void setData(List<LiveArticle> data) {
            articles.clear();
            if (data != null) {
                articles.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public ArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ArticleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lq_ac_item_article, parent, false));
        }

        @Override
        public void onBindViewHolder(ArticleHolder holder, int position) {
            LiveArticle article = articles.get(position);
            holder.tvTitle.setText(article.getTitle());
            holder.tvContent.setText(article.getContent());
            // The time shows only on dated screens and when the article has one; its text is set
            // in either case.
            holder.tvTime.setVisibility(isDated() && article.getTime() != null ? View.VISIBLE : View.GONE);
            holder.tvTime.setText(CommonUtils.getSpecialTime(article.getTime()));
            // Visibility is reset on every bind because holders are reused between articles with
            // and without pictures.
            holder.ivImage.setVisibility(TextUtils.isEmpty(article.getImage()) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(article.getImage())) {
                holder.ivImage.setImageURI(article.getImage());
            }
            // Non-collapsible lists always show the text; collapsible ones only for ids in opened.
            boolean shown = !isCollapsible() || opened.contains(article.getId());
            holder.tvContent.setVisibility(shown ? View.VISIBLE : View.GONE);
            // The listener is set or cleared on each bind, so a reused holder never keeps one from
            // a collapsible binding.
            holder.itemView.setOnClickListener(isCollapsible() ? v -> {
                // Tapping a question opens its answer, and closes it again.
                if (!opened.remove(article.getId())) {
                    opened.add(article.getId());
                }
                // getAdapterPosition gives the holder's current position rather than the one
                // captured at bind time, so the tapped row is the one rebound.
                notifyItemChanged(holder.getAdapterPosition());
            } : null);
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }
    }

    private static class ArticleHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvTime;
        final SimpleDraweeView ivImage;
        final TextView tvContent;

        ArticleHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}

/*
 * Loads up to MAX_MESSAGES of one conversation's history from Rong, keeps only the text messages,
 * and filters them case-insensitively by the search box. initChildView reads the parcelable extra
 * and builds the row adapter. initViewListener wires up cancel, typing and row taps. logic sets
 * the title, prefills the search box with "filterString" and starts the history load, whose
 * callback runs the first filter. allTexts is the shared cache that filter reads, so until the
 * load answers, any typed text matches nothing.
 */
package com.evmelix.im.ui.chat;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.base.util.RxUtil;
import com.evmelix.im.R;
import com.evmelix.im.model.SealSearchConversationResult;
import com.evmelix.imkit.RongIM;
import com.evmelix.imkit.userInfoCache.RongUserInfoManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the text messages of one conversation (extra "searchConversationResult") for what is
 * typed; a found message opens the conversation.
 */
public class SearchChattingDetailActivity extends BaseVMActivity {
    /**
     * Upper limit on the number of fetched messages; messages beyond it are never searched.
     */
    private static final int MAX_MESSAGES = 1000;

    TextView mTitleTextView;
    AppCompatEditText mSearchEditText;
    AppCompatTextView tvCancel;
    ListView mChattingRecordsListView;
    AppCompatTextView mSearchNoResultsTextView;

    private Conversation conversation;
    private String title;
    /**
     * Holds only messages whose content is a TextMessage, which is what lets getView and filter
     * cast without checking.
     */
    private final List<Message> allTexts = new ArrayList<>();
    private ArrayAdapter<Message> adapter;

    @Override
    public int initLayout() {
        return R.layout.activity_search_chatting_detail;
    }

    @Override
    public void initChildView() {
        // Binding runs first, so the views exist before the adapter is attached.
        ButterKnife.bind(this);
        // The extra is required, because getConversation is called on it directly.
        SealSearchConversationResult result = getIntent().getParcelableExtra("searchConversationResult");
        conversation = result.getConversation();
        title = result.getTitle();
        adapter = new ArrayAdapter<Message>(this, R.layout.item_search_chatting_record, R.id.tv_content) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Message message = getItem(position);
                // Shows the sender id when no cached user info exists.
                UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
                ((TextView) row.findViewById(R.id.tv_name)).setText(sender != null ? sender.getName() : message.getSenderUserId());
                ((TextView) row.findViewById(R.id.tv_content)).setText(((TextMessage) message.getContent()).getContent());
                ((TextView) row.findViewById(R.id.tv_time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", message.getSentTime()));
                return row;
            }
        };
        mChattingRecordsListView.setAdapter(adapter);
    }

    @Override
    public void initViewListener() {
        bindUi(RxUtil.click(tvCancel), o -> finish());
        bindUi(RxUtil.textChanges(mSearchEditText), this::filter);
        mChattingRecordsListView.setOnItemClickListener((parent, view, position, id) -> {
            // Any row opens the conversation itself; the tapped position is not used.
            RongIM.getInstance().startConversation(this, conversation.getConversationType(), conversation.getTargetId(), title);
            finish();
        });
    }

    @Override
    public void logic() {
        mTitleTextView.setText(getString(R.string.search_chatting_title, title));
        // Setting this text fires the text-change stream, so filter runs once here against an
        // empty cache.
        mSearchEditText.setText(getIntent().getStringExtra("filterString"));
        RongIMClient.getInstance().getHistoryMessages(conversation.getConversationType(), conversation.getTargetId(), -1, MAX_MESSAGES,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // Clears the cache before refilling it, so a repeated load does not add
                        // duplicates.
                        allTexts.clear();
                        if (messages != null) {
                            for (Message message : messages) {
                                if (message.getContent() instanceof TextMessage) allTexts.add(message);
                            }
                        }
                        filter(mSearchEditText.getText().toString());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // On error the cache keeps what it had (empty on the first load), and
                        // filter still updates the views.
                        filter(mSearchEditText.getText().toString());
                    }
                });
    }

    /**
     * Rebuilds the adapter from allTexts on every call.
     */
    private void filter(String text) {
        adapter.clear();
        // For example, "  Hello " becomes "hello", which matches "Say HELLO there".
        String keyword = text.trim().toLowerCase(Locale.getDefault());
        // Empty or whitespace-only input shows no rows.
        if (!TextUtils.isEmpty(keyword)) {
            for (Message message : allTexts) {
                String content = ((TextMessage) message.getContent()).getContent();
                if (content != null && content.toLowerCase(Locale.getDefault()).contains(keyword)) adapter.add(message);
            }
        }
        // The title hides whenever there are no matches, and the no-results text appears only when
        // a keyword was typed and nothing matched.
        mTitleTextView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        mSearchNoResultsTextView.setVisibility(!TextUtils.isEmpty(keyword) && adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

package com.evmelix.livekit.activity;

import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.imkit.model.Event;
import com.evmelix.livekit.LiveViewModel;
import com.evmelix.livekit.R;
import com.evmelix.livekit.fragment.BottomPanelFragment;
import com.evmelix.livekit.model.AnswerRequestInfo;
import com.evmelix.livekit.model.LiveUserInfo;
import com.evmelix.livekit.model.QuestionInfo;
import com.evmelix.livekit.model.Signal;
import com.evmelix.livekit.model.SprintInfo;
import com.evmelix.livekit.model.SprintResult;
import com.evmelix.livekit.util.CommonUtils;
import com.evmelix.livekit.util.DialogUtils;
import com.evmelix.livekit.widget.BadgeActionProvider;
import com.evmelix.livekit.widget.BaseMsgView;
import com.evmelix.livekit.widget.HeartGaugeView;
import com.evmelix.livekit.widget.InfoMsgView;
import com.evmelix.livekit.widget.LiveAnswerView;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A live quiz being played (userInfo, sprintInfo), in the quiz's chat room. The host's steps come
 * as information messages whose extra says what happened: "start", "question" (the question is
 * fetched and answered within the countdown), "result" (the answer and the counts; a player just
 * put out may spend a heart before the next question) and "end" (the winners). Users' text
 * messages are the chat, typed in the bottom panel. A user who came after the first question, or
 * was put out, watches: their right answers fill the heart gauge. The toolbar shows the hearts in
 * stock.
 */
@Route(path = "/Live/LiveAnswerActivity")
public class LiveAnswerActivity extends BaseVMActivity implements LiveAnswerView.OnTimeRemainListener {
    /**
     * Filled by the inject in initChildView. If sprintInfo is missing, logic finishes at once. If
     * userInfo is missing, it is fetched.
     */
    @Autowired(name = "userInfo")
    LiveUserInfo userInfo;
    @Autowired(name = "sprintInfo")
    SprintInfo sprintInfo;

    private Toolbar toolbar;
    private VideoView videoView;
    private TextView tvStatus;
    private TextView tvPlayers;
    private TextView tvSignal;
    private TextView tvChat;
    private RecyclerView chatList;
    private View heartPanel;
    private HeartGaugeView heartGauge;
    private TextView tvHeartCount;
    private TextView tvUseHeart;
    private TextView tvSkipHeart;
    private LiveAnswerView answerView;
    private BottomPanelFragment bottomPanel;
    private BadgeActionProvider heartBadge;

    private final ChatAdapter chatAdapter = new ChatAdapter();
    private LiveViewModel viewModel;
    /**
     * Whether the user is still in the game, as of the last question, result or heart.
     */
    private boolean survivor;
    /**
     * Set once a heart has been spent. No heart is offered again in this quiz.
     */
    private boolean heartUsed;
    /**
     * Put out by the result on screen, with no heart spent (yet).
     */
    private boolean justLost;
    /**
     * Set by "end". After it there is no heart offer and no "out" dialog.
     */
    private boolean ended;
    /**
     * A result is on the answer view, not yet replaced by a newer question.
     */
    private boolean resultShowing;
    /**
     * The last question shown open, else null.
     */
    private String openQuestionId;
    /**
     * The winners, once the quiz is over.
     */
    private SprintResult sprintResult;
    /**
     * The question the user was put out at while a heart may still save them, else null.
     */
    private String lostQuestionId;

    @Override
    public int initLayout() {
        return R.layout.lq_ac_live_answer;
    }

    @Override
    public void initChildView() {
        // This fills userInfo and sprintInfo from the route's extras, and logic reads them.
        ARouter.getInstance().inject(this);
        toolbar = findViewById(R.id.toolbar);
        videoView = findViewById(R.id.video_view);
        tvStatus = findViewById(R.id.tv_status);
        tvPlayers = findViewById(R.id.tv_players);
        tvSignal = findViewById(R.id.tv_signal);
        tvChat = findViewById(R.id.tv_chat);
        chatList = findViewById(R.id.chat_list);
        heartPanel = findViewById(R.id.heart_panel);
        heartGauge = findViewById(R.id.heart_gauge);
        tvHeartCount = findViewById(R.id.tv_heart_count);
        tvUseHeart = findViewById(R.id.tv_use_heart);
        tvSkipHeart = findViewById(R.id.tv_skip_heart);
        answerView = findViewById(R.id.answer_view);
        bottomPanel = (BottomPanelFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_bar);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        setSupportActionBar(toolbar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The newest chat lines sit at the bottom.
        layoutManager.setStackFromEnd(true);
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(chatAdapter);
    }

    @Override
    public void initViewListener() {
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        answerView.setOnTimeRemainListener(this);
        tvChat.setOnClickListener(v -> {
            if (bottomPanel.isShowInputPanel()) {
                bottomPanel.hideInputPanel();
            } else {
                bottomPanel.showInputPanel();
            }
        });
        bottomPanel.setInputPanelListener(content -> {
            bottomPanel.hideInputPanel();
            sendChat(content);
        });
        tvUseHeart.setOnClickListener(v -> useHeart());
        tvSkipHeart.setOnClickListener(v -> {
            heartPanel.setVisibility(View.GONE);
            lostQuestionId = null;
            DialogUtils.showOutRemindDialog(this, userInfo, null);
        });
        tvSignal.setOnClickListener(v -> DialogUtils.showSignalChooseDialog(this, this::playSignal));
    }

    @Override
    public void logic() {
        // Without sprintInfo there is no room and no quiz. useEventBus also returns false then, so
        // no messages arrive.
        if (sprintInfo == null) {
            finish();
            return;
        }
        viewModel = new LiveViewModel(this);
        initViewModel(viewModel);
        toolbar.setTitle(sprintInfo.getTitle());
        if (userInfo == null) {
            viewModel.getUserInfo(info -> {
                userInfo = info;
                updateBadge();
            }, null);
        }
        startSignal();
        RongIMClient.getInstance().joinChatRoom(sprintInfo.getChatRoomId(), -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                // The state is loaded even when joining the room fails, so the quiz can be
                // followed without the chat.
                loadState();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(LiveAnswerActivity.this, R.string.lq_answer_join_failed, Toast.LENGTH_SHORT).show();
                loadState();
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        // onEventMainThread reads sprintInfo, so it only subscribes when sprintInfo is set.
        return sprintInfo != null;
    }

    /**
     * Where the quiz stands on arrival: whether the user plays or watches, and the question open
     * now, if any. Before the first question, the prize at stake is shown.
     */
    private void loadState() {
        viewModel.getUserStatus(sprintInfo.getSprintId(), status -> {
            if (isFinishing()) return;
            survivor = status.isSurvivor();
            showState();
            if (!survivor) {
                DialogUtils.showUserStatusDialog(this, R.string.lq_answer_watch_title, R.string.lq_answer_watch_desc,
                        R.string.lq_answer_watch_ok, userInfo == null ? null : userInfo.getAvatar());
            }
            // Its own view model: "no question yet" is not an error to show.
            new LiveViewModel(this).getQuestion(sprintInfo.getSprintId(), this::showQuestion, code -> {
                // 404 means there is no question yet. Only a player is shown the prize at stake.
                if (!isFinishing() && survivor && code == 404) {
                    DialogUtils.showTodayPrizeDialog(this, CommonUtils.formatNumber(sprintInfo.getBonus()));
                }
            });
        }, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        Message message = event.getMessage();
        // Only messages from this quiz's chat room count.
        if (message.getConversationType() != Conversation.ConversationType.CHATROOM
                || !sprintInfo.getChatRoomId().equals(message.getTargetId())) {
            return;
        }
        if (message.getContent() instanceof TextMessage) {
            chatAdapter.add(message);
        } else if (message.getContent() instanceof InformationNotificationMessage) {
            chatAdapter.add(message);
            onRoomEvent(((InformationNotificationMessage) message.getContent()).getExtra());
        }
        chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    private void onRoomEvent(String extra) {
        // An empty extra or one that is not JSON is a plain notice. It is shown in the chat, but
        // nothing else happens.
        if (TextUtils.isEmpty(extra)) return;
        JSONObject event;
        try {
            event = new JSONObject(extra);
        } catch (JSONException e) {
            return;
        }
        String sprintId = sprintInfo.getSprintId();
        switch (event.optString("type")) {
            case "start":
                sprintInfo.setLive(true);
                DialogUtils.showTodayPrizeDialog(this, CommonUtils.formatNumber(sprintInfo.getBonus()));
                break;
            case "question":
                viewModel.getQuestion(sprintId, this::showQuestion, null);
                break;
            case "result":
                // The result is fetched for the question named in the event.
                viewModel.getQuestionResult(sprintId, event.optString("questionId"), this::showResult, null);
                break;
            case "end":
                ended = true;
                viewModel.getSprintResult(sprintId, this::showSprintResult, null);
                break;
            default:
                break;
        }
    }

    /**
     * An open question, answered once within the countdown: by a player to stay in, by one who is
     * out to fill the heart gauge. A question already closed is left for its result.
     */
    private void showQuestion(QuestionInfo question) {
        // A question with no time left is already closed, and its result will follow.
        if (isFinishing() || question.getRemainSeconds() <= 0) return;
        // A new question clears everything left over from the previous result, including any open
        // heart offer.
        survivor = question.isSurvive();
        openQuestionId = question.getQuestionId();
        resultShowing = false;
        justLost = false;
        lostQuestionId = null;
        heartPanel.setVisibility(View.GONE);
        updateUser(question);
        // An answer order above 0 means the user has already answered, for instance when coming
        // back. The view then gets false.
        boolean answered = question.getMyAnswerOrder() != null && question.getMyAnswerOrder() > 0;
        answerView.setQuestion(question, !answered);
        if (answerView.getVisibility() != View.VISIBLE) {
            answerView.show();
        }
        showState();
    }

    @Override
    public void onChoose(AnswerRequestInfo info) {
        viewModel.submitAnswer(sprintInfo.getSprintId(), info, answered -> {
            // a reply that comes after the result would bring back the counts from before it
            if (!resultShowing) updateUser(answered);
        }, null);
    }

    @Override
    public void deCountEnd() {
        tvStatus.setText(R.string.lq_answer_waiting);
    }

    /**
     * The answer and how many chose each option. A player put out by it is offered a heart when
     * the quiz allows one and they have one (once a quiz); a watcher's right answer may have
     * filled the heart gauge.
     */
    private void showResult(QuestionInfo result) {
        // The replies may cross: a result that comes after the next question opened is stale.
        if (isFinishing() || (openQuestionId != null && !openQuestionId.equals(result.getQuestionId()))) return;
        // A loss counts only for a player who was still in before this result.
        boolean lost = survivor && !result.isSurvive();
        // Taken before updateUser, so a heart won by this result shows as a rise.
        int heartsBefore = hearts();
        survivor = result.isSurvive();
        updateUser(result);
        if (answerView.getVisibility() != View.VISIBLE) {
            answerView.show();
        }
        answerView.setResult(result, false, 5);
        resultShowing = true;
        showState();
        if (lost && !ended) {
            justLost = true;
            // The heart is offered only if the quiz turns hearts on (1), none has been spent yet,
            // and at least one is in stock.
            if (sprintInfo.getHeartOnOff() == 1 && !heartUsed && hearts() > 0) {
                lostQuestionId = result.getQuestionId();
                tvHeartCount.setText(getResources().getQuantityString(R.plurals.lq_answer_heart_count, hearts(), hearts()));
                heartGauge.setProgress(gauge());
                heartPanel.setVisibility(View.VISIBLE);
            }
        } else if (hearts() > heartsBefore) {
            DialogUtils.showGotHeartDialog(this);
        }
    }

    @Override
    public void resultEnd(QuestionInfo info) {
        // A newer question may be open already: it stays.
        if (!resultShowing) return;
        resultShowing = false;
        answerView.hide();
        // Out without a heart on offer: say so once the answer has been seen.
        if (justLost && heartPanel.getVisibility() != View.VISIBLE && !ended) {
            DialogUtils.showOutRemindDialog(this, userInfo, null);
        }
        justLost = false;
    }

    private void useHeart() {
        // This is null after skipping, spending, or a new question, so a late tap does nothing.
        if (lostQuestionId == null) return;
        // Disabled while the request is out, so one loss cannot spend two hearts.
        tvUseHeart.setEnabled(false);
        viewModel.useHeart(sprintInfo.getSprintId(), lostQuestionId, result -> {
            // Re-enabled before the isFinishing check, so the button is never left disabled.
            tvUseHeart.setEnabled(true);
            if (isFinishing()) return;
            heartUsed = true;
            justLost = false;
            lostQuestionId = null;
            survivor = result.isSurvive();
            updateUser(result);
            heartPanel.setVisibility(View.GONE);
            showState();
            DialogUtils.showRevivedRemindDialog(this, userInfo);
        }, code -> {
            tvUseHeart.setEnabled(true);
            // On failure the offer closes, and the user stays out.
            heartPanel.setVisibility(View.GONE);
            lostQuestionId = null;
        });
    }

    /**
     * The end: the players still in share the prize; the user's outcome is shown, or that nobody
     * won.
     */
    private void showSprintResult(SprintResult result) {
        if (isFinishing()) return;
        heartPanel.setVisibility(View.GONE);
        sprintResult = result;
        showState();
        // With zero winners the prize is shown as not won.
        if (result.getWinnerNumber() == 0) {
            DialogUtils.showNoWinnerDialog(this, result.getBonus());
        } else {
            DialogUtils.showQuizResultDialog(this, result.isWinner(), CommonUtils.formatNumber(result.getPrize()),
                    userInfo == null || TextUtils.isEmpty(userInfo.getAvatar()) ? null : Uri.parse(userInfo.getAvatar()));
        }
    }

    private void showState() {
        // Once the quiz is over, its outcome replaces the playing or watching state.
        if (sprintResult != null && sprintResult.getWinnerNumber() == 0) {
            tvStatus.setText(R.string.lq_answer_no_winner);
        } else if (sprintResult != null) {
            tvStatus.setText(getResources().getQuantityString(R.plurals.lq_answer_winners, sprintResult.getWinnerNumber(),
                    sprintResult.getWinnerNumber(), CommonUtils.formatNumber(sprintResult.getPrize())));
        } else {
            tvStatus.setText(survivor ? R.string.lq_answer_playing : R.string.lq_answer_watching);
        }
    }

    private void updateUser(QuestionInfo info) {
        // The player count also picks the plural form.
        tvPlayers.setText(getResources().getQuantityString(R.plurals.lq_answer_players, info.getTotalUserNumber(), info.getTotalUserNumber()));
        if (userInfo != null) {
            userInfo.setHeartNumber(info.getHeartNumber());
            userInfo.setHeartPercent(info.getHeartPercent());
        }
        updateBadge();
    }

    private int hearts() {
        // Unknown hearts count as 0.
        return userInfo == null || userInfo.getHeartNumber() == null ? 0 : userInfo.getHeartNumber();
    }

    /**
     * The heart gauge toward the next heart, in percent.
     */
    private int gauge() {
        // The stored value can reach 100 or more, and only the part toward the next heart is
        // shown. For example, 130 shows as 30.
        return userInfo == null || userInfo.getHeartPercent() == null ? 0 : userInfo.getHeartPercent() % 100;
    }

    private void updateBadge() {
        // Null until the menu is built. onCreateOptionsMenu calls this again once the badge
        // exists.
        if (heartBadge != null) {
            heartBadge.setText(String.valueOf(hearts()));
        }
    }

    // ---- the show's stream ----

    /**
     * Plays the quiz's stream chosen by default; the user may switch between video and audio.
     */
    private void startSignal() {
        Signal[] signals = sprintInfo.getSignals();
        if (signals == null || signals.length == 0) return;
        // The switch is offered only when there is more than one stream.
        tvSignal.setVisibility(signals.length > 1 ? View.VISIBLE : View.GONE);
        // An index out of range falls back to the first stream. For example, index 2 with 2
        // streams gives 0.
        int index = sprintInfo.getChooseIndex() >= 0 && sprintInfo.getChooseIndex() < signals.length ? sprintInfo.getChooseIndex() : 0;
        playSignal(signals[index].getType());
    }

    private void playSignal(String type) {
        for (Signal signal : sprintInfo.getSignals()) {
            // The first stream of that type with a URL plays. If none matches, the current stream
            // keeps playing.
            if (signal.getType() != null && signal.getType().equals(type) && !TextUtils.isEmpty(signal.getUrl())) {
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoPath(signal.getUrl());
                videoView.start();
                return;
            }
        }
    }

    // ---- chat ----

    private void sendChat(String text) {
        // Blank text is not sent.
        if (TextUtils.isEmpty(text.trim())) return;
        TextMessage content = TextMessage.obtain(text);
        if (userInfo != null) {
            // The sender's name and avatar go with the message, so other users' chat lines can
            // show the name.
            content.setUserInfo(new UserInfo(userInfo.getUserId(), userInfo.getName(),
                    TextUtils.isEmpty(userInfo.getAvatar()) ? null : Uri.parse(userInfo.getAvatar())));
        }
        Message message = Message.obtain(sprintInfo.getChatRoomId(), Conversation.ConversationType.CHATROOM, content);
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                // A chat room line is shown once it is out (onSuccess).
            }

            @Override
            public void onSuccess(Message message) {
                if (isFinishing()) return;
                chatAdapter.add(message);
                chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Toast.makeText(LiveAnswerActivity.this, R.string.lq_answer_send_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lq_menu_live_answer, menu);
        MenuItem heart = menu.findItem(R.id.lq_menu_heart);
        heartBadge = (BadgeActionProvider) MenuItemCompat.getActionProvider(heart);
        // Makes the badge's view now: its text can only be set once it exists.
        heart.getActionView();
        heartBadge.setOnClickListener(() -> DialogUtils.showHeartDialog(this, userInfo));
        updateBadge();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.lq_menu_invite) {
            DialogUtils.showInviteDialog(this, userInfo);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the input panel first. Only after that does it ask to leave.
        if (bottomPanel != null && bottomPanel.isShowInputPanel()) {
            bottomPanel.hideInputPanel();
            return;
        }
        DialogUtils.showQuizExitDialog(this, this::finish);
    }

    @Override
    protected void onDestroy() {
        // The room was only joined when sprintInfo is set.
        if (sprintInfo != null) {
            RongIMClient.getInstance().quitChatRoom(sprintInfo.getChatRoomId(), null);
        }
        videoView.stopPlayback();
        super.onDestroy();
    }

    /**
     * The chat lines: the host's notices (InfoMsgView) and users' messages, "name: text".
     */
    private static class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_INFO = 0;
        private static final int TYPE_TEXT = 1;
        private final List<Message> messages = new ArrayList<>();

        void add(Message message) {
            messages.add(message);
            notifyItemInserted(messages.size() - 1);
        }

        @Override
        public int getItemViewType(int position) {
            return messages.get(position).getContent() instanceof InformationNotificationMessage ? TYPE_INFO : TYPE_TEXT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_INFO) {
                view = new InfoMsgView(parent.getContext());
            } else {
                TextView text = new TextView(parent.getContext());
                text.setTextColor(Color.WHITE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                text.setPadding(0, 4, 0, 4);
                view = text;
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Message message = messages.get(position);
            // Only InformationNotificationMessage and TextMessage are ever added, so every other
            // line is a TextMessage.
            if (holder.itemView instanceof BaseMsgView) {
                ((BaseMsgView) holder.itemView).setContent(message.getContent());
            } else {
                TextMessage content = (TextMessage) message.getContent();
                UserInfo sender = content.getUserInfo();
                // Without a name, the sender's id is shown.
                String name = sender != null && !TextUtils.isEmpty(sender.getName()) ? sender.getName() : message.getSenderUserId();
                ((TextView) holder.itemView).setText(name + ": " + content.getContent());
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}

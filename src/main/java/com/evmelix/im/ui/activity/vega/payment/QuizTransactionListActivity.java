/*
 * Shows the user's live-quiz transaction history as a list that loads more pages as it scrolls.
 * initChildView binds the views and creates the AsyncTaskManager, PayAction and preferences that
 * request and doInBackground need. logic sets up the list and its scroll listener, then asks for
 * the first page. Each response appends its transactions, advances currentPage and records whether
 * the last page has been reached. isLoading and isLastPage are shared between the scroll listener
 * and the callbacks so that requests never overlap or go past the end.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.im.R;
import com.evmelix.im.model.pay.TransactionEntity;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.QuizTransactionResponse;

import java.util.ArrayList;

public class QuizTransactionListActivity extends BaseVMActivity implements OnDataListener {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.listView) RecyclerView listView;

    protected PayAction payaction;
    /**
     * doInBackground ignores the request code and always fetches history, so this value only
     * labels the request.
     */
    private final static int GET_TRANSACTIONS = 10;
    private SharedPreferences sp;
    public AsyncTaskManager mAsyncTaskManager;
    private BaseQuickAdapter quizHistoryAdapter;
    /**
     * Pages are numbered from 1, and the number advances only after a successful response.
     */
    private int currentPage = 1;
    private boolean isLastPage;
    private boolean isLoading;

    @Override
    public void initChildView() {
        ButterKnife.bind(this);
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        payaction = new PayAction(this);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_quiz_transaction_list;
    }

    @Override
    public void initViewListener() {
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @Override
    public void logic() {
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter starts with an empty list, and rows are appended by addData in onSuccess.
        // convert fills each row's date, amount and description, and getAmount must not be null
        // because toString is called on it.
        quizHistoryAdapter = new BaseQuickAdapter<TransactionEntity, BaseViewHolder>(R.layout.item_quiz_history_view, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, TransactionEntity item) {
                helper.setText(R.id.dateTxt, item.getCreatedAtDatetime());
                helper.setText(R.id.amountTxt, item.getAmount().toString());
                helper.setText(R.id.fromTxt, item.getDescription());
            }
        };
        listView.setAdapter(quizHistoryAdapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The cast relies on the LinearLayoutManager set at the start of logic.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                // Loading is checked only when scrolling stops, not on every scroll offset.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int totalItemCount = recyclerView.getAdapter().getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // With no rows, totalItemCount-2 is -2 and findLastVisibleItemPosition returns
                    // -1. The condition above would still hold, so the child count check is what
                    // stops a request.
                    int visibleItemCount = recyclerView.getChildCount();
                    // The next page loads when the second-to-last row or a later one is the last
                    // visible one. For example, with 20 rows that means position 18 or 19.
                    if (lastVisibleItem >= totalItemCount-2 && visibleItemCount > 0) {
                        // isLoading is set before each request and cleared when it finishes, so
                        // repeated stops do not queue another request meanwhile.
                        if (!isLastPage && !isLoading) {
                            isLoading = true;
                            request(GET_TRANSACTIONS, true);
                        }
                    }
                }
            }
        });
        // Marks the first page as loading, so a scroll stop before it returns cannot request page
        // 1 a second time.
        isLoading = true;
        request(GET_TRANSACTIONS, true);
    }

    /**
     * The isLoading parameter shadows the field. It is only passed on to AsyncTaskManager and
     * never changes the field.
     */
    public void request(int requestCode, boolean isLoading) {
        // While mAsyncTaskManager is null, that is before initChildView has run, requests are
        // dropped.
        if(mAsyncTaskManager != null)
            mAsyncTaskManager.request(requestCode, isLoading, this);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Uses currentPage as it is when the task runs. Since that value advances only on success,
        // a failed page is asked for again on the next scroll.
        return payaction.getLiveQuizHistory(sp.getString("ACCESS_TOKEN", ""), currentPage);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        isLoading = false;
        QuizTransactionResponse r = (QuizTransactionResponse) result;
        // Only status 200 counts. Any other status clears isLoading but leaves the page number and
        // the list unchanged.
        if (r.getStatus().equals(200)) {
            // With pagecount 3 and page 3 this becomes true, and the scroll listener stops sending
            // requests.
            isLastPage = r.getPagecount() == r.getPage();
            // next scroll request fetches the following page
            currentPage++;
            // Skips updating the list if the activity is already finishing when the response
            // arrives.
            if(!isFinishing()) {
                quizHistoryAdapter.addData(r.getTransactions());
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Clearing the flag lets the next scroll stop retry the same page.
        isLoading = false;
    }
}

/*
 * Shows the user's payment transaction history as a paged list with a date header before each new
 * date. The first load requests page 1 with the stored access token, keeps the page count and the
 * date-keyed result, then builds the adapter and attaches the scroll listener. Each later idle
 * scroll state requests the next page and appends its rows to the same list the adapter holds. The
 * page number, the page count, the list of rows and the list of dates already given a header are
 * fields shared by these steps, and onCreateView resets them before the first request.
 */
package com.evmelix.im.ui.fragment.vega;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmelix.im.R;
import com.evmelix.im.model.pay.TransactionEntity;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.TransactionListResponse;
import com.evmelix.im.ui.adapter.TransactionListAdapter;
import com.evmelix.im.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionListFragment extends Fragment {

    protected PayAction payaction;
    private SharedPreferences sp;
    private View view;
    private RecyclerView transaction_list;
    private LinearLayoutManager layoutManager;
    private TransactionListAdapter transactionListAdapter;
    private int pageno;
    /**
     * The adapter holds this list, so rows are only ever appended to it and it is never replaced
     * with another instance.
     */
    private List<TransactionEntity> transactionDetailToView = new ArrayList<>();
    private List<String> checkDate = new ArrayList();
    private static final int GET_TRANSACTIONS = 10;
    private int totalcount;
    /**
     * Static, so it is shared across instances; only the first-page load writes it, and later
     * pages go straight from the response to the processor.
     */
    public static HashMap<String, List<TransactionEntity>> transactionhistory;
    SwipeRefreshLayout swipeRefresh;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_transaction_list, container, false);
        // Clearing here keeps a recreated view from showing rows or skipping headers left over
        // from an earlier view.
        transactionDetailToView.clear();
        checkDate.clear();
        pageno = 1;
        payaction = new PayAction(getActivity());

        transactionListData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private List<TransactionEntity> sortTransactionData(HashMap<String, List<TransactionEntity>>
                                                                reqTransactions) {
        // Collects the map's date keys, sorts them in reverse string order and concatenates each
        // date's list in that order; keys "b", "a", "c" give c's rows, then b's, then a's, and an
        // empty map gives an empty list.
        List sortDates = new ArrayList();
        for (Map.Entry<String, List<TransactionEntity>> inTransaction : reqTransactions
                .entrySet()) {
            sortDates.add(inTransaction.getKey());
        }

        Collections.sort(sortDates, Collections.<String>reverseOrder());

        List<TransactionEntity> tmpTransaction = new ArrayList<>();

        for (int dateIndex = 0; dateIndex < sortDates.size(); dateIndex++) {
            for (int i = 0; i < reqTransactions.get(sortDates.get(dateIndex)).size(); i++) {
                tmpTransaction.add(reqTransactions.get(sortDates.get(dateIndex)).get(i));
            }
        }
        return tmpTransaction;
    }

    private List<TransactionEntity> transactionListProcesser(List<TransactionEntity>
                                                                     transactionhistoryToView) {
        // checkDate is a field and is cleared only when the view is recreated, so a date already
        // seen on an earlier page gets no second header.
        for (int i = 0; i < transactionhistoryToView.size(); i++) {
            boolean pushedDate = false;
            // Starts as a new header entry; it is replaced by the real transaction only when the
            // date already has a header.
            TransactionEntity tmpTransactionEntity = new TransactionEntity();
            if (checkDate.size() == 0) {
                checkDate.add(transactionhistoryToView.get(i).getCreatedAt());
                tmpTransactionEntity.setDate_header(true);
                tmpTransactionEntity.setDate_header_text(transactionhistoryToView.get(i).getCreatedAt());
                // Stepping i back makes the loop visit the same transaction again after its header
                // is added, and this time the date is found in checkDate. Example: [t1 on A, t2 on
                // A, t3 on B] with no dates seen gives [header A, t1, t2, header B, t3].
                i--;
            } else {
                for (int j = 0; j < checkDate.size(); j++) {
                    if (checkDate.get(j).equals(transactionhistoryToView.get(i).getCreatedAt())) {
                        pushedDate = true;
                    }
                }
                if (!pushedDate) {
                    checkDate.add(transactionhistoryToView.get(i).getCreatedAt());
                    tmpTransactionEntity.setDate_header(true);
                    tmpTransactionEntity.setDate_header_text(transactionhistoryToView.get(i).getCreatedAt());
                    i--;
                } else {
                    transactionhistoryToView.get(i).setDate_header(false);
                    tmpTransactionEntity = transactionhistoryToView.get(i);
                }

            }
            // Every added entry, header or transaction, has its invoice flag cleared.
            tmpTransactionEntity.setInvoice(false);
            transactionDetailToView.add(tmpTransactionEntity);
        }
        // Returns the field itself, so the caller's assignment in loadMore leaves the adapter and
        // the field on one list.
        return transactionDetailToView;
    }


    private void transactionAdapterData(View view) {
        transaction_list = (RecyclerView) view.findViewById(R.id.transaction_detail_list);
        layoutManager = new LinearLayoutManager(getActivity());
        transaction_list.setLayoutManager(layoutManager);

        transaction_list.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));

        // The rows come from the static map set just before in the first-load success callback,
        // sorted and then given headers.
        transactionListAdapter = new TransactionListAdapter(getActivity(), transactionListProcesser(sortTransactionData(getTransactionhistory())), false);
        transaction_list.setAdapter(transactionListAdapter);
    }

    public static long currentAnimationTimeMillis() {
        // Milliseconds since boot, not counting time spent in deep sleep.
        return SystemClock.uptimeMillis();
    }

    private void initScrollListener() {

        transaction_list.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The cast layout manager is not read; paging depends only on the scroll state and
                // the page counters.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();

                // Only the idle state counts as a page step, so one gesture loads at most one page.
                // Page 1 comes from the first load, so later steps load pages 2, 3 and so on up to
                // totalcount.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && pageno < totalcount) {
                    pageno++;
                    loadMore();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    private void loadMore() {

        // These notifications use the row count from before the request, when no new rows have
        // been added yet.
        transactionListAdapter.notifyItemInserted(transactionDetailToView.size() - 1);
        int scrollPosition = transactionDetailToView.size();
        transactionListAdapter.notifyItemRemoved(scrollPosition);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // The refresh spinner is shown while the page loads and is hidden in both onSuccess and
        // onFailure.
        swipeRefresh.setBackgroundColor(getContext().getResources().getColor(R.color.vega_master_color));
        swipeRefresh.setRefreshing(true);
        // A final copy is needed so the anonymous listener can read the page number.
        final int page = pageno;

        try {
            AsyncTaskManager.getInstance(getContext()).request(GET_TRANSACTIONS, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {

                    switch (requestCode) {
                        case GET_TRANSACTIONS: {
                            // The token falls back to an empty string when no ACCESS_TOKEN is
                            // stored.
                            sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                            // The page number is taken when the request is queued, so a later
                            // scroll event does not change it.
                            return payaction.transactionHistory(sp.getString("ACCESS_TOKEN", ""), page);
                        }
                    }
                    return null;
                }

                @Override
                public void onSuccess(int requestCode, Object result) {

                    // A null result adds no rows and leaves the spinner running.
                    if (result != null) {
                        switch (requestCode) {
                            case GET_TRANSACTIONS:
                                TransactionListResponse transactionObj = (TransactionListResponse) result;
                                // The processor appends to the same list, so this assignment keeps
                                // the adapter's reference, and the adapter is notified once the
                                // new rows are in.
                                transactionDetailToView = transactionListProcesser(sortTransactionData(transactionObj.getTransactions()));
                                transactionListAdapter.notifyDataSetChanged();
                                swipeRefresh.setRefreshing(false);
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(int requestCode, int errorCode, Object result) {
                    swipeRefresh.setRefreshing(false);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // This runs when the request call returns, on the list as it stands at that moment, and
        // does not wait for the callback.
        transactionListAdapter.notifyDataSetChanged();
    }

    /**
     * Loads page 1 and wires up the list; the adapter and the scroll listener exist only after
     * this succeeds, so loadMore can run only after a successful first load.
     */
    public void transactionListData() {
        try {
            AsyncTaskManager.getInstance(getContext()).request(GET_TRANSACTIONS, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {

                    switch (requestCode) {
                        case GET_TRANSACTIONS: {
                            sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                            return payaction.transactionHistory(sp.getString("ACCESS_TOKEN", ""), 1);
                        }
                    }
                    return null;
                }

                @Override
                public void onSuccess(int requestCode, Object result) {

                    if (result != null) {
                        switch (requestCode) {
                            case GET_TRANSACTIONS:
                                TransactionListResponse transactionObj = (TransactionListResponse) result;
                                // The page count becomes the upper bound for pageno in the scroll
                                // listener; with a count of 3, scrolling can request pages 2 and 3
                                // only.
                                totalcount = transactionObj.getPagecount();
                                setTransactionhistory(transactionObj.getTransactions());
                                transactionAdapterData(view);
                                initScrollListener();
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(int requestCode, int errorCode, Object result) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static HashMap<String, List<TransactionEntity>> getTransactionhistory() {
        return transactionhistory;
    }

    public static void setTransactionhistory(HashMap<String, List<TransactionEntity>> transactionhistory) {
        TransactionListFragment.transactionhistory = transactionhistory;
    }
}

/*
 * Shows a paged history of payment records in a RecyclerView, split into four tabs: incoming,
 * outgoing, invoices and loyalty bonuses. A tab click records the tab in transaction_type,
 * restyles the tab buttons, resets paging to page 1 and queues a request code. doInBackground
 * turns that code, pageno, the tab and the optional date range into a server call, and onSuccess
 * casts the response by the same code. Each response's date-keyed map is flattened and interleaved
 * with date header rows, then either given to a new adapter on page 1 or appended on later pages.
 * Scrolling to rest fetches the next page until the server's page count is reached, and a failed
 * fetch rolls pageno back.
 */
package com.evmelix.im.ui.activity.vega.payment;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evmelix.im.R;
import com.evmelix.im.model.pay.InvoiceEntity;
import com.evmelix.im.model.pay.TransactionEntity;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.InvoiceListResponse;
import com.evmelix.im.server.response.memepay.TransactionListResponse;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.adapter.TransactionListAdapter;
import com.evmelix.im.ui.setting.TransactionDatePicker;
import com.evmelix.im.utils.DividerItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionListActivity extends BaseActivity {
    /**
     * Preferences file "config", read only for the ACCESS_TOKEN sent with every request; an absent
     * token is sent as an empty string.
     */
    private SharedPreferences sp;

    /**
     * Created-at strings that already have a header row. It is rebuilt on each
     * transactionListProcesser call, so headers are deduplicated within one page only, and a page
     * starting on the previous page's last date gets another header for it.
     */
    private List<String> checkDate = new ArrayList<>();
    /**
     * Rows shown by the adapter, mixing date header entries with records; later pages are appended
     * to this same list object until resetData or the close icon replaces it.
     */
    private List<TransactionEntity> transactionDetailToView = new ArrayList<>();

    @BindView(R.id.payment_title)
    TextView payment_title;

    @BindView(R.id.transaction_detail_list)
    RecyclerView transaction_list;

    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeRefresh;

    private LinearLayoutManager layoutManager;

    /**
     * Page being requested. It stays 0 until a tab is first chosen, which keeps the scroll
     * listener from paging; resetData sets it to 1, the scroll listener raises it and onFailure
     * lowers it again.
     */
    private int pageno;
    /**
     * Page count reported by the latest successful response; the scroll listener stops paging once
     * pageno reaches it.
     */
    private int totalcount;

    @BindView(R.id.history_title)
    TextView history_title;

    @BindView(R.id.date_filter)
    TextView date_filter;

    @BindView(R.id.icon_calendar)
    TextView icon_calendar;

    @BindView(R.id.filter_date)
    LinearLayout filter_date;

    @BindView(R.id.icon_close)
    TextView icon_close;

    @BindView(R.id.filter_in)
    Button filter_in;

    @BindView(R.id.filter_out)
    Button filter_out;

    @BindView(R.id.filter_invoice)
    Button filter_invoice;

    @BindView(R.id.filter_bonus)
    Button filter_bonus;

    @BindView(R.id.back_icon)
    TextView back_icon;

    @BindView(R.id.calendar_icon)
    TextView calendar_icon;

    /**
     * Optional date range shared with other classes through the static accessors. doInBackground
     * applies it only when both ends are set, and rewrites both fields in place to the dashed
     * form.
     */
    public static String start_date, end_date;
    public static Boolean filter_status = false;

    /**
     * Request codes passed to request(); doInBackground and onSuccess switch on them to pick the
     * server call and the response type.
     */
    private static final int GET_TRANSACTIONS = 10;
    private static final int GET_ACTIVE_INVOICE = 20;
    private static final int GET_ACTIVE_BONUS = 30;

    private TransactionListAdapter transactionListAdapter;

    /**
     * Selected tab, one of the TransactionType values. It picks the request code in loadMore and
     * is also sent as the type argument of the income, expense and loyalty calls.
     */
    private int transaction_type;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The date range is static and outlives this instance, so it is cleared here; otherwise the
     * next opening of the screen would start already filtered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        TransactionListActivity.setStart_date(null);
        TransactionListActivity.setEnd_date(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBar(TransactionListActivity.this, R.color.white);
        changeStatusBarTxtColor(TransactionListActivity.this);
        changeBaseLayout(R.color.white, R.color.black_de, 0);
        setContentView(R.layout.activity_transaction_list);

        setTitle(R.string.history);
        ButterKnife.bind(this);

        // Hides the base layout's header and bottom line; this layout draws its own title row with
        // back and calendar icons.
        findViewById(R.id.layout_head).setVisibility(View.GONE);
        findViewById(R.id.bottom_line).setVisibility(View.GONE);

        sp = getSharedPreferences("config", MODE_PRIVATE);

        history_title.setTypeface(Typeface.DEFAULT_BOLD);
        date_filter.setTypeface(Typeface.DEFAULT_BOLD);
        filter_in.setTypeface(Typeface.DEFAULT_BOLD);
        filter_out.setTypeface(Typeface.DEFAULT_BOLD);
        filter_invoice.setTypeface(Typeface.DEFAULT_BOLD);
        filter_bonus.setTypeface(Typeface.DEFAULT_BOLD);
        payment_title.setTypeface(Typeface.DEFAULT_BOLD);

        // The icon views use icon fonts inherited from the base activity, so their text renders as
        // glyphs.
        back_icon.setTypeface(fontAwesomeSolidFont, Typeface.BOLD);
        calendar_icon.setTypeface(fontAwesomeFont, Typeface.BOLD);
        icon_calendar.setTypeface(fontAwesomeSolidFont);
        icon_close.setTypeface(fontAwesomeSolidFont);

        layoutManager = new LinearLayoutManager(this);
        transaction_list.setLayoutManager(layoutManager);
        transaction_list.addItemDecoration(new DividerItemDecoration(TransactionListActivity.this, DividerItemDecoration.VERTICAL_LIST));
        initScrollListener();

        swipeRefresh.setVisibility(View.VISIBLE);
        swipeRefresh.setBackgroundColor(getResources().getColor(R.color.vega_master_color));

        // The first tab is chosen by simulating a click, which runs the same style, reset and
        // request path as a user tap. With the extra set to true the loyalty tab opens, and
        // without the extra the income tab opens. With the extra present but false, no tab is
        // selected and nothing is loaded here.
        Intent intentData = getIntent();
        if (intentData.hasExtra("isClickedOnLoyalty")) {
            if (intentData.getExtras().getBoolean("isClickedOnLoyalty")) {
                filter_bonus.callOnClick();
            }
        } else {
            filter_in.callOnClick();
        }

    }

    /**
     * Each tab case sets transaction_type before switchTabStyle and resetData, because the request
     * that follows reads transaction_type and pageno when doInBackground builds the call.
     */
    @OnClick({R.id.calendar_icon, R.id.icon_close, R.id.filter_invoice, R.id.back_click_panel, R.id.filter_bonus, R.id.filter_in, R.id.filter_out})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_click_panel:
                // Passing 0 for both animations makes the screen close without a transition.
                super.onBackPressed();
                overridePendingTransition(0, 0);
                break;
            case R.id.calendar_icon:
                TransactionDatePicker transactionDatePicker = new TransactionDatePicker();
                transactionDatePicker.showDatePicker(TransactionListActivity.this);
                break;
            case R.id.icon_close:
                TransactionListActivity.setStart_date(null);
                TransactionListActivity.setEnd_date(null);
                // Clearing the date filter drops the shown list and reloads the current tab from
                // page 1.
                transactionDetailToView = new ArrayList<>();
                // resetData renews the list only when an adapter exists, which is why the list is
                // replaced just above. loadMore then re-requests the current tab and, unlike a tab
                // click, turns on the refresh spinner.
                resetData();
                loadMore();
                final HorizontalScrollView horizontal_scroll = findViewById(R.id.horizontal_scroll);
                LayoutTransition transitioner = new LayoutTransition();
                // Sets a 1200 ms stagger and duration for the CHANGE_APPEARING and
                // CHANGE_DISAPPEARING animations, so hiding the date chip animates while the
                // scroll view moves to its right end.
                transitioner.setStagger(LayoutTransition.CHANGE_APPEARING, 1200);
                transitioner.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 1200);
                transitioner.setDuration(1200);
                horizontal_scroll.setLayoutTransition(transitioner);
                filter_date.setVisibility(View.GONE);
                horizontal_scroll.fullScroll(View.FOCUS_RIGHT);
                break;
            case R.id.filter_in:
                transaction_type = TransactionType.income;
                switchTabStyle(transaction_type);
                resetData();
                request(GET_TRANSACTIONS);
                break;
            case R.id.filter_out:
                transaction_type = TransactionType.expense;
                switchTabStyle(transaction_type);
                resetData();
                request(GET_TRANSACTIONS);
                break;
            case R.id.filter_invoice:
                transaction_type = TransactionType.invoice;
                switchTabStyle(transaction_type);
                resetData();
                request(GET_ACTIVE_INVOICE);
                break;
            case R.id.filter_bonus:
                transaction_type = TransactionType.loyalty;
                switchTabStyle(transaction_type);
                resetData();
                request(GET_ACTIVE_BONUS);
                break;
        }
    }

    /**
     * Returns paging to page 1. If an adapter exists, it empties the adapter, replaces the row
     * list and drops the adapter, so the next page-1 response builds a new one. With no adapter
     * yet, only pageno changes and transactionDetailToView keeps its contents.
     */
    private void resetData() {
        pageno = 1;
        if (transactionListAdapter != null) {
            transactionListAdapter.clear_data();
            transactionDetailToView = new ArrayList<>();
            transactionListAdapter.notifyDataSetChanged();
            transactionListAdapter = null;
        }
    }

    /**
     * Tab identifiers stored in transaction_type; the values are 0, 1, 2 and 4, and the server
     * call for every tab but invoices receives them as its type argument.
     */
    private static class TransactionType {
        public static final int expense = 0;
        public static final int income = 1;
        public static final int invoice = 2;
        public static final int loyalty = 4;
    }

    /**
     * Gives the chosen tab the active background with white text, and the other three the inactive
     * background with black text. A type outside the four constants leaves all buttons as they
     * were.
     */
    private void switchTabStyle(int type) {
        switch (type) {
            case TransactionType.income:
                filter_in.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.meme_button_bg_new));
                filter_in.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                filter_out.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.meme_button_bg_inactive));
                filter_out.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                filter_invoice.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.meme_button_bg_inactive));
                filter_invoice.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                filter_bonus.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.meme_button_bg_inactive));
                filter_bonus.setTextColor(getApplicationContext().getResources().getColor(R.color.black));

                break;
            case TransactionType.expense:
                filter_in.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.meme_button_bg_inactive));
                filter_in.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                filter_out.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.meme_button_bg_new));
                filter_out.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                filter_invoice.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.meme_button_bg_inactive));
                filter_invoice.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                filter_bonus.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.meme_button_bg_inactive));
                filter_bonus.setTextColor(getApplicationContext().getResources().getColor(R.color.black));

                break;
            case TransactionType.invoice:
                filter_in.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.meme_button_bg_inactive));
                filter_in.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                filter_out.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.meme_button_bg_inactive));
                filter_out.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                filter_invoice.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.meme_button_bg_new));
                filter_invoice.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                filter_bonus.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.meme_button_bg_inactive));
                filter_bonus.setTextColor(getApplicationContext().getResources().getColor(R.color.black));

                break;
            case TransactionType.loyalty:
                filter_in.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.meme_button_bg_inactive));
                filter_in.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                filter_out.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.meme_button_bg_inactive));
                filter_out.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                filter_invoice.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.meme_button_bg_inactive));
                filter_invoice.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
                filter_bonus.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.meme_button_bg_new));
                filter_bonus.setTextColor(getApplicationContext().getResources().getColor(R.color.white));

                break;
        }

    }

    /**
     * The range is reformatted only when both ends are set, and the result is written back to the
     * static fields, so later pages reuse the dashed strings. Reformatting a dashed string leaves
     * it unchanged because it has no dots. If only one end is set, that end is passed through as
     * it is.
     */
    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        if (start_date != null && end_date != null) {
            start_date = filter_date_format(TransactionListActivity.getStart_date());
            end_date = filter_date_format(TransactionListActivity.getEnd_date());
        }
        // GET_TRANSACTIONS and GET_ACTIVE_BONUS make the same call and differ only by
        // transaction_type. The invoice call takes a fixed 0 in place of the tab. An unknown code
        // returns null, and onSuccess skips a null result.
        switch (requestCode) {
            case GET_TRANSACTIONS:
                return payaction.transactionbytype(sp.getString("ACCESS_TOKEN", ""), pageno, transaction_type, start_date, end_date);
            case GET_ACTIVE_INVOICE:
                return payaction.active_invoice_history_alt(sp.getString("ACCESS_TOKEN", ""), 0, pageno, start_date, end_date);
            case GET_ACTIVE_BONUS:
                return payaction.transactionbytype(sp.getString("ACCESS_TOKEN", ""), pageno, transaction_type, start_date, end_date);
        }
        return null;
    }

    /**
     * Stores the response's page count and hands its date-keyed map to transactionAdapterData.
     * Invoice results are first converted to TransactionEntity, so all tabs share one adapter
     * path. A null result changes nothing, including the refresh spinner.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            TransactionListResponse resultlist;
            InvoiceListResponse resultlistInvoice;
            switch (requestCode) {
                case GET_TRANSACTIONS:
                    resultlist = (TransactionListResponse) result;
                    totalcount = resultlist.getPagecount();
                    transactionAdapterData(resultlist.getTransactions());
                    break;
                case GET_ACTIVE_INVOICE:
                    resultlistInvoice = (InvoiceListResponse) result;
                    totalcount = resultlistInvoice.getPagecount();
                    transactionAdapterData(convertInvoiceToTransaction(resultlistInvoice.getInvoices()));
                    break;
                case GET_ACTIVE_BONUS:
                    resultlist = (TransactionListResponse) result;
                    totalcount = resultlist.getPagecount();
                    transactionAdapterData(resultlist.getTransactions());
                    break;
            }
        }
    }

    /**
     * Stops the spinner and steps pageno back one, so the next idle scroll asks for the failed
     * page again. Page 1 is never lowered. Example: a failure on page 3 sets pageno to 2, and the
     * next idle scroll raises it to 3 and retries.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        Log.d("Debug", "<TransactionListActivity_Error>:" + requestCode + ", " + state + ", " + result);
        swipeRefresh.setRefreshing(false);
        if (pageno > 1) {
            pageno--;
        }
    }

    private void initScrollListener() {
        transaction_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The next page is requested when scrolling stops while pages remain. pageno is
                // incremented before request() is queued, so doInBackground asks for the next
                // page. With totalcount 3, pages 2 and 3 are fetched, and at 3 no more are made.
                if (pageno > 0 && pageno < totalcount && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pageno++;
                    loadMore();
                } else {
                    // Every other state change, such as dragging or settling, and any idle state
                    // on the last page, only stops the spinner.
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Public reload entry point: it switches to the income tab whatever tab was open, then
     * restarts at page 1 with the current static date range. Unlike loadMore, it does not turn on
     * the spinner.
     */
    public void dateFilterDate() {
        transaction_type = TransactionType.income;
        switchTabStyle(transaction_type);
        resetData();
        request(GET_TRANSACTIONS);
    }

    /**
     * Requests the current tab at whatever pageno holds, so callers set pageno first: the scroll
     * listener raises it, and the close icon resets it to 1. Income and expense share one request
     * code because doInBackground passes transaction_type along.
     */
    public void loadMore() {
        swipeRefresh.setRefreshing(true);
        switch (transaction_type) {
            case TransactionType.income:
            case TransactionType.expense:
                request(GET_TRANSACTIONS);
                break;
            case TransactionType.invoice:
                request(GET_ACTIVE_INVOICE);
                break;
            case TransactionType.loyalty:
                request(GET_ACTIVE_BONUS);
                break;
        }
    }

    /**
     * Page 1 with no adapter builds a new adapter from the processed rows. A later page with an
     * adapter appends its rows to transactionDetailToView, the same list object given to that
     * adapter's constructor, and notifies it. Any other pairing, such as a page-1 response while
     * an adapter exists, does nothing beyond stopping the spinner.
     */
    private void transactionAdapterData(HashMap<String, List<TransactionEntity>> transactionhistory) {
        swipeRefresh.setRefreshing(false);
        if (transactionListAdapter == null && pageno == 1) {
            transactionListAdapter = new TransactionListAdapter(TransactionListActivity.this, transactionListProcesser(sortTransactionData(transactionhistory)), false);
            transaction_list.setAdapter(transactionListAdapter);
        } else if (transactionListAdapter != null && pageno > 1) {
            transactionDetailToView = transactionListProcesser(sortTransactionData(transactionhistory));
            transactionListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies each invoice into a TransactionEntity field by field, setting fields invoices lack to
     * empty strings, 0 or a zero fee. Every key is kept: on a NullPointerException, which includes
     * a null list, the key maps to the items copied before the failure, possibly none. listData
     * itself must be non-null, since keySet is called outside the try.
     */
    private HashMap<String, List<TransactionEntity>> convertInvoiceToTransaction(HashMap<String, List<InvoiceEntity>> listData) {
        HashMap<String, List<TransactionEntity>> tmpData = new HashMap<>();
        for (String key : listData.keySet()) {
            List<TransactionEntity> newList = new ArrayList<>();

            try {
                for (InvoiceEntity item : listData.get(key)) {
                    TransactionEntity newItem = new TransactionEntity();
                    newItem.setId(item.getId());
                    newItem.setAmount(item.getAmount());
                    newItem.setDescription(item.getDescription());
                    newItem.setType(item.getType());
                    newItem.setStatus(item.getStatus());
                    newItem.setCreatedAtDatetime(item.getCreatedAtDatetime());
                    newItem.setCreatedAt(item.getCreatedAt());
                    newItem.setTo_username(item.getTo_username());
                    newItem.setFrom_username(item.getFrom_username());
                    newItem.setTo_portrait_url(item.getTo_portrait_url());
                    newItem.setFrom_phone("");
                    newItem.setFrom_portrait_url(item.getFrom_portrait_url());
                    newItem.setDate_header(item.getDate_header());
                    newItem.setDate_header_text(item.getDate_header_text());
                    newItem.setTransaction_number(0L);
                    newItem.setInvoice(item.isInvoice());
                    newItem.setTxhash("");
                    newItem.setFee(BigDecimal.valueOf(0));
                    newItem.setTo_wallet(0);
                    newList.add(newItem);
                }
            } catch (NullPointerException err) {
                Log.d("Debug", "<EXCEPTION>:" + err.getMessage());
            }
            tmpData.put(key, (newList));
        }

        return tmpData;
    }

    /*
    date order lists process
     */
    private List<TransactionEntity> sortTransactionData(HashMap<String, List<TransactionEntity>> reqTransactions) {
        // Returns null for a null or empty map, which transactionListProcesser treats as no rows.
        // Otherwise it sorts the keys by reversed string comparison and concatenates each key's
        // list in that order, keeping item order within a key. Example: keys "9", "10" and "11"
        // come out as "9", "11", "10". Every value list must be non-null, or size() throws.
        ArrayList<String> sortDates = new ArrayList<>();
        if (reqTransactions == null || reqTransactions.isEmpty()) {
            return null;
        } else {
            for (Map.Entry<String, List<TransactionEntity>> inTransaction : reqTransactions.entrySet()) {
                sortDates.add(inTransaction.getKey());
            }
        }
        Collections.sort(sortDates, Collections.reverseOrder());

        List<TransactionEntity> tmpTransaction = new ArrayList<>();

        for (int dateIndex = 0; dateIndex < sortDates.size(); dateIndex++) {
            if (reqTransactions != null && reqTransactions.size() > 0) {
                for (int i = 0; i < reqTransactions.get(sortDates.get(dateIndex)).size(); i++) {
                    tmpTransaction.add(reqTransactions.get(sortDates.get(dateIndex)).get(i));
                }
            }
        }

        return tmpTransaction;
    }

    /*
    Overall list data processer
    History data to view
    */
    private List<TransactionEntity> transactionListProcesser(List<TransactionEntity> transactionhistoryToView) {
        // For each created-at value not yet seen in this call, it first emits a header row with
        // that value as its text, then decrements i so the same record is visited again. On that
        // second visit the date is found and the record itself is appended with date_header false.
        // Example: created-at A, A, B gives header A, record, record, header B, record. Every row
        // gets invoice set to false, changing records in place. A null input appends nothing.
        checkDate = new ArrayList<>();
        if (transactionhistoryToView != null) {
            for (int i = 0; i < transactionhistoryToView.size(); i++) {
                boolean pushedDate = false;
                TransactionEntity tmpTransactionEntity = new TransactionEntity();
                if (checkDate.size() == 0) {
                    checkDate.add(transactionhistoryToView.get(i).getCreatedAt());
                    tmpTransactionEntity.setDate_header(true);
                    tmpTransactionEntity.setDate_header_text(transactionhistoryToView.get(i).getCreatedAt());
                    i--;
                } else {
                    for (int j = 0; j < checkDate.size(); j++) {
                        // A linear scan with no early exit, so each record costs one comparison
                        // per distinct date seen so far.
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
                tmpTransactionEntity.setInvoice(false);
                transactionDetailToView.add(tmpTransactionEntity);
            }
        }

        return transactionDetailToView;
    }


    //Filter date format
    private String filter_date_format(String un_formatted_date) {
        // Splits on a literal dot, escaped because split takes a regex, and joins exactly three
        // parts with dashes, so "a.b.c" becomes "a-b-c". Any other part count, including a string
        // with no dots, is returned unchanged. The input must be non-null.
        String[] date_list = un_formatted_date.split("\\.");
        if (date_list.length == 3) {
            return date_list[0] + "-" + date_list[1] + "-" + date_list[2];
        }
        return un_formatted_date;
    }

    /**
     * The static accessors let classes with no reference to this activity set or read the range.
     * The values persist across instances until the close icon or onDestroy clears them.
     */
    public static String getStart_date() {
        return start_date;
    }

    public static void setStart_date(String start_date) {
        TransactionListActivity.start_date = start_date;
    }

    public static String getEnd_date() {
        return end_date;
    }

    public static void setEnd_date(String end_date) {
        TransactionListActivity.end_date = end_date;
    }

    public static Boolean getFilter_status() {
        return filter_status;
    }

    public static void setFilter_status(Boolean filter_status) {
        TransactionListActivity.filter_status = filter_status;
    }
}

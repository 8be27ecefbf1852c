/*
 * Shows the user's own tickets in a paged vertical list, with an empty placeholder until tickets
 * arrive. Each resume resets to page 1, empties any list already held and requests that page. The
 * first response creates the adapter around its ticket list, and every later response, whether a
 * reload or a further page, is appended to that same list. An idle scroll requests the next page
 * while pageTicket is below the reported page count and no load is running. Requests go through
 * the shared AsyncTaskManager with this activity as listener, using the access token read once in
 * onCreate.
 */
package com.evmelix.plusservice.activity.ticket;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.ticket.TicketMineListAdapter;
import com.evmelix.plusservice.model.TicketMineListModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

public class TicketMineActivity extends AppCompatActivity implements OnDataListener {

    // region Field Declaration
    private Typeface helvetica, helveticaneue, helveticaneuelight, comfortaa;
    private Typeface fontAwesomeFont, fontAwesomeSolidFont, fontAwesomeRegularFont;
    private Typeface pointIconFont;

    private FrameLayout frameView;

    /**
     * Code for the only request this activity issues, matched in doInBackground and onSuccess.
     */
    private final int GET_TICKET_LIST = 999;

    private TextView backIcon;
    private LinearLayout backLayout;

    private RecyclerView recyclerView;

    private SharedPreferences sharedPreferences;
    private AsyncTaskManager taskManager;

    private Gson gson;

    private RelativeLayout layoutEmpty;

    private PayAction payAction;

    private TicketMineListAdapter ticketMineListAdapter;

    /**
     * The first response's model; its tickets list is passed to the adapter, and later pages and
     * reloads are appended to it.
     */
    private TicketMineListModel listData;
    // endregion

    private boolean isLoadingTicket = false;
    /**
     * pageTicket is the one-based page to fetch; isLoadingTicket, set by LoadMore and cleared on a
     * non-null success, keeps idle scrolls from requesting two pages at once.
     */
    private int pageTicket = 1;

    // region Override Block

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(TicketMineActivity.this, R.color.white), 1);
        MISC.changeStatusBarTxtColor(TicketMineActivity.this);
        MISC.setLocale(TicketMineActivity.this);
        setContentView(R.layout.activity_ticket_mine);

        helveticaneue = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
        helveticaneuelight = Typeface.createFromAsset(getAssets(), "HelveticaNeue-Light.ttf");
        comfortaa = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
        helvetica = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");

        pointIconFont = Typeface.createFromAsset(getAssets(), "icomoon.ttf");

        frameView = (FrameLayout) findViewById(R.id.ticketMineListFrame);

        recyclerView = (RecyclerView) findViewById(R.id.ticketMineListLayout);

        backIcon = (TextView) findViewById(R.id.ticketMineHeaderBackIcon);
        backLayout = (LinearLayout) findViewById(R.id.ticketMineHeaderBackLayout);

        layoutEmpty = (RelativeLayout) findViewById(R.id.ticketMineEmptyLayout);

        // Read once here; doInBackground pulls the access token from it, falling back to an empty
        // string.
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);

        payAction = new PayAction(TicketMineActivity.this);
        taskManager = AsyncTaskManager.getInstance(TicketMineActivity.this);

        backIcon.setTypeface(fontAwesomeSolidFont);
        backLayout.setOnClickListener(v -> {
            onBackPressed();
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(TicketMineActivity.this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        // Before any response listData is null, so this check throws; the catch
                        // below logs it and nothing is requested. Example: pagecount 3 with page 1
                        // shown requests page 2, then 3, then stops.
                        if (!isLoadingTicket && pageTicket < listData.pagecount) {
                            // The check above keeps pageTicket below pagecount, so the page advances by one.
                            pageTicket = pageTicket + 1;
                            LoadMore();
                        }

                    } catch (Exception e) {
                        Log.d("Debug", "<" + TicketMineActivity.class.getSimpleName() + ">:" + e.getMessage());
                    }
                }
            }
        });

        // Starts on the empty view; a response with tickets switches to the list.
        frameView.setVisibility(View.GONE);
        layoutEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: returning with 3 pages loaded resets to page 1 and clears the tickets; since
        // the adapter exists, the response takes the append branch of onSuccess and refills the
        // list from page 1.
        pageTicket = 1;
        // The adapter and listData are created together in onSuccess, so a non-null adapter means
        // listData is set.
        if (ticketMineListAdapter != null) {
            listData.tickets.clear();
            ticketMineListAdapter.notifyDataSetChanged();
        }
        request(GET_TICKET_LIST);
    }

    private void LoadMore(){
        isLoadingTicket = true;
        request(GET_TICKET_LIST);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }
    // endregion

    // region Method Block
    public void request(int requestType) {
        if (taskManager != null) {
            taskManager.request(requestType, TicketMineActivity.this);
        }
    }

    @Override
    public Object doInBackground(int requestType, String jsonObject) throws HttpException {
        switch (requestType) {
            case GET_TICKET_LIST:
                // Sends pageTicket as it stands when this runs; an unknown request type returns
                // null, which onSuccess ignores.
                return payAction.ticketList(sharedPreferences.getString("ACCESS_TOKEN", ""), pageTicket, 0);

            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestType, Object data) {
        if (data != null) {
            switch (requestType) {
                case GET_TICKET_LIST:
                    isLoadingTicket = false;
                    // The first non-null response creates the adapter and keeps its model in
                    // listData; every later one lands in the else branch.
                    if (ticketMineListAdapter == null) {
                        listData = (TicketMineListModel) data;

                        ticketMineListAdapter = new TicketMineListAdapter(TicketMineActivity.this,
                                listData.tickets);
                        recyclerView.setAdapter(ticketMineListAdapter);

                        // An empty first page leaves the placeholder that onCreate made visible.
                        if (listData.tickets.size() > 0) {
                            frameView.setVisibility(View.VISIBLE);
                            layoutEmpty.setVisibility(View.GONE);
                        }
                    } else {
                        TicketMineListModel newData = (TicketMineListModel) data;
                        // Appends, then shows the list or the empty view to match the tickets now
                        // held.
                        listData.tickets.addAll(newData.tickets);
                        ticketMineListAdapter.notifyDataSetChanged();
                        // Example: a reload after onResume whose page holds no tickets leaves the
                        // list empty, so the placeholder returns.
                        boolean hasTickets = listData.tickets.size() > 0;
                        frameView.setVisibility(hasTickets ? View.VISIBLE : View.GONE);
                        layoutEmpty.setVisibility(hasTickets ? View.GONE : View.VISIBLE);
                    }

                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestType, int state, Object error) {
        // Every failure shows the same error toast, whatever the request type.
        ToastUtils.showLong(getResources().getString(R.string.error_occur));
    }

    // endregion
}

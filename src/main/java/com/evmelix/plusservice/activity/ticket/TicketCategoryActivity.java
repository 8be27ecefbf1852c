/*
 * Lists tickets either for one category, fetched page by page, or for the liked tickets, fetched
 * in a single request; the static listType set before launch decides which. onResume issues the
 * first request, and doInBackground sends the stored access token with pageOffset and the static
 * categoryID. onSuccess either builds a new TicketListAdapter or appends a later page to
 * shownTickets. In category mode an idle scroll advances pageOffset and loads the next page while
 * pages remain, with isLoadingTicketListByCategory blocking overlap. A failed or null load-more
 * response steps pageOffset back so that page is asked for again.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.ticket.TicketListAdapter;
import com.evmelix.plusservice.model.TicketItemModel;
import com.evmelix.plusservice.model.TicketLikeListModel;
import com.evmelix.plusservice.model.TicketListCategoryModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

import java.util.List;

public class TicketCategoryActivity extends AppCompatActivity implements OnDataListener {

    /**
     * Selects the mode: REGULAR pages through one category, while LIKED_ONLY loads the liked list
     * once and never pages.
     */
    public enum TYPE {
        REGULAR,
        LIKED_ONLY
    }

    private Typeface helvetica, helveticaneue, helveticaneuelight, comfortaa;
    private Typeface fontAwesomeFont, fontAwesomeSolidFont, fontAwesomeRegularFont;
    private Typeface pointIconFont;

    /**
     * Request codes shared by request, doInBackground, onSuccess and clearLoadMore.
     */
    private final int REQUEST_TICKET_BY_CATEGORY = 1;
    private final int REQUEST_TICKET_BY_LIKED = 2;

    private TextView backIcon;

    private TextView headerTitle;

    private AsyncTaskManager taskManager;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;

    protected PayAction payAction;

    /**
     * Static, so the value set through setCategoryID before launch reaches the new instance and is
     * sent with every category page request.
     */
    public static long categoryID;

    private TicketListAdapter ticketListAdapter;
    /** The category's tickets shown so far, which each later page joins. */
    private List<TicketItemModel> shownTickets;

    /**
     * One-based page to request next; pageCount is the total reported by the last category
     * response, and itemCount is its item total.
     */
    private int pageOffset = 1;
    private int pageCount = 0, itemCount = 0;
    /**
     * True only while a load-more request is outstanding; first-page loads from onResume leave it
     * false.
     */
    private boolean isLoadingTicketListByCategory = false;
    /**
     * Static and defaulting to REGULAR; it keeps its value across instances until setListType
     * changes it.
     */
    public static TYPE listType = TYPE.REGULAR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(TicketCategoryActivity.this, R.color.white), 1);
        MISC.changeStatusBarTxtColor(TicketCategoryActivity.this);
        MISC.setLocale(TicketCategoryActivity.this);
        setContentView(R.layout.activity_ticket_by_category);

        helveticaneue = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
        helveticaneuelight = Typeface.createFromAsset(getAssets(), "HelveticaNeue-Light.ttf");
        comfortaa = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
        helvetica = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");

        pointIconFont = Typeface.createFromAsset(getAssets(), "icomoon.ttf");

        backIcon = (TextView) findViewById(R.id.ticketCategoryHeaderBackIcon);
        headerTitle = (TextView) findViewById(R.id.ticketCategoryHeader);

        recyclerView = (RecyclerView) findViewById(R.id.ticketCategoryList);

        emptyLayout = (RelativeLayout) findViewById(R.id.EmptyLayout);

        backIcon.setTypeface(fontAwesomeSolidFont);
        backIcon.setOnClickListener(v -> {
            onBackPressed();
        });

        // The header uses the icon typeface; its text is set once a response arrives.
        headerTitle.setTypeface(fontAwesomeSolidFont);

        taskManager = AsyncTaskManager.getInstance(TicketCategoryActivity.this);
        payAction = new PayAction(TicketCategoryActivity.this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(TicketCategoryActivity.this, LinearLayoutManager.VERTICAL, false);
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
                // Any scroll that comes to rest is a trigger, wherever the list stops. Example:
                // pageOffset 1 and pageCount 3 request page 2; idle events while it loads are
                // ignored; page 3 follows; at 3 of 3 nothing more is asked.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        if (!isLoadingTicketListByCategory && pageOffset < pageCount && listType == TYPE.REGULAR) {
                            // The check above keeps pageOffset below pageCount, so the page
                            // advances by one.
                            pageOffset = pageOffset + 1;

                            LoadMore();
                        }

                    } catch (Exception e) {
                        // Exceptions here are logged and dropped rather than thrown out of the
                        // callback.
                        Log.d("Debug", "<" + TicketMineActivity.class.getSimpleName() + ">:" + e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        switch (listType) {
            case REGULAR:
                // Starts again from the first page, which replaces the rows shown; pageCount is
                // reset so the scroll check has a non-zero divisor.
                pageCount = 1;
                pageOffset = 1;
                // Until the first response sets the real count, pageOffset equals pageCount, so
                // idle scrolls request nothing.
                request(REQUEST_TICKET_BY_CATEGORY);
                break;
            case LIKED_ONLY:
                // Liked mode leaves the paging fields untouched; the scroll check skips them
                // because listType is not REGULAR.
                request(REQUEST_TICKET_BY_LIKED);
                break;

        }
    }

    private void LoadMore() {
        // Set before requesting so further idle scroll events don't start a second load; the
        // response or failure clears it.
        isLoadingTicketListByCategory = true;
        // doInBackground reads pageOffset, already advanced by the scroll listener, to pick the
        // page.
        request(REQUEST_TICKET_BY_CATEGORY);

    }

    public void request(int requestType) {
        if (taskManager != null) {
            taskManager.request(requestType, TicketCategoryActivity.this);
        }
    }

    @Override
    public Object doInBackground(int requestType, String jsonObject) throws HttpException {
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);

        switch (requestType) {
            case REQUEST_TICKET_BY_CATEGORY:
                // The shared pageOffset field is read when this runs, not captured when the
                // request was made; the token falls back to an empty string when unset.
                return payAction.ticketListByCategory(sharedPreferences.getString("ACCESS_TOKEN", ""), pageOffset, categoryID);
            case REQUEST_TICKET_BY_LIKED:
                // The overload without page or category fetches the liked list.
                return payAction.ticketListByCategory(sharedPreferences.getString("ACCESS_TOKEN", ""));

            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestType, Object data) {
        if (data != null) {
            switch (requestType) {
                case REQUEST_TICKET_BY_CATEGORY:
                    // The first page replaces the adapter; a later page is added to the rows
                    // already shown.
                    isLoadingTicketListByCategory = false;
                    TicketListCategoryModel ticketList = (TicketListCategoryModel) data;
                    // Both totals are refreshed from every page, so a changed pagecount changes
                    // how far scrolling goes.
                    pageCount = ticketList.pagecount;
                    itemCount = ticketList.count;
                    // Example: with page 1 of 20 tickets shown, page 2 with 20 more leaves
                    // shownTickets at 40 and refreshes the adapter. If no list is held yet, a
                    // later page takes the first-page path instead.
                    if (pageOffset > 1 && shownTickets != null) {
                        shownTickets.addAll(ticketList.tickets);
                        ticketListAdapter.notifyDataSetChanged();
                        break;
                    }
                    // shownTickets keeps the very list object passed to the new adapter; later
                    // pages are appended to that object.
                    shownTickets = ticketList.tickets;
                    ticketListAdapter = new TicketListAdapter(TicketCategoryActivity.this, ticketList.tickets);

                    if (ticketList.tickets.size() > 0) {
                        // The header takes category__name_mn from the first ticket; an empty first
                        // page hides the list and shows the placeholder instead.
                        headerTitle.setText(ticketList.tickets.get(0).category__name_mn);
                        recyclerView.setAdapter(ticketListAdapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    break;

                case REQUEST_TICKET_BY_LIKED:
                    TicketLikeListModel ticketLikeListModel = (TicketLikeListModel) data;
                    // The header is set to the liked title even when the list is empty.
                    String likedStr = getResources().getString(R.string.liked_tickets);
                    headerTitle.setText(likedStr);
                    if (ticketLikeListModel.tickets.size() > 0) {
                        ticketListAdapter = new TicketListAdapter(TicketCategoryActivity.this, likedStr, ticketLikeListModel.tickets);
                        recyclerView.setAdapter(ticketListAdapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        } else {
            // Null data is treated as a failed load for the rollback.
            clearLoadMore(requestType);
        }
    }

    @Override
    public void onFailure(int requestType, int state, Object error) {
        // The rollback runs before the toast, so the next idle scroll retries the same page.
        clearLoadMore(requestType);
        ToastUtils.showLong(getResources().getString(R.string.try_again));
    }

    private void clearLoadMore(int requestType) {
        // Only a load-more in progress is undone. Example: page 2 fails, pageOffset returns to 1
        // and the flag clears, so the next idle scroll asks for page 2 again; a failed first page
        // changes nothing.
        if (requestType == REQUEST_TICKET_BY_CATEGORY && isLoadingTicketListByCategory) {
            isLoadingTicketListByCategory = false;
            pageOffset--;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    public static long getCategoryID() {
        return categoryID;
    }

    /**
     * Callers set these statics before starting the activity: doInBackground reads categoryID and
     * onResume reads listType.
     */
    public static void setCategoryID(long categoryID) {
        TicketCategoryActivity.categoryID = categoryID;
    }

    public static TYPE getListType() {
        return listType;
    }

    public static void setListType(TYPE listType) {
        TicketCategoryActivity.listType = listType;
    }
}

/*
 * Shows ticket sections in a searchable vertical list and opens the liked-tickets screen from a
 * header icon. On every resume it asks the shared AsyncTaskManager for the ticket groups, passing
 * itself as the listener. doInBackground fetches the groups with the stored access token.
 * onSuccess turns the result into sections for a new TicketAdapter, with an optional featured
 * section first. Typing in the search view filters that adapter, and empty text clears the filter;
 * a failed request only shows a retry toast.
 */
package com.evmelix.plusservice.activity.ticket;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.ticket.TicketAdapter;
import com.evmelix.plusservice.model.TicketGroupModel;
import com.evmelix.plusservice.model.TicketSimpleModel;
import com.evmelix.plusservice.server.PayAction;
import com.evmelix.plusservice.server.network.async.AsyncTaskManager;
import com.evmelix.plusservice.server.network.async.OnDataListener;
import com.evmelix.plusservice.server.network.http.HttpException;

import java.util.ArrayList;
import java.util.List;

public class TicketActivity extends AppCompatActivity implements OnDataListener {

    private TextView searchBackIcon, searchHeartIcon;
    private SearchView searchView;

    private Typeface helvetica, helveticaneue, helveticaneuelight, comfortaa;
    private Typeface fontAwesomeFont, fontAwesomeSolidFont, fontAwesomeRegularFont;
    private Typeface pointIconFont;

    private AsyncTaskManager taskManager;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private LinearLayoutManager layoutGrid;

    /**
     * Request code that doInBackground and onSuccess switch on; it is the only request this
     * activity issues.
     */
    private final int REQUEST_TICKET_GROUP = 1;

    protected PayAction payAction;
    private TicketAdapter ticketAdapter;

    private Gson gson;

    private SharedPreferences sharedPreferences;

    /**
     * Sections handed to the adapter, rebuilt from nothing on each successful group response.
     */
    private List<TicketSimpleModel> ticketSimpleModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme goes in before setContentView so the inflated views pick it up.
        setTheme(R.style.MemeChatThemeNoSystemBar);
        StatusBarUtil.setColor(this, ContextCompat.getColor(TicketActivity.this, R.color.white), 1);
        MISC.changeStatusBarTxtColor(TicketActivity.this);
        MISC.setLocale(TicketActivity.this);
        setContentView(R.layout.activity_ticket);

        helveticaneue = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
        helveticaneuelight = Typeface.createFromAsset(getAssets(), "HelveticaNeue-Light.ttf");
        comfortaa = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
        helvetica = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");
        fontAwesomeFont = Typeface.createFromAsset(getAssets(), "fa-light-300.ttf");
        fontAwesomeSolidFont = Typeface.createFromAsset(getAssets(), "fa-solid-900.ttf");
        fontAwesomeRegularFont = Typeface.createFromAsset(getAssets(), "fa-regular-400.ttf");

        pointIconFont = Typeface.createFromAsset(getAssets(), "icomoon.ttf");

        searchView = (SearchView) findViewById(R.id.ticketSearch);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Example: typing "bus" while the adapter holds rows filters by "bus"; clearing
                // the box, or an adapter with no rows, calls filter with an empty string instead.
                // Before the first response the adapter is null and input is ignored.
                if (!s.isEmpty() && ticketAdapter != null && ticketAdapter.getItemCount() > 0)
                    ticketAdapter.filter(s);
                else if (ticketAdapter != null) {
                    ticketAdapter.filter("");
                }
                return false;
            }
        });

        searchBackIcon = (TextView) findViewById(R.id.ticketSearchBackIcon);
        searchHeartIcon = (TextView) findViewById(R.id.ticketSearchIcon);

        emptyLayout = (RelativeLayout) findViewById(R.id.EmptyLayout);

        layoutGrid = new LinearLayoutManager(TicketActivity.this, LinearLayoutManager.VERTICAL, false);
        layoutGrid.setSmoothScrollbarEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.ticketListScroll);
        recyclerView.setLayoutManager(layoutGrid);

        // Both header icons are text views drawn with the solid icon typeface loaded above.
        searchBackIcon.setTypeface(fontAwesomeSolidFont);
        searchHeartIcon.setTypeface(fontAwesomeSolidFont);

        searchBackIcon.setOnClickListener(v -> {
            onBackPressed();
        });

        searchHeartIcon.setOnClickListener(v -> {
            // The new instance only supplies the class for the Intent. The static list type is set
            // first because TicketCategoryActivity reads it in onResume to choose the liked
            // request; it stays LIKED_ONLY until setListType is called again.
            TicketCategoryActivity activity = new TicketCategoryActivity();
            TicketCategoryActivity.setListType(TicketCategoryActivity.TYPE.LIKED_ONLY);
            startActivity(new Intent(TicketActivity.this, activity.getClass()));
            overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_left_out);
        });

        gson = new Gson();

        taskManager = AsyncTaskManager.getInstance(TicketActivity.this);
        payAction = new PayAction(TicketActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reloads the groups and rebuilds
        // the list.
        request(REQUEST_TICKET_GROUP);
    }

    public void request(int requestType) {
        if (taskManager != null) {
            // This activity is passed as the listener whose doInBackground, onSuccess and
            // onFailure handle the request type.
            taskManager.request(requestType, TicketActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed so the reverse slides apply to the exit it starts,
        // mirroring the forward slide used when opening the liked list.
        overridePendingTransition(R.anim.base_slide_left_in, R.anim.base_slide_right_out);
    }

    @Override
    public Object doInBackground(int requestType, String jsonObject) throws HttpException {
        // The token comes from the private config preferences and falls back to an empty string
        // when absent; an unknown request type returns null, which onSuccess skips.
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        switch (requestType) {
            case REQUEST_TICKET_GROUP:
                return payAction.ticketGroup(sharedPreferences.getString("ACCESS_TOKEN", ""));

            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int requestType, Object data) {
        if (data != null) {
            switch (requestType) {
                case REQUEST_TICKET_GROUP:
                    TicketGroupModel groupModel = (TicketGroupModel) data;
                    ticketSimpleModel = new ArrayList<>();

                    // A synthetic section with id 0 and the localized featured title holds the
                    // featured tickets and goes ahead of the regular categories.
                    if(groupModel.featured_tickets.size() > 0){
                        TicketSimpleModel featured = new TicketSimpleModel();
                        featured.id = 0L;
                        featured.category = getResources().getString(R.string.featured);
                        featured.items = new ArrayList<>();
                        featured.items.addAll(groupModel.featured_tickets);
                        ticketSimpleModel.add(featured);
                    }

                    // Example: 2 featured tickets and a converted list of 3 categories give 4
                    // sections, the first holding those 2 tickets; with neither, the list is
                    // empty.
                    ticketSimpleModel.addAll(MISC.convertToSimpleTicketList(groupModel));

                    if (ticketSimpleModel.size() > 0) {
                        // A new adapter replaces any earlier one, so a reload never appends to old
                        // rows.
                        ticketAdapter = new TicketAdapter(TicketActivity.this, ticketSimpleModel);
                        recyclerView.setAdapter(ticketAdapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    break;

            }
        }
    }

    @Override
    public void onFailure(int requestType, int state, Object error) {
        // Every failure, whatever the request type or state, ends in the same retry toast and
        // leaves the current list as it is.
        ToastUtils.showLong(getResources().getString(R.string.try_again));
    }
}

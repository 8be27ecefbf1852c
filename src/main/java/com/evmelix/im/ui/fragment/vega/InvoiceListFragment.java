/*
 * Shows the user's invoice history as a list grouped by date. Each onResume asks for page 1 of the
 * active invoices (transaction type 0). On success that page becomes the static invoicehistory
 * map, is flattened newest key first, gets date headers mixed in, and goes to a new adapter. Then
 * page 1 of the inactive invoices (type 1) is requested and appended the same way. A scroll
 * listener loads further active pages while pageno is below totalcount. invoiceDetailToView is the
 * row list the processor appends to, and checkDate holds the dates already given a header.
 */
package com.evmelix.im.ui.fragment.vega;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evmelix.im.R;
import com.evmelix.im.model.pay.InvoiceEntity;
import com.evmelix.im.server.PayAction;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.memepay.InvoiceListResponse;
import com.evmelix.im.ui.adapter.InvoiceListAdapter;
import com.evmelix.im.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceListFragment extends Fragment {

    private RecyclerView invoice_list;
    private boolean isLoadingInvoice;

    private View view;
    /**
     * Row list handed to the adapter. invoiceListProcesser appends to it and returns this same
     * object, so it keeps growing until the active load clears it.
     */
    private List<InvoiceEntity> invoiceDetailToView = new ArrayList<>();

    /**
     * Static, so every instance shares it; each successful load overwrites it with that response's
     * map of key to invoices.
     */
    public static HashMap<String, List<InvoiceEntity>> invoicehistory;

    private LinearLayoutManager layoutManager;
    private InvoiceListAdapter invoiceListAdapter;
    protected PayAction payaction;

    private SharedPreferences sp;

    /**
     * pageno is the last active page requested, and totalcount is the page count from the last
     * active response; paging stops once pageno reaches it.
     */
    private int pageno;
    private int totalcount;

    /**
     * Dates that already have a header row; a date missing from it gets a new header.
     */
    private List<String> checkDate = new ArrayList<>();
    /**
     * Each request code selects both the doInBackground branch and the onSuccess branch.
     */
    private static final int GET_ACTIVE_INVOICE = 10;
    private static final int GET_INACTIVE_INVOICE = 20;

    public InvoiceListFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_invoice_list, container, false);

        payaction = new PayAction(getActivity());

        invoice_list = view.findViewById(R.id.invoice_list);
        invoice_list.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));
        // The list is loaded in onResume, which always follows; a second load here would race it.

        return view;
    }
    @Override
    public void onResume() {

        // Each resume reloads from page 1; rows and paging are reset only when the active response
        // succeeds.
        invoiceListData(GET_ACTIVE_INVOICE);
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    private void invoiceAdapterData(){
        //recycler view data initialization
        layoutManager = new LinearLayoutManager(getActivity());
        invoice_list.setLayoutManager(layoutManager);

        // Reads the static invoicehistory, so it must already be set; with a null map,
        // sortInvoiceData fails on entrySet.
        invoiceListAdapter = new InvoiceListAdapter(getActivity(), invoiceListProcesser(sortInvoiceData(InvoiceListFragment.getinvoicehistory())), false);
        invoice_list.setAdapter(invoiceListAdapter);
        invoiceListAdapter.notifyDataSetChanged();



    }

    private void invoiceInitScrollListener() {
        // checkDate is replaced with an empty list here, so the next processor run starts headers
        // afresh. For example, the inactive section repeats a date header that the active section
        // already has.
        checkDate = new ArrayList<String>();
        // Clearing first keeps a single listener, even though every successful load calls this
        // again.
        invoice_list.clearOnScrollListeners();
        invoice_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Acts only when scrolling has stopped with the last row visible; with 20 rows,
                // findLastVisibleItemPosition must be 19.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || lm == null
                        || lm.findLastVisibleItemPosition() < lm.getItemCount() - 1) {
                    return;
                }

                    // The first load gave page 1; each time the list comes to rest at its end the
                    // next page is loaded, up to totalcount.
                    if (pageno < totalcount) {
                        pageno++;
                        loadMoreInvoice(checkDate);
                    }
            }
        });
    }

    private void loadMoreInvoice(List<String> checkdate) {

        invoiceListAdapter.notifyItemInserted(invoiceDetailToView.size() - 1);

        //  remove progress item
        int scrollPosition = invoiceDetailToView.size();
        invoiceListAdapter.notifyItemRemoved(scrollPosition);
        // Always true on the scroll path, since pageno was only increased while it was below
        // totalcount.
        if(pageno <= totalcount) {
            try {
                // Always sent with GET_ACTIVE_INVOICE, so paging runs only the active branches and
                // sends the current pageno.
                AsyncTaskManager.getInstance(getContext()).request(GET_ACTIVE_INVOICE, new OnDataListener() {


                    @Override
                    public Object doInBackground(int what, String url) throws HttpException {
                        switch (what) {
                            case GET_ACTIVE_INVOICE: {
                                sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                                int transaction_type =0;
                                // The token comes from the "config" preferences; an absent key
                                // sends an empty string.
                                return payaction.active_invoice_history(sp.getString("ACCESS_TOKEN", ""), transaction_type, pageno,"","");
                            }

                            case GET_INACTIVE_INVOICE: {
                                sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                                int transaction_type =1;
                                return payaction.invoice_history(sp.getString("ACCESS_TOKEN", ""), transaction_type, pageno,"","");
                            }


                        }
                        return null;
                    }

                    @Override
                    public void onSuccess(int what, Object result) {
                        if (result != null) {
                            switch (what) {

                                case GET_ACTIVE_INVOICE: {
                                    InvoiceListResponse response = (InvoiceListResponse) result;
                                    // The processor appends this page's rows to
                                    // invoiceDetailToView and returns that same list, so new rows
                                    // follow the existing ones, sorted by key within this page
                                    // only.
                                    invoiceDetailToView = invoiceListProcesser(sortInvoiceData(response.getInvoices()));
                                    invoiceListAdapter.notifyDataSetChanged();

                                    break;
                                }

                                case GET_INACTIVE_INVOICE: {
                                    InvoiceListResponse response = (InvoiceListResponse) result;
                                    invoiceDetailToView = invoiceListProcesser(sortInvoiceData(response.getInvoices()));
                                    invoiceListAdapter.notifyDataSetChanged();
                                    break;
                                }

                            }

                        }
                    }

                    @Override
                    public void onFailure(int what, int state, Object result) {

                        Toast.makeText(getActivity(),"aaa",Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs right after the request call, whether or not a response has arrived.
        invoiceListAdapter.notifyDataSetChanged();

        isLoadingInvoice = false;

    }

    private List<InvoiceEntity> invoiceListProcesser(List<InvoiceEntity> invoicehistoryToView){
        // For a date not yet in checkDate, the loop emits a header row and decrements i, so the
        // same invoice is visited again on the next pass; it now finds its date and is added as a
        // row. For example, A and B on d1 and C on d2, with an empty checkDate, give: header d1,
        // A, B, header d2, C.
        for (int i=0;i<invoicehistoryToView.size();i++){
            boolean pushedDate = false;
             // A fresh entity is used only for a header; for a known date it is replaced by the
             // invoice itself.
             InvoiceEntity tmpInvoiceEntity = new InvoiceEntity();
            if(checkDate.size() == 0){

                checkDate.add(invoicehistoryToView.get(i).getCreatedAt());
                tmpInvoiceEntity.setDate_header(true);
                tmpInvoiceEntity.setDate_header_text(invoicehistoryToView.get(i).getCreatedAt());
                i--;
            }else {

                for (int j = 0; j < checkDate.size(); j++) {
                    if(checkDate.get(j).equals(invoicehistoryToView.get(i).getCreatedAt())){
                        pushedDate = true;
                    }

                }
                if(!pushedDate){
                    checkDate.add(invoicehistoryToView.get(i).getCreatedAt());
                    tmpInvoiceEntity.setDate_header(true);
                    tmpInvoiceEntity.setDate_header_text(invoicehistoryToView.get(i).getCreatedAt());
                    i--;
                }else{
                    invoicehistoryToView.get(i).setDate_header(false);
                    tmpInvoiceEntity = invoicehistoryToView.get(i);
                }
            }


            // Set on headers and invoices alike, so every row added here carries the invoice flag.
            tmpInvoiceEntity.setInvoice(true);

            invoiceDetailToView.add(tmpInvoiceEntity);


        }

        return invoiceDetailToView;
    }

    /**
     * Flattens the map with keys in descending string order and each key's invoices in their list
     * order; string order puts "9" before "10". A key mapped to a null list throws.
     */
    private List<InvoiceEntity> sortInvoiceData(HashMap<String, List<InvoiceEntity>> reqInvoices){

        ArrayList<String> sortDates = new ArrayList<>();

        for (Map.Entry<String, List<InvoiceEntity>> inInvoice : reqInvoices.entrySet()) {

            sortDates.add(inInvoice.getKey());
        }

        Collections.sort(sortDates,Collections.reverseOrder());

        List<InvoiceEntity> tmpInvoice = new ArrayList<>();

        for (int a=0;a < sortDates.size(); a++){
            for (int i = 0; i < reqInvoices.get(sortDates.get(a)).size(); i++) {

                tmpInvoice.add(reqInvoices.get(sortDates.get(a)).get(i));

            }
        }

        return tmpInvoice;
    }



    /**
     * First-page load; the active success path chains the inactive request, so calling this with
     * GET_ACTIVE_INVOICE loads both sections in that order.
     */
    public void invoiceListData(int requestCode){
        try {
            AsyncTaskManager.getInstance(getContext()).request(requestCode, new OnDataListener() {


                @Override
                public Object doInBackground(int what, String url) throws HttpException {
                    switch (what) {
                        case GET_ACTIVE_INVOICE: {
                            sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                            int transaction_type =0;
                            // The first load of either list always asks for page 1.
                            return payaction.active_invoice_history(sp.getString("ACCESS_TOKEN", ""), transaction_type, 1,"","");
                        }

                        case GET_INACTIVE_INVOICE: {
                            sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                            int transaction_type =1;
                            return payaction.invoice_history(sp.getString("ACCESS_TOKEN", ""), transaction_type, 1,"","");
                        }


                    }
                    return null;
                }

                @Override
                public void onSuccess(int what, Object result) {
                    if (result != null) {
                        switch (what) {

                            case GET_ACTIVE_INVOICE: {
                                InvoiceListResponse response = (InvoiceListResponse) result;
                                // totalcount is the active list's page count, which paging
                                // reads. Each response overwrites the shared static history, and
                                // the inactive rows are added after the active ones.
                                totalcount = response.getPagecount();
                                // Paging restarts at 1, so the scroll listener next asks for page
                                // 2.
                                pageno = 1;
                                InvoiceListFragment.setinvoicehistory(response.getInvoices());
                                // Clearing before invoiceAdapterData drops the rows and headers
                                // from any earlier load.
                                invoiceDetailToView.clear();
                                checkDate.clear();
                                invoiceAdapterData();
                                // Every successful load replaces the scroll listener and resets
                                // checkDate.
                                invoiceInitScrollListener();
                                // Chained here, so an active load that fails or returns null never
                                // requests the inactive list.
                                invoiceListData(GET_INACTIVE_INVOICE);
                                break;
                            }

                            case GET_INACTIVE_INVOICE: {
                                InvoiceListResponse response = (InvoiceListResponse) result;
                                // pageno and totalcount are not reset here, so paging still
                                // follows the active list.
                                InvoiceListFragment.setinvoicehistory(response.getInvoices());
                                invoiceAdapterData();
                                invoiceInitScrollListener();
                                break;
                            }

                        }

                    }
                }

                // Failures are ignored, and the list keeps the rows it already had.
                @Override
                public void onFailure(int what, int state, Object result) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HashMap<String, List<InvoiceEntity>> getinvoicehistory() {
        return invoicehistory;
    }

    public  static void setinvoicehistory(HashMap<String, List<InvoiceEntity>> invoicehistory) {
        InvoiceListFragment.invoicehistory = invoicehistory;
    }
}

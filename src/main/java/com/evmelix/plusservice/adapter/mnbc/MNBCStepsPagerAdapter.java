/*
 * Builds the pages of a multi-step form inside a ViewPager, choosing the page set from STEP_TYPE.
 * A new payment shows card, phone, package and duration pages, a card add shows only card and
 * phone, and a chosen card shows only package and duration. Each page is inflated from one of two
 * shared layouts and then filled by an init method that sets labels, input limits and visibility.
 * Input and selection pages report progress through the StepCompleteListener with a fixed step
 * index (0 card, 1 phone, 2 package) that does not change with the page's position. An optional
 * payment history switches the package page into a mode that also offers the previous package.
 */
package com.evmelix.plusservice.adapter.mnbc;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.membershipCard.MembershipCardAddInfoPagerAdapter;
import com.evmelix.plusservice.model.MNBCPackageListModel;
import com.evmelix.plusservice.model.MNBCPaymentHistoryModel;

import java.util.List;

public class MNBCStepsPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Fixed for the adapter's life; getCount and instantiateItem both switch on it, so the two
     * must agree on the pages of each type.
     */
    private STEP_TYPE type;
    /**
     * Only the full constructor sets this; when it is null the package page hides the
     * previous-package card.
     */
    private MNBCPaymentHistoryModel.History history;
    /**
     * Handed to the package list adapter; it stays null when the first constructor is used.
     */
    private List<MNBCPackageListModel.Package> listPackage;
    private MembershipCardAddInfoPagerAdapter.StepCompleteListener listener;
    private String selected_package;

    /**
     * Picks the page set: NEW_PAYMENT has four pages, CARD_ADD and CHOSEN_CARD two each.
     */
    public enum STEP_TYPE {
        NEW_PAYMENT,
        CARD_ADD,
        CHOSEN_CARD,
    }

    /**
     * Leaves listPackage and history null, so a package page built from this adapter gets no list
     * and no history card.
     */
    public MNBCStepsPagerAdapter(Context context, STEP_TYPE type, MembershipCardAddInfoPagerAdapter.StepCompleteListener listener, String selected_package) {
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
        this.selected_package = selected_package;
    }

    /**
     * Sets the package list but no history, so the package page opens with the title shown and the
     * history section hidden.
     */
    public MNBCStepsPagerAdapter(Context context, STEP_TYPE type, List<MNBCPackageListModel.Package> listPackage, MembershipCardAddInfoPagerAdapter.StepCompleteListener listener, String selected_package) {
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listPackage = listPackage;
        this.type = type;
        this.selected_package = selected_package;
    }

    /**
     * Full form: with a non-null history the package page also offers the previously bought
     * package.
     */
    public MNBCStepsPagerAdapter(Context context, STEP_TYPE type, MNBCPaymentHistoryModel.History history, List<MNBCPackageListModel.Package> listPackage, MembershipCardAddInfoPagerAdapter.StepCompleteListener listener, String selected_package) {
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listPackage = listPackage;
        this.history = history;
        this.type = type;
        this.selected_package = selected_package;
    }

    /**
     * These counts must match the position cases in InitNewPages (4), InitPackagePages (2) and
     * InitCardPages (2).
     */
    @Override
    public int getCount() {
        int count = 0;
        switch (type){
            case NEW_PAYMENT: {
                count = 4;
                break;
            }
            case CARD_ADD:
            case CHOSEN_CARD: {
                count = 2;
                break;
            }
        }
        return count;
    }

    /**
     * The page View itself is the key object that instantiateItem returns, so an identity
     * comparison is enough.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = null;
        switch (type){
            case NEW_PAYMENT: {
                view = InitNewPages(position);
                break;
            }
            case CHOSEN_CARD: {
                view = InitPackagePages(position);
                break;
            }
            case CARD_ADD: {
                view = InitCardPages(position);
                break;
            }
        }
        container.addView(view);
        return view;
    }

    /**
     * NEW_PAYMENT order is card (0), phone (1), package (2) and duration (3), so here the
     * positions coincide with the step indices the first three pages report.
     */
    private View InitNewPages(int pos) {
        View view = null;
        switch (pos) {
            case 0: {
                // Inflated without a parent; instantiateItem attaches it to the container
                // afterwards.
                view = inflater.inflate(R.layout.item_mnbc_input, null);
                view = initInputCard(view);
                break;
            }
            case 1: {
                view = inflater.inflate(R.layout.item_mnbc_input, null);
                view = initInputPhone(view);
                break;
            }
            case 2: {
                view = inflater.inflate(R.layout.item_mnbc_list, null);
                view = initChoosePackage(view);
                break;
            }
            case 3: {
                view = inflater.inflate(R.layout.item_mnbc_list, null);
                view = initChooseDuration(view);
                break;
            }
        }
        return view;
    }

    /**
     * CHOSEN_CARD shows package at position 0 and duration at 1, yet the package page still
     * reports step index 2 to the listener.
     */
    private View InitPackagePages(int pos) {
        View view = null;
        switch (pos) {
            case 0: {
                view = inflater.inflate(R.layout.item_mnbc_list, null);
                view = initChoosePackage(view);
                break;
            }
            case 1: {
                view = inflater.inflate(R.layout.item_mnbc_list, null);
                view = initChooseDuration(view);
                break;
            }
        }
        return view;
    }

    /**
     * CARD_ADD shows just the card and phone pages, which report step indices 0 and 1.
     */
    private View InitCardPages(int pos) {
        View view = null;
        switch (pos) {
            case 0: {
                view = inflater.inflate(R.layout.item_mnbc_input, null);
                view = initInputCard(view);
                break;
            }
            case 1: {
                view = inflater.inflate(R.layout.item_mnbc_input, null);
                view = initInputPhone(view);
                break;
            }
        }
        return view;
    }

    /**
     * The LengthFilter stops input at seven characters, and every edit reports step 0: complete
     * with the text once exactly seven are entered, incomplete otherwise. For example, typing
     * 123456 reports (0, false), the seventh digit 7 reports (0, true, "1234567"), and deleting
     * one again reports (0, false).
     */
    private View initInputCard(View view){
        TextView label = (TextView) view.findViewById(R.id.mnbcInputLabel);
        label.setText(context.getResources().getString(R.string.card_number));
        EditText input = (EditText) view.findViewById(R.id.mnbcInputText);
        input.setHint(R.string.last_seven_digits);
        InputFilter filter = new InputFilter.LengthFilter(7);
        input.setFilters(new InputFilter[] {filter});
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() == 7){
                    listener.onComplete(0, true, editable.toString());
                } else {
                    listener.onComplete(0, false);
                }
            }
        });
        return view;
    }

    /**
     * Same scheme as the card page, with an eight-character limit and step index 1, so only a full
     * eight-character entry reaches the listener as complete along with its text.
     */
    private View initInputPhone(View view){
        TextView label = (TextView) view.findViewById(R.id.mnbcInputLabel);
        label.setText(context.getResources().getString(R.string.phone_number));
        EditText input = (EditText) view.findViewById(R.id.mnbcInputText);
        input.setHint(R.string.enter_registered_phone_number);
        InputFilter filter = new InputFilter.LengthFilter(8);
        input.setFilters(new InputFilter[] {filter});
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() == 8){
                    listener.onComplete(1, true, editable.toString());
                } else {
                    listener.onComplete(1, false);
                }
            }
        });
        return view;
    }

    /**
     * Sets up the vertical package list and, when a history exists, the previous-package card
     * above it; both report step 2, so whichever the user taps last decides the value the listener
     * holds.
     */
    private View initChoosePackage(View view){
        LinearLayout historyLayout = (LinearLayout) view.findViewById(R.id.mnbcHistoryRootLayout);
        RelativeLayout chosenLayout = (RelativeLayout) view.findViewById(R.id.mnbcHistoryChosenPackage);
        TextView chosenTitle = (TextView) view.findViewById(R.id.mnbcHistoryChosenPackageTitle);
        TextView chosenMonth = (TextView) view.findViewById(R.id.mnbcHistoryChosenPackageMonth);

        TextView title = (TextView) view.findViewById(R.id.mnbcListTitle);
        TextView label = (TextView) view.findViewById(R.id.mnbcListLabel);
        LinearLayout labelSeparator = (LinearLayout) view.findViewById(R.id.mnbcListLabelSeparator);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.mnbcListPackagesLayout);

        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);
        list.setLayoutManager(manager);
        title.setText(context.getResources().getString(R.string.choose_your_package_type));
        // Picking from the list reports step 2 with the package id as text, and greys the
        // previous-package card so it no longer looks selected.
        list.setAdapter(new MNBCCategoryListAdapter(context, listPackage, (packageId, packageName) -> {
            chosenLayout.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_border_gradient_gray_15));
            listener.onComplete(2, true, String.valueOf(packageId));
        }));
        // With a history, the section label and separator replace the title; tapping the
        // previous-package card gives it the blue border and reports the marker text
        // chosenPrevMethod in place of a package id.
        if(history != null){
            historyLayout.setVisibility(View.VISIBLE);
            chosenTitle.setText(history.package__name);
            // end_month is substituted into the month_with_number format string.
            chosenMonth.setText(String.format(context.getResources().getString(R.string.month_with_number), history.end_month));
            chosenLayout.setOnClickListener(view1 -> {
                chosenLayout.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_border_gradient_gray_blue_border_15));
                listener.onComplete(2, true, "chosenPrevMethod");
            });
            title.setVisibility(View.GONE);
            label.setVisibility(View.VISIBLE);
            labelSeparator.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            label.setVisibility(View.GONE);
            labelSeparator.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The duration page reuses the list layout but hides its label, separator and history section,
     * leaving the title and list as the layout defines them.
     */
    private View initChooseDuration(View view){
        TextView list_label = (TextView) view.findViewById(R.id.mnbcListLabel);
        list_label.setVisibility(View.GONE);

        LinearLayout list_separator = (LinearLayout) view.findViewById(R.id.mnbcListLabelSeparator);
        list_separator.setVisibility(View.GONE);

        LinearLayout historyLayout = (LinearLayout) view.findViewById(R.id.mnbcHistoryRootLayout);
        historyLayout.setVisibility(View.GONE);
        return view;
    }

    /**
     * Detaches the view that instantiateItem returned for this position.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}

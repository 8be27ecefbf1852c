/*
 * Shows the packages in mnbcPackageListModel as steps of an MNBCStepsPagerAdapter and, once one is
 * picked, forwards the package list, the picked id and the card number to PackagePaymentActivity.
 * Both inputs arrive through static fields that the caller fills before starting this screen, and
 * the next screen is fed the same way, since its Intent has no extras. The pager reports picks
 * through stepProgressListener, which stores the id in planId and enables the button.
 */
package com.evmelix.plusservice.activity.mnbc;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.plusservice.MISC;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.adapter.membershipCard.MembershipCardAddInfoPagerAdapter;
import com.evmelix.plusservice.adapter.mnbc.MNBCStepsPagerAdapter;
import com.evmelix.plusservice.model.MNBCPackageListModel;

public class MnbcPackageListActivity extends BaseVMActivity {

    private Button button;
    private ViewPager viewPager;
    private TextView headerBackIcon;
    private TextView headerTitle;
    public static String card_number;
    private Typeface fontAwesomeFont;
    private Typeface fontAwesomeRegularFont;
    private Typeface fontAwesomeSolidFont;
    /**
     * MnbcCardIdActivity sets this through setMnbcPackageListModel before starting the screen;
     * logic() reads its packages at once.
     */
    public static MNBCPackageListModel mnbcPackageListModel;

    /**
     * Null until the pager reports a completed step; the button hands it on as selected_package.
     */
    private String planId;

    @Override
    public void initChildView() {
        viewPager = findViewById(R.id.viewPager);

        button = findViewById(R.id.mnbcButton);

        headerBackIcon = findViewById(R.id.common_header_back_icon);
        this.headerTitle = findViewById(R.id.common_header_title);
        this.headerBackIcon.setTypeface(fontAwesomeSolidFont);

        this.findViewById(R.id.common_header_layout).setBackgroundColor(getResources().getColor(R.color.white));

        this.headerTitle.setText(getResources().getString(R.string.choose_your_package_type));
        this.headerTitle.setTextColor(getResources().getColor(R.color.black));
        this.headerTitle.setTextSize(16);
        this.headerBackIcon.setTextColor(getResources().getColor(R.color.vega_blue_color));

    }

    @Override
    public int initLayout() {
        return R.layout.activity_mnbc_package_list;
    }

    @Override
    public void initViewListener() {

    }

    @Override
    public void logic() {

        MNBCStepsPagerAdapter mnbcStepsPagerAdapter = new MNBCStepsPagerAdapter(this, MNBCStepsPagerAdapter.STEP_TYPE.CHOSEN_CARD, mnbcPackageListModel.packages, stepProgressListener, "1");
        viewPager.setAdapter(mnbcStepsPagerAdapter);
        viewPager.setCurrentItem(0);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackagePaymentActivity packagePaymentActivity = new PackagePaymentActivity();
                // These fields are read at tap time, so the latest pick and the current statics
                // are what the payment screen gets.
                PackagePaymentActivity.listPackage=mnbcPackageListModel.packages;
                PackagePaymentActivity.selected_package = planId;
                PackagePaymentActivity.card_number=card_number;
                startActivity(new Intent(MnbcPackageListActivity.this, packagePaymentActivity.getClass()));
            }
        });

    }

    private MembershipCardAddInfoPagerAdapter.StepCompleteListener stepProgressListener = new MembershipCardAddInfoPagerAdapter.StepCompleteListener() {
        @Override
        public void onComplete(int step, boolean status) {
            // Only a failed step disables the button; a two-argument success leaves it as it was.
            if (!status) MISC.toggleButton(button, false);
        }

        @Override
        public void onComplete(int step, boolean status, String data) {
            // Any reported pick enables the button and overwrites planId, so the last pick wins.
            MISC.toggleButton(button, true);

            planId = data;


            if(data.equals("chosenPrevMethod")){
            }
        }
    };

    public static MNBCPackageListModel getMnbcPackageListModel() {
        return mnbcPackageListModel;
    }

    public static void setMnbcPackageListModel(MNBCPackageListModel mnbcPackageListModel) {
        MnbcPackageListActivity.mnbcPackageListModel = mnbcPackageListModel;
    }
}

/*
 * Shows a layout whose one button forwards a package list model to MnbcPackageListActivity. The
 * model arrives through the static setter, so it must be set before the button is tapped. On each
 * click it is copied into MnbcPackageListActivity's static field before that screen starts. The
 * base class's view and listener hooks are left empty here.
 */
package com.evmelix.plusservice.activity.mnbc;

import android.content.Intent;
import android.view.View;

import com.evmelix.base.base.BaseVMActivity;
import com.evmelix.plusservice.R;
import com.evmelix.plusservice.model.MNBCPackageListModel;

public class CardIdCheckActivity extends BaseVMActivity {
    public static MNBCPackageListModel mnbcPackageListModel;

    @Override
    public void initViewListener() {

    }

    @Override
    public void initChildView() {

    }

    @Override
    public void logic() {
        findViewById(R.id.mnbcButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the class object is used, to build the Intent below.
                        Class mnbcPackageActivity = new MnbcPackageListActivity().getClass();
                        // Copied right before startActivity so the next screen finds the model as
                        // soon as it starts.
                        MnbcPackageListActivity.setMnbcPackageListModel(mnbcPackageListModel);
                        startActivity(new Intent(CardIdCheckActivity.this, mnbcPackageActivity));
                    }
                }
        );
    }

    @Override
    public int initLayout() {
        return R.layout.activity_card_id_check;
    }

    public static MNBCPackageListModel getMnbcPackageListModel() {
        return mnbcPackageListModel;
    }

    public static void setMnbcPackageListModel(MNBCPackageListModel mnbcPackageListModel) {
        CardIdCheckActivity.mnbcPackageListModel = mnbcPackageListModel;
    }
}

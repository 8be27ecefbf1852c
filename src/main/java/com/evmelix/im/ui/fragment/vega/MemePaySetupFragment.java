/*
 * Payment setup screen whose one button sends the user either to PIN creation or to the payment
 * view. The GeneralActivity held in a static field is handed on to MemePayPinActivity before that
 * activity starts, so setGeneralActivity must be called before the tap for it to receive one. The
 * stored "pincode" in the "config" preferences picks the route, and both the page view and the
 * button tap log the same analytics event.
 */
package com.evmelix.im.ui.fragment.vega;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding2.view.RxView;
import com.evmelix.base.base.BaseVMFragment;
import com.evmelix.im.R;
import com.evmelix.im.ui.activity.BaseActivity;
import com.evmelix.im.ui.activity.vega.GeneralActivity;
import com.evmelix.im.ui.activity.vega.payment.MemePayPinActivity;
import com.evmelix.im.utils.payment.PayCommon;

public class MemePaySetupFragment extends BaseVMFragment {

    public Typeface fontAwesomeSolidFont;
    private View rootView;
    private SharedPreferences sp;
    Unbinder unbinder;

	private static GeneralActivity generalActivity;
	public static GeneralActivity getGeneralActivity(){
		return MemePaySetupFragment.generalActivity;
	}
	public static void setGeneralActivity(GeneralActivity generalActivity){
		MemePaySetupFragment.generalActivity = generalActivity;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fontAwesomeSolidFont = Typeface.createFromAsset(getResources().getAssets(), "fa-solid-900.ttf");
        PayCommon.firebaseEventLogger(getActivity(), "AOS", "aos_paymentsetuppage");
    }

    @Override
    protected int initFragmentLayout() {
        return R.layout.activity_meme_pay_setup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding and initBtnAction both read rootView, so they must come after it is assigned.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        initBtnAction();
        return rootView;
    }

    private void initBtnAction() {
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        RxView.clicks(rootView.findViewById(R.id.btn_active))
                .subscribe(o -> {
					PayCommon.firebaseEventLogger(getActivity(), "AOS", "aos_paymentsetuppage");
					// This instance only supplies the class for the Intent.
					MemePayPinActivity memepaypinact = new MemePayPinActivity();
					MemePayPinActivity.setGeneralActivity(MemePaySetupFragment.getGeneralActivity());
					Intent intent = new Intent(getActivity(), memepaypinact.getClass());
					// Preferences are read again at tap time, so a PIN saved after setup is seen.
					sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
					intent.putExtra("changepinattempt", 0);
					// A missing or empty pincode counts as no PIN: PIN setup opens with attempt
					// count 0 and is kept out of the back stack by NO_HISTORY. Otherwise
					// GeneralActivity opens with isShowPay set to true.
					if ("".equals(sp.getString("pincode", ""))) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
					} else {
						Intent i = new Intent(getActivity(), GeneralActivity.class);
						i.putExtra("isShowPay", true);
						startActivity(i);
					}

                });

    }


    @Override
    protected void lazyLoadData() {
        BaseActivity.changeStatusBar(getActivity(), R.color.white);
        BaseActivity.changeStatusBarTxtColor(getActivity());
    }
}
